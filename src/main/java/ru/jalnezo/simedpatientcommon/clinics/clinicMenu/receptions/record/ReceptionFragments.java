/*
 * Builds the fragments of the reception-record flow and, in getReceptionFragment, picks which step
 * to show from the state of a ReceptionRecordViewModel. The checks run in a fixed order: doctor,
 * worker, date and time, services, then confirmation. An id of 0 or below counts as unset, which
 * matches the -1 that the view model's init stores.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection.DateTimeSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.RecordConfirmationFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection.ServiceSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerSelectionBranchFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerSelectionFragment;

public class ReceptionFragments {

    public static DateTimeSelectionFragment getDateTimeSelectionFragment() {
        return new DateTimeSelectionFragment();
    }

    /**
     * medorgId is passed on to newInstance; callers pass 0 when no organization is known.
     */
    public static DoctorSelectionFragment getDoctorSelectionFragment(int medorgId) {
        return DoctorSelectionFragment.newInstance(medorgId);
    }

    public static WorkerSelectionFragment getWorkerSelectionFragment() {
        return new WorkerSelectionFragment();
    }

    public static WorkerSelectionBranchFragment getWorkerSelectionBranchFragment(int branchId) {
        return WorkerSelectionBranchFragment.newInstance(branchId);
    }

    public static ServiceSelectionFragment getServiceSelectionFragment() {
        return new ServiceSelectionFragment();
    }

    public static RecordConfirmationFragment getRecordConfirmationFragment() {
        return new RecordConfirmationFragment();
    }

    /**
     * Example: doctorId 5, workerId 7 and a set date with an empty time list stop at the date-time
     * check and return DateTimeSelectionFragment.
     */
    public static Fragment getReceptionFragment(ReceptionRecordViewModel viewModel) {
        // With no view model, the flow starts at doctor selection with organization 0.
        if (viewModel == null)
            return ReceptionFragments.getDoctorSelectionFragment(0);
        else {
            // No doctor chosen, so the result depends on the organization id and the services
            // selected so far.
            if (viewModel.getDoctorId() == null || viewModel.getDoctorId().getValue() == null || viewModel.getDoctorId().getValue() <= 0) {
                if (viewModel.getMedorganizationId().getValue() != null) {
                    // A null service list leads to doctor selection for the organization; any
                    // list, even an empty one, leads to worker selection by branch.
                    if (viewModel.getSelectedServices().getValue() == null) {
                        return ReceptionFragments.getDoctorSelectionFragment(viewModel.getMedorganizationId().getValue());
                    } else {
                        // A null branch id is passed on as 0.
                        if (viewModel.getBranchId().getValue() != null)
                            return ReceptionFragments.getWorkerSelectionBranchFragment(viewModel.getBranchId().getValue());
                        else
                            return ReceptionFragments.getWorkerSelectionBranchFragment(0);
                    }
                } else {
                    return ReceptionFragments.getDoctorSelectionFragment(0);
                }
            } else {
                // A doctor is set, so a missing or non-positive worker id asks for the worker
                // next.
                if (viewModel.getWorkerId() == null || viewModel.getWorkerId().getValue() == null || viewModel.getWorkerId().getValue() <= 0)
                    return ReceptionFragments.getWorkerSelectionFragment();
                else {
                    // The getter replaces a null time list with an empty one, so size() here does
                    // not hit null; an empty list counts as no time chosen.
                    if (viewModel.getSelectedReceptionRecordDate().getValue() == null ||
                            viewModel.getSelectedReceptionRecordTime().getValue() == null ||
                            viewModel.getSelectedReceptionRecordTime().getValue().size() <= 0)
                        return ReceptionFragments.getDateTimeSelectionFragment();
                    else {
                        // An empty service list passes only when the no-services flag is true;
                        // unboxing that flag relies on it never being null, which init and
                        // getNoServicesFlag keep by starting it at false.
                        if (viewModel.getSelectedServices() == null ||
                                viewModel.getSelectedServices().getValue() == null ||
                                (viewModel.getSelectedServices().getValue().size() <= 0 && !viewModel.getNoServicesFlag().getValue()))
                            return ReceptionFragments.getServiceSelectionFragment();
                        else {
                            // Every earlier step has its data, so the flow ends at confirmation.
                            return ReceptionFragments.getRecordConfirmationFragment();
                        }
                    }
                }
            }
        }
    }
}
