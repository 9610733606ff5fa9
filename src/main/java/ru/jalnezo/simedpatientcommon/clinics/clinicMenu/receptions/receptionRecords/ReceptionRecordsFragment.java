/*
 * Shows the current patient's reception records for a clinic as a list with three sections, and
 * lets the user start a new booking, open a record, join a video conference or pay for a visit.
 * Clinic and branch ids come from the fragment arguments. Records come from an activity-scoped
 * ReceptionRecordsViewModel: every non-null state object set on it (clinic, branch, patient,
 * phone, barcode) starts a load. That state is rebuilt by getViewModelState when the selected user
 * changes or when the update broadcast arrives, and the broadcast is only received between
 * onResume and onPause. The fragment also acts as the loading and payment view for
 * OrderPaymentInteractor, and it navigates through the host activity's IFragmentChangingObserver.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.visitsAdapters.v2.UserRecordsSection;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecords;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecordsVMState;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.OrderPaymentInteractor;
import ru.jalnezo.simedpatientcommon.controls.sectionedRV.SectionedRecyclerViewAdapter;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.custom.selectUser.SelectUserViewModel;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public class ReceptionRecordsFragment extends BaseFragment implements ILoadingView, OrderPaymentInteractor.IPaymentView {
    private static final String TAG = "ReceptionRecordsF";
    /**
     * Non-null only while the fragment is resumed; registerBroadcastReceiver checks it to decide
     * whether an earlier registration must be removed first.
     */
    private NecessityUpdateRecordsBroadcastReceiver receiver;


    public static final String ARG_CLINIC_ID = "clinicId";
    public static final String ARG_BRANCH_ID = "branchId";
    /**
     * Stays 0 when the argument is absent, and getViewModelState then falls back to the clinic id
     * stored in XML.
     */
    private int mClinicId;
    private int mBranchId;

    private Button mBtnRecord;
    private RecyclerView mRvRecords;
    private ProgressBar mPbLoading;
    private ReceptionRecordsViewModel mViewModel;

    /**
     * Assigned in onAttach only when the host activity implements the interface; the navigation
     * callbacks below all go through it.
     */
    private IFragmentChangingObserver mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param branchId ид филиала.
     * @param clinicId ид клиники.
     * @return A new instance of fragment ReceptionRecordsFragment.
     */
    public static ReceptionRecordsFragment newInstance(int branchId, int clinicId) {
        ReceptionRecordsFragment fragment = new ReceptionRecordsFragment();
        Bundle args = new Bundle();
        // The keys are the same constants that onCreate reads back, so the two methods must stay
        // in step.
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id is read only if its key is present, so a missing key leaves that field at 0
        // rather than failing.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_CLINIC_ID)) {
                mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            }

            if (getArguments().containsKey(ARG_BRANCH_ID)) {
                mBranchId = getArguments().getInt(ARG_BRANCH_ID);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reception_records;
    }

    @Override
    protected void initUI(View view) {
        mRvRecords = view.findViewById(R.id.rv_records);
        mPbLoading = view.findViewById(R.id.pb_records);

        mBtnRecord = view.findViewById(R.id.btn_record);
        mBtnRecord.setOnClickListener(onButtonClickListener);

        // The layout manager and divider are installed once here; later data updates only swap the
        // adapter, so dividers are not stacked again.
        updateRecyclerViewDecoration();
    }

    @Override
    protected void initData(final View view) {
        // Activity scope lets the records and their state outlive a recreated fragment and be
        // shared with other fragments of the same activity.
        mViewModel = new ViewModelProvider(requireActivity()).get(ReceptionRecordsViewModel.class);

        // Loading and records are observed with the fragment as lifecycle owner, while errors and
        // state use the view lifecycle owner.
        mViewModel.getIsLoading().observe(this, onLoadingStateChanged);
        mViewModel.getUserRecords().observe(this, onUserRecordsDataChanged);
        mViewModel.getError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String error) {
                if(!TextUtils.isEmpty(error)) {
                    ToastMaster.Message(view.getContext(), error);
                }
            }
        });
        // Any non-null state starts a load, including the empty default that getViewModelState
        // returns when there is no current user; only the context is passed, not the state itself.
        mViewModel.getUserRecordsViewModelState().observe(getViewLifecycleOwner(), new Observer<UserRecordsVMState>() {
            @Override
            public void onChanged(UserRecordsVMState userRecordsVMState) {
                if(userRecordsVMState != null) {
                    mViewModel.startRecordsLoading(view.getContext());
                }
            }
        });

        SelectUserViewModel selectUserViewModel = new ViewModelProvider(requireActivity()).get(SelectUserViewModel.class);
        // The chain is: user selection emits, the state is rebuilt for the new user, the state
        // observer above fires, and records are loaded again.
        selectUserViewModel.updateCurrentUserForListener().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                mViewModel.setUserRecordsViewModelState(getViewModelState(getContext(), mClinicId, mBranchId));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The receiver is registered before super.onResume and removed after super.onPause, so
        // update broadcasts are handled only while the fragment is resumed.
        Context context = getContext();
        if(context != null) registerBroadcastReceiver(context);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        if(context != null) unregisterBroadcastReceiver(context);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        ToastMaster.Debug(getContext(), "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        }
    }

    /**
     * Получить состояние вью модели по-умолчанию.
     * */
    public static UserRecordsVMState getViewModelState(Context context, int actualMedorgId, int branchId) {
        // A clinic id of 0 means "not given". For example, newInstance(5, 0) yields mClinicId 0,
        // so the clinic id is loaded from XML, while branchId 5 is used as is.
        int medorgId;
        if(actualMedorgId != 0) {
            medorgId = actualMedorgId;
        }
        else {
            medorgId = DataPathDefault.clinicIdLoadFromXml(context);
        }

        UserDataManager userDataManager = ApplicationDataManager.getInstance(context).getUserManager();
        UserDataModel userDataModel = userDataManager.getCurrentUser();

        // With no current user the result is a non-null empty state, which still passes the state
        // observer's null check.
        if(userDataModel == null)
            return new UserRecordsVMState();

        // The barcode is looked up for the resolved clinic id, so the fallback above has to run
        // first.
        String currentUserBarcode = AuthorizationManager.getUserBarcode(context, medorgId, userDataModel.PatientId);

        UserRecordsVMState viewModelState = new UserRecordsVMState();
        viewModelState.medorgId = medorgId;
        viewModelState.branchId = branchId;
        viewModelState.userId = userDataModel.PatientId;
        viewModelState.phone = userDataModel.Phone;
        viewModelState.barcode = currentUserBarcode;

        return viewModelState;
    }

    private void updateRecyclerViewDecoration() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRvRecords.getContext(),
                linearLayoutManager.getOrientation()
        );
        mRvRecords.addItemDecoration(dividerItemDecoration);
        mRvRecords.setLayoutManager(linearLayoutManager);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so the list does not shift when
     * loading toggles.
     */
    private void updateProgressBarVisibility(Boolean isLoading) {
        if(isLoading) {
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mPbLoading.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRVData(UserRecords userRecords) {
        // Logs the total of the three lists; all of them are dereferenced here, so none may be
        // null.
        Log.d(TAG, "updateRVData size = " + (userRecords.history.size()
                + userRecords.waiting.size()
                + userRecords.approved.size()));

        // A new adapter is built on each update and replaces the previous one. Sections are added
        // as waiting, approved, then history, which is their order on screen. Of the two boolean
        // flags, only the history section sets the first and only the approved section sets the
        // second.
        SectionedRecyclerViewAdapter sectionAdapter =
                new SectionedRecyclerViewAdapter();

        sectionAdapter.addSection(
                new UserRecordsSection(getContext(), "Ожидание подтверждения", userRecords.waiting, false, false)
                        .setListener(onRecordItemClickListener)
        );

        sectionAdapter.addSection(
                new UserRecordsSection(getContext(), "Предстоящие посещения", userRecords.approved, false, true)
                        .setListener(onRecordItemClickListener)
        );

        sectionAdapter.addSection(
                new UserRecordsSection(getContext(), "История", userRecords.history, true, false)
                        .setListener(onRecordItemClickListener)
        );

        mRvRecords.setAdapter(sectionAdapter);
    }

    private Observer<Boolean> onLoadingStateChanged = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isLoading) {
            updateProgressBarVisibility(isLoading);
        }
    };

    private Observer<UserRecords> onUserRecordsDataChanged = new Observer<UserRecords>() {
        @Override
        public void onChanged(UserRecords userRecords) {
            updateRVData(userRecords);
        }
    };

    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The booking view model is taken from activity scope so the screens that follow can
            // share it; init() runs on every button press, before the user picker opens.
            final ReceptionRecordViewModel vm = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
            vm.init();

            // Booking uses the clinic id from XML, not mClinicId; it is final so that the callback
            // below can capture it.
            final int clinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());

            SelectUserFragment selectUserFragment = new SelectUserFragment();

            // The picker runs this callback to go on to doctor selection, which is pushed under
            // this fragment's TAG with the third argument set to true.
            selectUserFragment.setNextFragment(new NextFragment() {
                @Override
                public void startNextFragment() {
                    mListener.ChangeFragment(DoctorSelectionFragment.newInstance(clinicId), ReceptionRecordsFragment.TAG, true);
                }
            });
            selectUserFragment.show(getActivity().getSupportFragmentManager(), TAG);
        }
    };


    @Override
    public void showLoading() {
        // Posted to the UI thread so the payment interactor can call these methods from any thread
        // and still update the progress bar.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgressBarVisibility(true);
            }
        });
    }

    @Override
    public void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgressBarVisibility(false);
            }
        });
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Child fragment manager, so any fragments the payment flow shows belong to this fragment.
        return getChildFragmentManager();
    }

    @Override
    public void onPaymentStart() {
        getActivity();
    }

    @Override
    public ILoadingView getloadingView() {
        // The fragment is its own loading view, so payment progress reuses the same progress bar
        // as record loading.
        return this;
    }

    @Override
    public void onPaymentError(String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastMaster.Message(getContext(), message);
            }
        });
    }

    /**
     * Each row click opens a description fragment made for the row's section, passing the index
     * that the section reports.
     */
    UserRecordsSection.OnRecordItemClickListener onRecordItemClickListener = new UserRecordsSection.OnRecordItemClickListener() {
        @Override
        public void onWaitingViewClick(int index) {
            mListener.ChangeFragment(ReceptionRecordDescriptionFragment.newWaitingInstance(index), ReceptionRecordsFragment.TAG, true);
        }

        @Override
        public void onApprovedViewClick(int index) {
            mListener.ChangeFragment(ReceptionRecordDescriptionFragment.newApprovedInstance(index), ReceptionRecordsFragment.TAG, true);
        }

        @Override
        public void onHistoryViewClick(int index) {
            mListener.ChangeFragment(ReceptionRecordDescriptionFragment.newHistoryInstance(index), ReceptionRecordsFragment.TAG, true);
        }

        @Override
        public void onDownloadAppConferenceClick() {
            intentToDownload();
        }

        @Override
        public void onConferenceClick(ReceptionRecord selectedRecord) {
            // Получаем настройку "Интервал доступности ссылки на конференцию" и если по ней
            // еще не подошло время для подключения к конференции, то отображаем пользователю
            // AlertDialog с соответсвующим текстом.

            int conferenceLinkIntervalAvailability = SettingsManager.getIntOption(getContext(),
                    selectedRecord.medorgId, SettingsManager.SettingType.ConferenceLinkIntervalAvailability.toString(), 20);

            DateTimeHelper dth = new DateTimeHelper();
            dth.Parce(selectedRecord.time);
            DateTimeHelper curdate = new DateTimeHelper();

            // With the default of 20, a difference of 30 shows the dialog with 20 in its message,
            // while a difference of 15 goes on to open the conference.
            if (conferenceLinkIntervalAvailability > 0 && dth.differenceInMinutes(curdate) > conferenceLinkIntervalAvailability) {
                AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                adb.setTitle("");
                String mesFormat = getString(R.string.conference_will_be_available_later);
                adb.setMessage(String.format(mesFormat, conferenceLinkIntervalAvailability));
                adb.setIcon(android.R.drawable.ic_dialog_info);
                adb.setPositiveButton(R.string.ok, null);
                adb.show();
                return;
            }


            Log.i("Intent", "1 + " + selectedRecord.conferenceUrlDirect);


            // Only this conference type is opened directly, through ACTION_VIEW on the direct URL.
            // If launching fails, or the type is any other, the info dialog from intentToDownload
            // is shown instead.
            if (selectedRecord.conferenceType.equals("trueconf")) {
                appInstalledOrNot("com.trueconf.videochat");
                try {
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedRecord.conferenceUrlDirect));
                    startActivity(browseIntent);
                    // Returning here skips the fallback dialog after a successful launch.
                    return;
                } catch (Exception e) {
                    intentToDownload();
                }
            }
            else {
                intentToDownload();
            }
        }

        void intentToDownload(){
            // Shown on the activity's fragment manager, tagged with this fragment's tag.
            AnotherAutorizationInfoFragment anotherAutorizationInfoFragment = new AnotherAutorizationInfoFragment();
            anotherAutorizationInfoFragment.show(getActivity().getSupportFragmentManager(), getTag());
        }

        private boolean appInstalledOrNot(String uri) {
            PackageManager packageManager = getContext().getPackageManager();
            try {
                packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println(e);

            }
            return false;
        }

        @Override
        public void onPayClick(ReceptionRecord record, int sourceType) {
            // Defaults to allowed; when a clinic disables online payment, a toast is shown and no
            // request is built.
            boolean allowOnlinePayment = SettingsManager.getBooleanOption(getContext(), record.medorgId, SettingsManager.SettingType.AllowOnlinePayment.toString(), true);

            if (!allowOnlinePayment) {
                Toast toast = Toast.makeText(getContext(), "Сервис оплаты времено не доступен!", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            UserDataManager um = ApplicationDataManager.getInstance(getContext()).getUserManager();
            UserDataModel currentUser = um.getCurrentUser();
            // The barcode is resolved for the record's clinic rather than the fragment's, so
            // paying for a record from another clinic uses that clinic's barcode.
            String barcode = um.getBarcodeObserver(getContext(), record.medorgId, currentUser.PatientId);

            // The request combines the record's clinic and entry GUID with the current user's
            // profile and contact data; sourceType comes from the section that raised the click.
            OrderPaymentInteractor.CreateOrderRequest model = new OrderPaymentInteractor.CreateOrderRequest();
            model.barcode = barcode;
            model.medorgId = record.medorgId;
            model.phone = currentUser.Phone;
            model.sourceType = sourceType;
            model.recordGUID = record.internetEntryGUID;
            model.name = currentUser.Name;
            model.surname = currentUser.Surname;
            model.patronimic = currentUser.Patronymic;
            model.bornDate = currentUser.Birthdate;
            model.sex = currentUser.Gender;

            OrderPaymentInteractor paymentInteractor = new OrderPaymentInteractor();
            // The fragment is passed as IPaymentView, so the interactor reports progress and
            // errors through showLoading, hideLoading and onPaymentError above.
            paymentInteractor.payOrder(ReceptionRecordsFragment.this, model);
        }
    };

    public void unregisterBroadcastReceiver(Context context) {
        try{
            // unregisterReceiver throws for a receiver that is not registered; catching it keeps
            // onPause from crashing, and the field is cleared either way.
            context.unregisterReceiver(receiver);
        }catch (Exception e) {
            e.printStackTrace();
        }

        receiver = null;
    }

    private void registerBroadcastReceiver(Context context) {
        // Removes any earlier registration so one fragment never holds two live receivers.
        if(receiver != null) unregisterBroadcastReceiver(context);

        try{
            // The new instance is assigned inside the call, so the field refers to exactly the
            // object that was registered and can later be unregistered.
            context.registerReceiver(receiver = new NecessityUpdateRecordsBroadcastReceiver(), new IntentFilter(NecessityUpdateRecordsBroadcastReceiver.RECEPTION_RECORD_BROADCAST));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's view model and ids; it exists only
     * while registered by the fragment.
     */
    public class NecessityUpdateRecordsBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string that a sender must broadcast for the list to reload.
         */
        public static final String RECEPTION_RECORD_BROADCAST = "ru.jalnezo.reception_record";

        @Override
        public void onReceive(Context context, Intent intent) {
            SLogger.e(TAG, "Сработал приёмник широковещательного сообщения на обновление данных!");

            if(mViewModel != null) {
                // Builds a fresh state for the current user and posts it; the state observer then
                // starts a new load.
                mViewModel.postUserRecordsViewModelState(getViewModelState(context, mClinicId, mBranchId));
            }
        }
    }
}
