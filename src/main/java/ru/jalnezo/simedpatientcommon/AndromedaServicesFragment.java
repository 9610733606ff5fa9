/*
 * Builds an AndromedaServicesFragment with the clinic, doctor and branch ids stored in its
 * arguments Bundle, so the framework restores them whenever the fragment is recreated.
 */
package ru.jalnezo.simedpatientcommon;

import android.os.Bundle;

import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicServicesFragment;

/**
 * Класс фрагмента для вывода услуг в отделении Андромеды
 */

public class AndromedaServicesFragment extends ClinicServicesFragment
{
    /**
     * Returns the base type, so callers treat the result as any ClinicServicesFragment.
     */
    public static ClinicServicesFragment newInstance(int clinicId, int doctorId, int branchId)
    {
        ClinicServicesFragment fragment = new AndromedaServicesFragment();
        Bundle args = new Bundle();
        args.putInt("arg_clinicId", clinicId);
        args.putInt("arg_doctorId", doctorId);
        args.putInt("arg_branchId", branchId);
        fragment.setArguments(args);
        return fragment;
    }
}
