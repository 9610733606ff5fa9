/*
 * Screen that loads a patient's visit history for one clinic and merges it with records stored
 * locally. onCreateView builds the endpoint URL from the configured server address plus a string
 * resource and asks the presenter to load. The presenter later calls setRVData, LoadingView or
 * LoadingError back on this fragment. setRVData copies saved ratings and comments from the local
 * database onto the server records, and stores each server record not yet held locally. The clinic
 * and branch ids come from the arguments bundle, so instances must be built with newInstance.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.controls.sectionedRV.SectionedRecyclerViewAdapter;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReceptionMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReceptionMainFragment extends Fragment implements IReceptionMainView, AdapterView.OnItemClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate, so the ids are matched by name and not by
     * parameter order.
     */
    private static final String ARG_CLINIC_ID = "clinicId";
    private static final String ARG_BRANCH_ID = "branchId";


    /**
     * The clinic id is used both for the request and for saving new records; the branch id is used
     * only when saving.
     */
    private int mClinicId;
    private int mBranchId;

    private Button mButtonNewRecord;

    /**
     * Root layout kept so initUI and the callbacks can reach child views and a Context.
     */
    private View view;

    private IFragmentChangingObserver mListener;

    private ReceptionMainPresenter mPresenter;
    private IServiceEvaluationDialogListener mDialogEvaluetionListener;

    private RecyclerView mRecyclerViewRecords;
    private SectionedRecyclerViewAdapter sectionAdapter;

    public ReceptionMainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param branchId Parameter 1.
     * @param clinicId Parameter 2.
     * @return A new instance of fragment ReceptionMainFragment.
     */
    public static ReceptionMainFragment newInstance(int branchId, int clinicId) {
        ReceptionMainFragment fragment = new ReceptionMainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newInstance; without one, getArguments returns
        // null.
        mClinicId = getArguments().getInt(ARG_CLINIC_ID);
        mBranchId = getArguments().getInt(ARG_BRANCH_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_reception_main, container, false);
        //инициализация RecycleView
        initUI();
        // The presenter is created after initUI and before the load starts, and setRVData relies
        // on mPresenter being set.
        mPresenter = new ReceptionMainPresenter(this);

        // The endpoint is the server base URL with the history API path appended.
        String url = DataPathDefault.getServerUrl(getContext()) + getContext().getResources().getString(R.string.reception_records_history_api);

        // Starts the asynchronous load; results arrive later through the IReceptionMainView
        // methods.
        mPresenter.getReceptionRecords(url, mClinicId, view.getContext());

        return view;
    }





    private void initUI() {
        mRecyclerViewRecords = (RecyclerView)view.findViewById(R.id.comm_receptionMain_rv_historyRecords);
        mButtonNewRecord = (Button) view.findViewById(R.id.comm_receptionMain_btn_newReceptionRecord);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentChangingObserver; otherwise attaching fails
        // with a RuntimeException.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void setRVData(List<MedorganizationRecordHistoryDataModel> medorganizationRecords) {
        // A null list is treated as empty, so nothing is merged or saved.
        if (medorganizationRecords == null)
            medorganizationRecords = new ArrayList<>();

        // Reads every locally stored record once, then matches each server record against that
        // list.
        List<ReceptionDataModel> records = mPresenter.ReadUserRecords(view.getContext());


        if (records == null)
            records = new ArrayList<>();


        for (MedorganizationRecordHistoryDataModel medorgRecord : medorganizationRecords) {
            boolean inDb = false;

            // take the saved rating and comment from the local record, if there is one
            for (ReceptionDataModel record : records) {
                // Matches on the server-side id, and local records with originalId 0 are never
                // matched. Example: server record 42 with a local originalId of 42 receives that
                // local comment and evaluation, while server record 43 with no match is saved as
                // new. The loop does not stop at the first match, so when there are duplicates the
                // last one wins.
                if (medorgRecord.OriginalRecordId == record.originalId && record.originalId != 0) {
                    medorgRecord.comment = record.comment;
                    medorgRecord.evaluation = record.evaluation;

                    inDb = true;
                }
            }

            // Unmatched server records go to the presenter to be stored with this fragment's
            // branch and clinic ids.
            if (!inDb)
                mPresenter.AddRecordNew(view.getContext(), medorgRecord, mBranchId, mClinicId);
        }
    }

    @Override
    public void LoadingView(boolean isLoading) {
        // The loading state is only shown through ToastMaster.Debug.
        ToastMaster.Debug(view.getContext(), "Loading: " + isLoading);
    }

    @Override
    public void LoadingError(String errorText) {
        // Errors appear as a long toast carrying the text built by the repository.
        Toast.makeText(view.getContext(), "Loading Error: " + errorText, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
