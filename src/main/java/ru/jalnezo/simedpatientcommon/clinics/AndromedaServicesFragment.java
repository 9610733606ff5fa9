/*
 * Builds a services fragment for a clinic, doctor and branch, passing the three ids as int
 * arguments in a Bundle; the instance created is the same-named class from the parent package.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import android.os.Bundle;

import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicServicesFragment;

public class AndromedaServicesFragment extends ClinicServicesFragment {
    public static ClinicServicesFragment newInstance(int clinicId, int doctorId, int branchId){
        ClinicServicesFragment fragment = new ru.jalnezo.simedpatientcommon.AndromedaServicesFragment();
        Bundle args = new Bundle();
        args.putInt("arg_clinicId", clinicId);
        args.putInt("arg_doctorId", doctorId);
        args.putInt("arg_branchId", branchId);
        fragment.setArguments(args);
        return fragment;
    }
}
