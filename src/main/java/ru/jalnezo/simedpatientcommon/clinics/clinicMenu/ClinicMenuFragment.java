/*
 * Shows one clinic's menu: a clinic-name header, links back to the clinic list and to the about
 * page, and a tabbed ViewPager. onCreate reads the clinic and branch ids from the arguments set by
 * newInstance. initData then builds the three tabs and wraps the barcode screen in a
 * PrivateFragment that receives the current patient's id. Navigation to other screens goes through
 * mListener, which onAttach binds to the host activity.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.ClinicMenuViewPagerAdapter;
import ru.jalnezo.simedpatientcommon.clinics.authentication.CommonPrivateAccessFragmentManager;
import ru.jalnezo.simedpatientcommon.clinics.authentication.PrivateFragment;
import ru.jalnezo.simedpatientcommon.clinics.baseFragments.BaseClinicFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ClinicMenuFragment extends BaseClinicFragment {

    private TextView mTvClinicName, mTvAboutClinic, mTvBack;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private ClinicMenuViewPagerAdapter adapter;
    private ApplicationDataManager manager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clinic_menu;
    }

    @Override
    protected void initUI(View view) {
        mTvClinicName = view.findViewById(R.id.comm_clinicmenu__textViewClinicName);
        mTvBack = view.findViewById(R.id.comm_clinicmenu_link_back_to_clinic_list);
        mTvAboutClinic = view.findViewById(R.id.comm_clinicmenu_link_about_clinic);
        mViewPager = view.findViewById(R.id.comm_clinicmenu_pager);
        mTabs = view.findViewById(R.id.comm_clinicmenu_tabs);
        mTabs.setTabMode(TabLayout.MODE_FIXED);


        mTvBack.setOnClickListener(onBackToClinicListClickListener);
        mTvAboutClinic.setOnClickListener(onAboutClinicClickListener);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The private card page has onResume called each time it is selected, in addition
                // to any lifecycle call, so its resume logic runs again whenever it comes into
                // view.
                Fragment f = adapter.getItem(position);
                if (f instanceof PrivateFragment) {
                    ((PrivateFragment) f).onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData(View view) {
        int patientId = 0;
        // There may be no current user, in which case patientId stays 0 and is passed on as 0.
        UserDataModel patient = ApplicationDataManager.getInstance(getContext()).getUserManager().getCurrentUser();
        ClinicDataModel clinic = ApplicationDataManager.getInstance(getContext()).getClinicManager().getLocalClinic(mClinicId);
        if (patient != null) {
            patientId = patient.PatientId;
        }
        // The access manager is given this clinic's barcode fragment, and the tab shows the
        // PrivateFragment that holds it.
        CommonPrivateAccessFragmentManager pafm = new CommonPrivateAccessFragmentManager(getContext(), ApplicationDataManager.CommonApplicationFragments.GetBarcodeFragment(mClinicId));
        PrivateFragment privateBarcodeFragment = PrivateFragment.newInstance(clinic.ClinicId, patientId);
        privateBarcodeFragment.setPrivateFragmentManager(pafm);

        // Tabs are added in order: position 0 is messages, 1 is the card wrapper and 2 is doctors.
        // onPageSelected depends on getItem returning these same fragments.
        adapter = new ClinicMenuViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(ApplicationDataManager.CommonApplicationFragments.GetClinicMessagesFragment(mClinicId), "Сообщения");
        adapter.addFragment(privateBarcodeFragment, "Моя карта");
        adapter.addFragment(ApplicationDataManager.CommonApplicationFragments.GetWorkerFragment(mClinicId, mBranchId), "Врачи");
        mViewPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mViewPager);

        manager = ApplicationDataManager.getInstance(getContext());
        // The header takes the name from ReadClinic, while the tab setup above took the clinic id
        // from getLocalClinic.
        mTvClinicName.setText(manager.getClinicManager().ReadClinic(mClinicId).Name);

    }

    private View.OnClickListener onAboutClinicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the about page for the same clinic and branch, passing true as the last
            // argument.
            mListener.ChangeFragment(ApplicationDataManager.CommonApplicationFragments.GetAboutClinicFragment(mClinicId, mBranchId), TAG, true);
        }
    };

    private View.OnClickListener onBackToClinicListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Pops only when something is on the back stack, so with an empty stack the tap does
            // nothing.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }
    };

    public ClinicMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory rather than the bare constructor, because onCreate reads these two keys
     * from getArguments() without a null check.
     */
    public static ClinicMenuFragment newInstance(int clinicId, int branchId) {
        ClinicMenuFragment fragment = new ClinicMenuFragment();
        Bundle args = new Bundle();
        args.putInt("arg_clinicId", clinicId);
        args.putInt("arg_branchId", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClinicId = getArguments().getInt("arg_clinicId");
        mBranchId = getArguments().getInt("arg_branchId");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same host check as the other clinic fragments: a host that does not implement
        // IFragmentChangingObserver throws at attach time.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    private boolean isRegistered(UserDataModel patient, ClinicDataModel clinic) {

        for (Clinic_PatientDataModel pc : patient.Clinics) {
            if (pc.ClinicId == clinic.getClinicId() && pc.Barcode != null && !pc.Barcode.isEmpty()) {
                return true;
            }
        }
        return false;
    }

}
