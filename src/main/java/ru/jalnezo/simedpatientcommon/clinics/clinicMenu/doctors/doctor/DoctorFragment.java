/*
 * Shows one worker's card: the name, a photo, the names of linked doctors and a description, plus
 * a back button that returns to the previous screen. The worker id travels in the fragment's
 * argument bundle, while the worker data arrives separately through setWorker. View creation and
 * setWorker both call initData, which fills the views only once a worker and the inflated views
 * both exist, so the two calls may come in either order.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.doctor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class DoctorFragment extends Fragment {
    private TextView back;
    private TextView mTitle;
    private TextView mShortDescription;
    private TextView mFullDescription;

    private View view;
    private ImageView mImage;
    private WorkerDataModel worker;
    private int workerId;
    private String TAG = "DoctorFragment";
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static String ARG_WORKER_ID = "worker_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workerId = getArguments().getInt(ARG_WORKER_ID);
        }
    }
    /**
     * Stores the id in the argument bundle rather than a field, since Android keeps arguments when
     * it recreates a fragment.
     */
    public static DoctorFragment newInstance(int workerId) {

        Bundle args = new Bundle();
        DoctorFragment fragment = new DoctorFragment();

        args.putInt(ARG_WORKER_ID, workerId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor, container, false);
        initUI();
        initData();
        return view;
    }

    /**
     * May be called before onCreateView; the data is then applied when the view is built.
     */
    public void setWorker(WorkerDataModel worker) {
        this.worker = worker;
        initData();
    }

    private void initUI() {
        back = view.findViewById(R.id.comm_doctor_back);
        back.setOnClickListener(onBackToClinicListClickListener);

        mShortDescription = view.findViewById(R.id.comm_doctor_description1);
        mFullDescription = view.findViewById(R.id.comm_doctor_description2);
        mImage = view.findViewById(R.id.comm_doctor_imageView);
        mTitle = view.findViewById(R.id.comm_doctor_title);
    }

    private void initData() {
        // The guard skips work until both the worker and the views are ready.
        if(worker != null && mTitle != null && view != null) {
            mTitle.setText(worker.GetFIO());

            Bitmap logoWorker = worker.GetLogoNotDefault(view.getContext(),true);
            // When no bitmap comes back, the image view keeps whatever the layout set.
            if (logoWorker != null) {
                mImage.setImageBitmap(logoWorker);
            }

            // Each name is followed by "; ", so doctors A and B give "A; B; ". With no doctors the
            // text stays empty and the short description is hidden.
            StringBuilder doctors = new StringBuilder();
            if (worker.doctors != null) {
                for (DoctorModel doctor : worker.doctors) {
                    doctors.append(doctor.name).append("; ");
                }
            }
            if (StringHelper.IsNullOrWhiteSpace(doctors.toString())) {
                mShortDescription.setVisibility(View.GONE);
            }
            else {
                mShortDescription.setVisibility(View.VISIBLE);
                mShortDescription.setText(doctors.toString());
            }
            mFullDescription.setText(worker.description);
        }
    }

    private View.OnClickListener onBackToClinicListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Pops only when there is a back stack entry, so an empty stack leaves this screen
            // shown.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }
    };

}
