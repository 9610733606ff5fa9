/*
 * Shows the details of one clinic branch and links onward from it. newInstance stores the clinic
 * and branch ids in the arguments bundle, and the click handlers and the map use the inherited
 * mClinicId and mBranchId fields. initUI binds the views, wires the buttons and embeds a map child
 * fragment. initData reads the branch from the local database and fills the text fields. The
 * record button opens doctor selection after it resets the activity-scoped
 * ReceptionRecordViewModel and sets its branch id. The workers and services buttons open lists for
 * the same clinic and branch, and the home button goes back.
 */
package ru.jalnezo.aura.ui.branches;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ru.jalnezo.aura.R;
import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.clinics.baseFragments.BaseClinicFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.service.ClinicDoctorsFragment;
import ru.jalnezo.simedpatientcommon.clinics.yandexMap.YandexMapFragment;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class BranchFragment extends BaseClinicFragment {

    private Button mBtnHome;
    private Button mBtnWorkers;
    private Button mBtnServices;
    private Button mBtnMap;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvAbout;
    private TextView mTvEmail;
    private TextView mTvPhones;
    private TextView mTvWorkingPeriod;
    private Button mBtnRecord;

    public BranchFragment () {
        //Empty constructor
    }

    /**
     * Packs both ids as ints under "arg_clinicId" and "arg_branchId", so whatever reads the
     * arguments must use the same keys.
     */
    public static BranchFragment newInstance(int clinicId, int branchId) {
        BranchFragment fragment = new BranchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_clinicId", clinicId);
        bundle.putInt("arg_branchId", branchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.fragment_branch;
    }

    /**
     * Looks up each view and attaches the click handlers, then starts the map fragment.
     */
    protected void initUI(View view) {

        mBtnHome = (Button)view.findViewById(R.id.andromeda_btn_home);
        mBtnWorkers = (Button)view.findViewById(R.id.andromeda_branch_btn_workers);
        mBtnServices = (Button)view.findViewById(R.id.andromeda_branch_btn_services);
        mTvName = (TextView)view.findViewById(R.id.andromeda_branch_tv_name);
        mTvAddress = (TextView)view.findViewById(R.id.andromeda_branch_tv_address);
        mTvAbout = (TextView)view.findViewById(R.id.andromeda_branch_tv_about);
        mTvEmail = (TextView)view.findViewById(R.id.andromeda_branch_tv_email);
        mTvPhones = (TextView)view.findViewById(R.id.andromeda_branch_tv_phones);
        mTvWorkingPeriod = (TextView)view.findViewById(R.id.andromeda_branch_tv_working_period);
        mBtnRecord = (Button)view.findViewById(R.id.andromeda_clinics_btn_record);
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMaster.Debug(v.getContext(), "Запись на приём");
                // The clinic id here is reloaded from stored settings through DataPathDefault
                // rather than taken from mClinicId.
                int clinicId = DataPathDefault.clinicIdLoadFromXml(v.getContext());

                // The model is scoped to the activity, so other fragments of the same activity get
                // this instance and can see the branch id set here.
                ReceptionRecordViewModel receptionRecordViewModel = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
                receptionRecordViewModel.init();
                receptionRecordViewModel.setBranchId(mBranchId);
                showPreFragment(DoctorSelectionFragment.newInstance(clinicId, mBranchId));
            }
        });
        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mBtnWorkers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The workers model is also activity-scoped and keeps its values between
                // fragments, so predefinedDoctorId is cleared to 0 before the list opens.
                WorkersViewModel workersViewModel = new ViewModelProvider(getActivity()).get(WorkersViewModel.class);
                workersViewModel.predefinedDoctorId = 0;
                mListener.ChangeFragment(WorkersFragment.newInstance(mClinicId, mBranchId), TAG, true);
            }
        });
        mBtnServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.ChangeFragment(ClinicDoctorsFragment.newInstance(mClinicId, mBranchId), TAG, true);
            }
        });

        startYandexMapFragment();
    }

    /**
     * Creates the map for the same ids and gives it a back-reference to this fragment through
     * mStartYandexFragment. It goes into map_fragment_container through the child fragment
     * manager, so it lives inside this fragment, and replace swaps out any map already there
     * instead of stacking another.
     */
    private void startYandexMapFragment(){
        Fragment mapFragment = YandexMapFragment.newInstance(mClinicId, mBranchId);
        ((YandexMapFragment) mapFragment).mStartYandexFragment = this;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_fragment_container, mapFragment)
                .commit();
    }

    /**
     * Loads nothing unless both ids are positive, and then the views keep their layout defaults.
     * Each optional field shows "-" when it is null or whitespace. Otherwise every literal
     * two-character backslash-n is turned into the platform line separator, so a stored
     * "Mon-Fri\n9-18" shows as two lines.
     */
    protected void initData(View view) {
        if (mClinicId > 0 && mBranchId > 0) {
            DBHelper dbHelper = new DBHelper(view.getContext());
            BranchDataModel branch = dbHelper.ReadClinicBranch(mClinicId, mBranchId);
            if (StringHelper.IsNullOrWhiteSpace(branch.description)) {
                mTvAbout.setText("-");
            } else {
                mTvAbout.setText(branch.description.replace("\\n", System.getProperty("line.separator")));
            }
            if (StringHelper.IsNullOrWhiteSpace(branch.address)) {
                mTvAddress.setText("-");
            } else {
                mTvAddress.setText(branch.address.replace("\\n", System.getProperty("line.separator")));
            }
            if (StringHelper.IsNullOrWhiteSpace(branch.email)) {
                mTvEmail.setText("-");
            } else {
                mTvEmail.setText(branch.email.replace("\\n", System.getProperty("line.separator")));
            }
            if (StringHelper.IsNullOrWhiteSpace(branch.phone)) {
                mTvPhones.setText("-");
            } else {
                String ph = branch.phone.replace("\\n", System.getProperty("line.separator"));
                mTvPhones.setText(ph);
            }
            if (StringHelper.IsNullOrWhiteSpace(branch.working_period)) {
                mTvWorkingPeriod.setText("-");
            } else {
                mTvWorkingPeriod.setText(branch.working_period.replace("\\n", System.getProperty("line.separator")));
            }
            // The name gets no "-" placeholder and is shown exactly as stored.
            mTvName.setText(branch.name);
        }
    }
}
