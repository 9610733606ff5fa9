/*
 * Base for promotion screens that starts booking an appointment from a promotion. record chooses
 * one of two paths. If recordObjectId parses as an integer, it sends a promotion statistic request
 * and passes clinic, object type and parsed id to RecordImpl. Otherwise it stores predefined
 * values in the activity-scoped ReceptionRecordViewModel and opens a user selection dialog that
 * leads on to doctor selection. Subclasses must set clinic_id before record runs, and the host
 * activity must implement IFragmentChangingObserver, because record casts the context to it.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.UI;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionFragments;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.promotion.RecordImpl;
import ru.jalnezo.simedpatientcommon.clinics.promotion.RecordTo;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.clinics.promotion.request.StatisticPromotion;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public abstract class BasePromotionRecordFragment extends BaseFragment {
    protected ReceptionRecordViewModel mReceptionViewModel;

    IFragmentChangingObserver mListener;
    private int objectId;

    public final static String TAG = "BasePromotionRecordFragment";

    protected int clinic_id;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Fills the booking defaults: clinic from clinic_id, branch and reception kind 0, and the
     * promotion id. They are kept in the activity-scoped view model for other fragments of the
     * activity.
     */
    private void startRecordFragment(int idPromotion){
        ReceptionRecordViewModel.PredefinedValues predefinedValues = new ReceptionRecordViewModel.PredefinedValues();
        predefinedValues.medorgId = clinic_id;
        predefinedValues.branchId = 0;
        predefinedValues.reception_kind = 0;
        predefinedValues.promotionId = idPromotion;
        ReceptionRecordViewModel vm = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
        vm.setPredefinedValues(predefinedValues);

        SelectUserFragment selectUserFragment = new SelectUserFragment();
        selectUserFragment.setNextFragment(new NextFragment() {
            @Override
            public void startNextFragment() {
                // mListener was assigned in record before this path could start, so it is set when
                // a user has been chosen.
                Fragment fragment = ReceptionFragments.getDoctorSelectionFragment(0);
                mListener.ChangeFragment(fragment, TAG, true);
            }
        });
        selectUserFragment.show(getActivity().getSupportFragmentManager(), TAG);
    }

    protected void record(Promotion promotion) {
        mReceptionViewModel = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
        mListener = (IFragmentChangingObserver) getContext();

            // When allowRecord is false, record does nothing.
            if (promotion.allowRecord) {
                String objectIdString = promotion.recordObjectId;
                // For example, "42" gives objectId 42 and the direct path. "abc" or null makes
                // parseInt throw, and the user selection path runs instead.
                try {
                    objectId = Integer.parseInt(objectIdString);
                } catch (Exception ex) {
                    startRecordFragment(promotion.id);
                    return;
                }
                new StatisticPromotion(getContext()).startStatisticHttpRecordFromPromotion(getContext(), clinic_id, promotion.id);
                // Marks the record as coming from a promotion and carries the promotion id, while
                // record receives the parsed target objectId.
                RecordImpl.OutRecord out = RecordImpl.OutRecord.PROMOTION;
                out.objectId = promotion.id;
                RecordTo record = new RecordImpl(this, out);
                record.record(clinic_id, promotion.recordObjectType, objectId);

            }


    }
}
