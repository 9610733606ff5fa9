/*
 * Shows one clinic service, with its name, code, description and price, together with the selected
 * doctor's name, and starts booking that service. newInstance packs the ids, the reception kind
 * and the parcelable service into the arguments, and onCreate reads them back. initUI fills the
 * views from the service. The record button stores preset booking values in the activity-scoped
 * ReceptionRecordViewModel and shows a user-selection dialog. Only when that dialog calls back
 * does the screen change to the reception fragment built from the same view model.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionFragments;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public class ClinicServiceFragment extends BaseFragment {

    protected static final String ARG_CLINIC_ID = "arg_clinicId";
    protected static final String ARG_DOCTOR_ID = "arg_doctorId";
    protected static final String ARG_SERVICE_ID = "arg_serviceId";
    protected static final String ARG_BRANCH_ID = "arg_branchId";
    protected static final String ARG_RECEPTION_KIND = "arg_reception_kind";
    /**
     * Tag used both for the fragment change and for showing the dialog.
     */
    String TAG = "ClinicServiceF";
    /**
     * Set only from the arguments. initUI dereferences it, so the fragment must be created with a
     * service, as newInstance does.
     */
    private ServiceModel mService;
    private int mClinicId;
    private int mDoctorId;
    private IFragmentChangingObserver mListener;
    private TextView mTvServiceName;
    private Button mBtnRecord;
    private Button mBtnHome;
    private int mBranchId;
    private ClinicServicesViewModel vm;
    private TextView mTvServiceDescription;
    private TextView mTvServicePrice;
    private TextView mTvCode;
    private TextView mTvDoctorName;

    /**
     * Reception kind copied unchanged into the booking preset.
     */
    private int mReceptionKind;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    /**
     * All values go into the arguments Bundle, so onCreate can read them back, including after the
     * framework recreates the fragment.
     */
    public static ClinicServiceFragment newInstance(int clinicId, int doctorId, ServiceModel serviceModel, int branchId, int reception_kind) {
        ClinicServiceFragment fragment = new ClinicServiceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_DOCTOR_ID, doctorId);
        args.putInt(ARG_BRANCH_ID, branchId);
        args.putParcelable(ARG_SERVICE_ID, serviceModel);
        args.putInt(ARG_RECEPTION_KIND, reception_kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave the ints at 0 and the service null.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_CLINIC_ID)) {
                mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            }
            if (getArguments().containsKey(ARG_DOCTOR_ID)) {
                mDoctorId = getArguments().getInt(ARG_DOCTOR_ID);
            }
            if (getArguments().containsKey(ARG_SERVICE_ID)) {
                mService = getArguments().getParcelable(ARG_SERVICE_ID);
            }
            if (getArguments().containsKey(ARG_BRANCH_ID)) {
                mBranchId = getArguments().getInt(ARG_BRANCH_ID);
            }
            if (getArguments().containsKey(ARG_RECEPTION_KIND)) {
                mReceptionKind = getArguments().getInt(ARG_RECEPTION_KIND);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clinic_service;
    }

    @Override
    protected void initUI(View view) {
        mTvDoctorName = (TextView) view.findViewById(R.id.comm_service_tv_doctor_name);
        mTvServiceName = (TextView) view.findViewById(R.id.comm_service_tv_service_name);
        mBtnRecord = (Button) view.findViewById(R.id.comm_service_btn_record);
        mTvServicePrice = (TextView) view.findViewById(R.id.comm_service_tv_service_price);
        mTvServiceDescription = (TextView) view.findViewById(R.id.comm_service_tv_service_description);
        mTvCode = (TextView) view.findViewById(R.id.comm_service_tv_service_code);

        mBtnHome = (Button) view.findViewById(R.id.comm_btn_home);
        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the main screen only when the host implements IMainActivity; otherwise
                // the tap does nothing.
                if (getActivity() != null && getActivity() instanceof IMainActivity) {
                    ((IMainActivity) getActivity()).goToMainFragment();
                }
            }
        });

        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
                pv.medorgId = mClinicId;
                pv.branchId = mBranchId;
                pv.doctorId = mDoctorId;
                // The booking starts with no worker chosen and with this service's id added to the
                // service list.
                pv.workerDoctors.clear();
                pv.services.add(mService.id);
                pv.reception_kind = mReceptionKind;
                // The view model is activity-scoped, so the reception screens opened later in the
                // same activity read this same instance and its predefined values.
                final ReceptionRecordViewModel vm = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
                vm.setPredefinedValues(pv);
                SelectUserFragment selectUserFragment = new SelectUserFragment();
                // The reception fragment is built only in this callback, after a user is chosen in
                // the dialog, and the preset is already stored in the view model by then.
                selectUserFragment.setNextFragment(new NextFragment() {
                                                       @Override
                                                       public void startNextFragment() {
                                                           Fragment fragment = ReceptionFragments.getReceptionFragment(vm);
                                                           mListener.ChangeFragment(fragment, TAG, true);
                                                       }
                                                   }
                );
                // The dialog is shown on the activity's fragment manager under TAG.
                selectUserFragment.show(getActivity().getSupportFragmentManager(), TAG);
            }
        });

        mTvServiceName.setText("");
        mTvServiceDescription.setText("");
        mTvServicePrice.setText("");
        mTvCode.setText("");
        mTvServiceName.setText(mService.name);
        if (mService.description != null) {
            // Turns each two-character sequence of backslash and n in the server text into a real
            // line break. For example, a\nb written that way is shown on two lines.
            mTvServiceDescription.setText(mService.description.replace("\\n", "\n"));
        } else {
            mTvServiceDescription.setText("");
        }

        if (mService.code != null) {
            mTvCode.setText(mService.code.replace("\\n", "\n"));
        } else {
            mTvCode.setText("");
        }

        // The price is concatenated in its default string form between the label and the rouble
        // sign.
        mTvServicePrice.setText("Стоимость " + mService.price + " ₽");



    }

    @Override
    protected void initData(View view) {
        // Reads the doctor from the activity-scoped ClinicDoctorsViewModel, shared with other
        // fragments of the same activity. When no doctor is selected there, the name view keeps
        // its layout text.
        ClinicDoctorsViewModel cvm = new ViewModelProvider(getActivity()).get(ClinicDoctorsViewModel.class);
        if (cvm.SelectedDoctor != null) {
            mTvDoctorName.setText(cvm.SelectedDoctor.name);
        }
    }

}
