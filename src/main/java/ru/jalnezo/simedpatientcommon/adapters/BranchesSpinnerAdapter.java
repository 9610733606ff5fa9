/*
 * Binds an array of branch models to a spinner through NamedSpinnerAdapter, and shows each branch
 * by its name field as the row text.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.BranchReceptionRecordModel;

/**
 * Филиалы в выпадающем списке шага записи на приём
 */
public class BranchesSpinnerAdapter extends NamedSpinnerAdapter<BranchReceptionRecordModel> {

    public BranchesSpinnerAdapter(Fragment fragment, int resource, BranchReceptionRecordModel[] branches) {
        // requireContext throws IllegalStateException when the fragment is not attached, so build
        // this adapter only while it is.
        super(fragment.requireContext(), resource, branches);
    }

    @Override
    protected String getName(BranchReceptionRecordModel branch) {
        return branch.name;
    }
}
