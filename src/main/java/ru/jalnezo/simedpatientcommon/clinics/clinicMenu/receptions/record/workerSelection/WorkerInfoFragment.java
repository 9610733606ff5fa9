/*
 * Bottom sheet that shows one worker's photo, name, specialization, qualification, description,
 * patient group text, nearest free day and services. The worker comes from the static field rather
 * than fragment arguments, so a caller must set it before the view is created. onCreateView finds
 * every view, wires the close icon to dismiss, and only then calls initData to fill them. Text
 * fields may hold a backslash followed by n, which is turned into a real line break before
 * display.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import ru.jalnezo.simedpatientcommon.adapters.MarkedListRVAdapter;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class WorkerInfoFragment extends BottomSheetDialogFragment {

    public static final String TAG = "WorkerInfoFragment";
    /**
     * Shared by all instances and kept between showings; when it is null, initData changes nothing
     * and the layout's own texts stay.
     */
    public static WorkersHTTPLoader.WORKER worker;
    private ImageView mClose;
    private ImageView mImage;
    private TextView mTvFio;
    private TextView mTvQualification;
    private TextView mTvSpecialization;
    private TextView mTvDescription;
    private TextView mTvServices;
    private TextView mTvFreeDay;
    private RecyclerView mRvServices;
    private TextView mTvWithAdult;

    public static WorkerInfoFragment newInstance() {

        WorkerInfoFragment fragment = new WorkerInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worker_info, container, false);

        mImage = view.findViewById(R.id.andromeda_worker_image);
        mTvFio = view.findViewById(R.id.andromeda_worker_fio);
        mTvQualification = view.findViewById(R.id.andromeda_worker_qualification);
        mTvSpecialization = view.findViewById(R.id.andromeda_worker_specialization);
        mTvDescription = view.findViewById(R.id.andromeda_worker_description);
        mTvServices = view.findViewById(R.id.andromeda_worker_services);
        mTvFreeDay = view.findViewById(R.id.tv_free_day_worker);
        mClose = view.findViewById(R.id.iv_close);
        mRvServices = view.findViewById(R.id.andromeda_worker_rv_services);
        mTvWithAdult = view.findViewById(R.id.andromeda_worker_with_adult);


        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkerInfoFragment.this.dismiss();
            }
        });

        initData(view);

        return view;
    }

    protected void initData(View view) {
        if (worker != null) {

            mImage.setImageBitmap(WorkerDataModel.GetLogo(view.getContext(), true, worker.photo));
            mTvFio.setText(worker.name);

            // Blank or null text hides the view. Otherwise each literal backslash followed by n
            // becomes a line break, so stored text with one such pair shows on two lines.
            if (!StringHelper.IsNullOrWhiteSpace(worker.specialization)) {
                mTvSpecialization.setText(worker.specialization.replace("\\n", "\n"));
            } else {
                mTvSpecialization.setVisibility(View.GONE);
                mTvSpecialization.setText("");
            }

            if (!StringHelper.IsNullOrWhiteSpace(worker.qualification)) {
                mTvQualification.setText(worker.qualification.replace("\\n", "\n"));
            } else {
                mTvQualification.setVisibility(View.GONE);
                mTvQualification.setText("");
            }

            // Unlike specialization and qualification, an empty description is only cleared and
            // the view stays visible.
            if (!StringHelper.IsNullOrWhiteSpace(worker.desc)) {
                mTvDescription.setText(worker.desc.replace("\\n", "\n"));
            } else {
                mTvDescription.setText("");
            }

            // freeDay is set only once a free-day request for this worker has returned a date in
            // the list adapter's callback, so a sheet opened earlier shows the no-records text.
            if (worker.freeDay != null) {
                SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                mTvFreeDay.setText("Ближайшая запись на " + df.format(worker.freeDay));
            } else {
                mTvFreeDay.setText("Записи на ближайшее время нет");
            }

            // A null value leaves whatever text the layout supplies.
            if (worker.workWith != null) {
                mTvWithAdult.setText(worker.workWith);
            }

            // Each line becomes one list row; for example, two lines separated by a literal
            // backslash-n give a two-item list. The services label is then blanked, and it shows a
            // dash when there are no services.
            if (!StringHelper.IsNullOrWhiteSpace(worker.services)) {
                String services = worker.services;

                services = services.replace("\\n", "\n");
                String[] servicesArray = services.split("\n");
                List< String> list = Arrays.asList(servicesArray);
                MarkedListRVAdapter listAdapter = new MarkedListRVAdapter(getContext(), list);
                mRvServices.setAdapter(listAdapter);
                mTvServices.setText("");
            } else {
                mTvServices.setText("-");
            }
        }
    }


}
