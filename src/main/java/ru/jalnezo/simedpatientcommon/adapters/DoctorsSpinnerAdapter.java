/*
 * Shows DoctorModel entries in a spinner by their name field. The context comes from the fragment,
 * which must be attached when the constructor runs.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;

/**
 * Специальности в выпадающем списке шага записи на приём
 */
public class DoctorsSpinnerAdapter extends NamedSpinnerAdapter<DoctorModel> {

    public DoctorsSpinnerAdapter(Fragment fragment, int resource, DoctorModel[] doctors) {
        super(fragment.requireContext(), resource, doctors);
    }

    @Override
    protected String getName(DoctorModel doctor) {
        return doctor.name;
    }
}
