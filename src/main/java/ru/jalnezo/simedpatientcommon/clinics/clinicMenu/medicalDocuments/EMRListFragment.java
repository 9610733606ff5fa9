/*
 * Lists the reception records that carry medical documents and opens the selected one in
 * EMRFragment. Each time the current user changes, initData starts a background sync of server
 * actions and subscribes to the records LiveData of the activity-scoped EMRViewModel. When records
 * arrive, a worker thread keeps only those with documents, attaches the documents saved in the
 * local database, and posts the list to the main thread to rebuild the adapter. Clicking an item
 * stores the record in the shared view model before switching fragments, so the next screen reads
 * the same selection. A broadcast receiver, registered only while resumed, restarts loading.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.adapters.EMRRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.ReceptionRecordsFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecords;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsHttpRepository;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager;
import ru.jalnezo.simedpatientcommon.core.actions.action.medicalData.NecessityUpdateReceptionDocuments;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsResponse;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientAction;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.database.ReceptionRecordDocumentsDBHelper;
import ru.jalnezo.simedpatientcommon.custom.selectUser.SelectUserViewModel;

public class EMRListFragment extends BaseFragment {

    /**
     * Scoped to the activity, not the fragment, so EMRFragment and PdfRendererBasicFragment get
     * the same instance and see the selected record.
     */
    private EMRViewModel mViewModel;
    private RecyclerView mRv;
    private ProgressBar mPb;
    /**
     * The list behind the current adapter; the click handler indexes into it, so it must always
     * match what the adapter shows.
     */
    private List<ReceptionRecord> _visibleRecords;

    public EMRListFragment() {
        // Required empty public constructor
    }

    public static EMRListFragment newInstance() {
        EMRListFragment fragment = new EMRListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_e_m_r_list;
    }

    @Override
    protected void initUI(View view) {
        mRv = view.findViewById(R.id.rv_emr);
        mPb = view.findViewById(R.id.pb);
        // Only its orientation is read here, to make the divider match a vertical list.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRv.getContext(),
                linearLayoutManager.getOrientation());
        mRv.addItemDecoration(dividerItemDecoration);

        mViewModel = new ViewModelProvider(getActivity()).get(EMRViewModel.class);
        SelectUserViewModel selectUserViewModel = new ViewModelProvider(getActivity()).get(SelectUserViewModel.class);
        // Tied to the view lifecycle, so each current-user update reloads the list while the view
        // exists and stops when the view is destroyed.
        selectUserViewModel.updateCurrentUserForListener().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                initData(view);
            }
        });
    }

    @Override protected void initData(final View view) {
        // Runs before the view-model check and uses requireContext, so the fragment must be
        // attached when initData is called.
        updateAction();
        final Context context = view.getContext();
        mPb.setVisibility(View.GONE);
        if (mViewModel == null) {
            return;
        }

        // initData runs again on every user change; dropping the old observers first keeps one
        // observer per LiveData instead of one per call.
        mViewModel.getIsLoading().removeObservers(this);
        mViewModel.getUserRecords().removeObservers(this);
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean isLoading) {
                if (isLoading) mPb.setVisibility(View.VISIBLE);
                else mPb.setVisibility(View.GONE);
            }
        });
        // A null value or a null history is ignored, so the list already on screen stays as it is.
        mViewModel.getUserRecords().observe(this, new Observer<UserRecords>() {
            @Override
            public void onChanged(final UserRecords userRecords) {
                // The database reads in findDBActions run off the main thread; the Handler posts
                // the result back to the main looper because only that thread may touch the
                // RecyclerView.
                new Thread(new Runnable() {
                    @Override public void run() {
                        if (userRecords != null && userRecords.history != null) {
                            final List<ReceptionRecord> records = findDBActions(context, userRecords);
                            Handler mainHandler = new Handler(context.getMainLooper());
                            Runnable myRunnable = () -> updateRVData(records);
                            mainHandler.post(myRunnable);
                        }
                    }
                }).start();

            }
        });
        // The state is set before loading starts so the loading call uses it.
        mViewModel.setUserRecordsViewModelState(ReceptionRecordsFragment.getViewModelState(context, 0, 0));
        mViewModel.startRecordsLoading(context);
    }

    /**
     * Keeps only records whose medicalDataCount is above zero, in their original order, and
     * replaces each kept record's medicalData with the documents saved under its
     * internetEntryGUID. The records are changed in place, so the objects held by the LiveData
     * also get the documents. For example, counts of 2, 0 and 1 give a list of the first and third
     * records; an empty history gives an empty list.
     */
    private List<ReceptionRecord> findDBActions(Context context, UserRecords items) {
        List<ReceptionRecord> result = new ArrayList<>();
        ReceptionRecordDocumentsDBHelper receptionRecordDocumentsDBHelper = new ReceptionRecordDocumentsDBHelper(context);
        for (ReceptionRecord record : items.history) {
            if (record.medicalDataCount > 0) {
                record.medicalData = receptionRecordDocumentsDBHelper.readSavedDocumentsAtReceptionRecordGUID(record.internetEntryGUID);
                result.add(record);
            }
        }
        return result;
    }

    private void updateRVData(List<ReceptionRecord> items) {
        // Stored before the context check, so clicks always index the newest list even when the
        // adapter is not rebuilt.
        _visibleRecords = items;
        Context context = getContext();
        // A detached fragment has no context, so the adapter is not replaced.
        if (context == null) {
            return;
        }

        EMRRVAdapter mAdapter = new EMRRVAdapter(getContext(), items);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips positions outside the current list instead of throwing.
                if (_visibleRecords != null && _visibleRecords.size() > position) {
                    // The host activity must implement IFragmentChangingObserver, or this cast
                    // fails.
                    mViewModel.setSelectedRecord(_visibleRecords.get(position));
                    ((IFragmentChangingObserver)getActivity()).ChangeFragment(EMRFragment.newInstance(), "EMR", true);
                }
            }
        });
        mRv.setAdapter(mAdapter);
    }

    /**
     * Runs on a new thread because it makes a blocking HTTP call through ActionsHttpRepository. A
     * null response changes nothing.
     */
    private void updateAction() {
        final Context context = requireContext();
        Runnable checkActionsRunnable = new Runnable() {
            @Override public void run() {
                CheckActionsRequest model = ActionsRepositoryManager.getCheckActionsRequestModel(context);
                CheckActionsResponse checkActionsResponse = ActionsHttpRepository.checkActionsRequest(context, model);
                if (checkActionsResponse != null) {
                    // Each returned action is removed from the local actions table by its GUID,
                    // whether or not processing succeeded; a failure is only logged.
                    for (PatientAction act : checkActionsResponse.Actions) {
                        try {
                            ActionsRepositoryManager.processingServerAction(context, act, model);
                        } catch (Exception ex) {
                            SLogger.e(this.getClass().getSimpleName(), "Ошибка во время обработки Action. " + act.getActionType() + " " + act.ActionGUID);
                        }
                        DBHelper dbHelper = new DBHelper(context);
                        ActionsDBHelper actionsDBHelper = new ActionsDBHelper(dbHelper);
                        actionsDBHelper.deleteActionsAtGUID(act.ActionGUID);
                    }

                    // When the server reports actions it could not find, they are deleted locally
                    // and the list is rebuilt from the records already in the LiveData, the same
                    // way the records observer does it.
                    if (checkActionsResponse.NotFoundedActions != null && checkActionsResponse.NotFoundedActions.size() > 0) {
                        ActionsRepositoryManager.deleteAction(checkActionsResponse, context);
                        UserRecords items = mViewModel.getUserRecords().getValue();
                        if (items != null && items.history != null) {
                            final List<ReceptionRecord> records = findDBActions(context, items);
                            Handler mainHandler = new Handler(context.getMainLooper());
                            Runnable myRunnable = () -> updateRVData(records);
                            mainHandler.post(myRunnable);
                        }
                    }
                }
            }
        };
        new Thread(checkActionsRunnable).start();
    }

    private static boolean comparisonTime(String data) {
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        try {
            dtf.parse(data);
            System.out.println(data);
            return false;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        String dat = "2023-11-15T11:01";
        comparisonTime(dat);
    }

    /**
     * The receiver is registered only while the fragment is resumed. A broadcast with action
     * "ru.jalnezo.reception_record_documents" restarts records loading.
     */
    @Override
    public void onResume() {
        Context context = this.getContext();
        if (context != null) {
            registerBroadcastReceiver(context);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering on every pause keeps the receiver from firing, and from holding the
        // context, while the fragment is off screen.
        Context context = this.getContext();
        if (context != null) {
            unregisterBroadcastReceiver(context);
        }
        super.onPause();
    }

    /**
     * Context.unregisterReceiver throws when the receiver is null or not registered; that is
     * caught so a pause without a prior registration does not crash.
     */
    public void unregisterBroadcastReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared so registerBroadcastReceiver knows no receiver is active.
        receiver = null;
    }

    private NecessityUpdateReceptionDocuments receiver;

    private void registerBroadcastReceiver(final Context context) {
        // Any receiver still held is dropped first, so at most one is registered at a time.
        if (receiver != null) unregisterBroadcastReceiver(context);
        try {
            receiver = new NecessityUpdateReceptionDocuments();
            receiver.setListener(new NecessityUpdateReceptionDocuments.INecessityUpdateReceptionDocumentsListener() {
                @Override
                public void onReceive() {
                    // Loading reuses the view-model state set in initData, and the records
                    // observer then rebuilds the list.
                    if (mViewModel != null) mViewModel.startRecordsLoading(context);
                }
            });
            context.registerReceiver(receiver, new IntentFilter("ru.jalnezo.reception_record_documents"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
