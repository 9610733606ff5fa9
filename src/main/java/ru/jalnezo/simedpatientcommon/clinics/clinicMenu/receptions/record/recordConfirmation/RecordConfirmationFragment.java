/*
 * Shows what the patient picked for a clinic visit (worker, doctor, branch, date, times and
 * services) and turns it into an internet record. It then either confirms the record for payment
 * at the clinic or hands it to online payment. initData reads the picks from the activity-scoped
 * ReceptionRecordViewModel, fills the text views and asks BasketInformationPresenter for the
 * basket price, which returns through updateBasketinformation. A button click posts the record
 * with ReceptionRecordHTTPRequest, and onReceptionRecordRequestListener stores the returned record
 * id in the view model. confirmationMobileRecord then sends a confirmation GET, or for
 * prepaid-only workers goes straight to onlinePayProcessing, and mOnlinePayClick decides whether a
 * confirmed record ends the chain or opens payment.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.visitsAdapters.v2.UserRecordsSection;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.ReceptionRecordsViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecordsVMState;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.BaseRecordFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.BranchReceptionRecordModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.OrderPaymentInteractor;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models.InternetEntryBasketService;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models.PrepareInternetEntryBasketRequest;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models.PrepareInternetEntryBasketRequestResponse;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.promotion.RecordImpl;
import ru.jalnezo.simedpatientcommon.clinics.promotion.request.StatisticPromotion;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.custom.selectUser.CustomButtonSelectUser;
import ru.jalnezo.simedpatientcommon.custom.selectUser.SelectUserViewModel;
import ru.jalnezo.simedpatientcommon.notifications.StatisticNotification;

/**
 * Serves as the view for both the basket presenter and OrderPaymentInteractor, so loading, price
 * and payment results come back through the interface methods at the end of the class.
 */
public class RecordConfirmationFragment extends BaseRecordFragment implements IBasketInformationView, OrderPaymentInteractor.IPaymentView {
// Views
    private TextView mTvBack;
    private Button mBtnConfirmation;
    private Button mBtnPay;
    private Button mBtnClinicPay;
    private ProgressBar mPbRequest;
    private TextView mTvTotalPrice;
    private LinearLayout mLlPay;
    private TextView mTvMessage;
    private TextView mTvWorker;
    private TextView mTvService;
    private TextView mTvDate;
    private TextView mTvClinic;
    private TextView mTvDoctor;
    private ProgressBar mPbLoadingContent;
    private ConstraintLayout mClContentElements;
    private TextView mTvOnlyPrepaid;
    private Button mBtnPrepaidPay;
    private TextView mTvRecordWithoutTime;

    /**
     * Passed to onRecordChainSuccess as the tag of the step that finished the chain.
     */
    protected static String TAG = "RecordConfirmationF";
    /**
     * Copied from ReceptionRecordViewModel in initData. medorgId keys the settings lookups, the
     * barcodes, the confirmation URL and the statistics calls.
     */
    private Integer branchId, medorgId, doctorId;
    private List<ServiceModel> services;
    private BranchReceptionRecordModel branch;
    private DoctorModel doctor;
    private WorkersHTTPLoader.WORKER worker;
    private String selectedDate;
    /**
     * Must hold at least one cell, because initData reads element 0 to build the date text.
     */
    private List<DateTimeRecordView.DateTimeReceptionRecordCell> selectedTimeList;
    private ReceptionRecordViewModel mReceptionRecordVM;
    private UserDataModel mCurrentUser;
    private BasketInformationPresenter mBasketPresenter;

    /**
     * Card number of the current patient for this organization. It is refreshed whenever
     * UserDataViewModel reports a new current user and is sent in both the basket and the record
     * request.
     */
    private String clientBarcode = "";
    /**
     * Card number of the main user, filled by setUserAndBarcode only when the UseMainPatientCard
     * option is on.
     */
    private String MainBarcode = "";

    /**
     * Read by onReceptionRecordConfirmationListener: false means a confirmed record ends the
     * chain, true means it goes on to online payment. Every button handler sets it before starting
     * a request.
     */
    private boolean mOnlinePayClick = false;

    private SelectUserViewModel selectUserViewModel;

    /**
     * A value above zero makes checkSendStatisticType report the record to the promotion
     * statistics. messageId does the same for notifications.
     */
    private int promotionId = 0;
    private int messageId = 0;

    private StatisticPromotion statisticPromotion;
    private StatisticNotification statisticNotification;
    /**
     * Copied from the selected doctor. When true, a stored record id leads straight to the
     * clinic-pay confirmation, and the without-time notice is shown.
     */
    private boolean recordWithoutTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_confirmation;
    }

    @Override
    protected void initUI(final View view) {
        mTvBack = (TextView) view.findViewById(R.id.tv_back);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBtnConfirmation =  (Button)view.findViewById(R.id.btn_confirmation);
        mBtnPay =  (Button)view.findViewById(R.id.btn_pay);
        mBtnClinicPay =  (Button)view.findViewById(R.id.btn_clinic_pay);
        mPbRequest =  (ProgressBar)view.findViewById(R.id.pb_request);
        mBtnPrepaidPay = view.findViewById(R.id.btn_prepaid_pay);

        mLlPay =  (LinearLayout) view.findViewById(R.id.ll_price);
        // Price and pay controls stay hidden until a record exists or the worker is prepaid-only.
        mLlPay.setVisibility(View.GONE);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        // Kept INVISIBLE rather than GONE so the layout does not shift when a response or error
        // appears.
        mTvMessage.setVisibility(View.INVISIBLE);
        mClContentElements = view.findViewById(R.id.cl_content);

        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total_ptice);
        mTvWorker = (TextView) view.findViewById(R.id.tv_worker);
        mTvService = (TextView) view.findViewById(R.id.tv_service);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mTvClinic = (TextView) view.findViewById(R.id.tv_clinic);
        mTvDoctor = (TextView) view.findViewById(R.id.tv_doctor);
        mTvOnlyPrepaid = view.findViewById(R.id.tv_only_prepaid);
        mTvRecordWithoutTime = view.findViewById(R.id.tv_record_without_time);
        mPbLoadingContent = view.findViewById(R.id.pb_loading);
        mPbLoadingContent.setVisibility(View.INVISIBLE);

        mBtnConfirmation.setOnClickListener(onNextBtnClick);
        mBtnPay.setOnClickListener(onPayBtnClick);
        mBtnClinicPay.setOnClickListener(onClinicPayBtnClick);
        mBtnPrepaidPay.setOnClickListener(onPrepaidBtnClick);

        // Statistics senders are created here so sendStatistic can use them after any later click.
        statisticPromotion = new StatisticPromotion(getContext());
        statisticNotification = new StatisticNotification(getContext());


        // Puts the user-selection button into the container through the parent manager, replacing
        // whatever was there.
        startCustomButton();

    }

    @Override
    protected void initData(final View view) {
        // The activity scope gives this fragment the same ReceptionRecordViewModel instance that
        // earlier selection steps wrote to, so every getValue below returns what those steps
        // stored.
        mReceptionRecordVM = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
        branchId = mReceptionRecordVM.getBranchId().getValue();
        medorgId = mReceptionRecordVM.getMedorganizationId().getValue();
        doctorId = mReceptionRecordVM.getDoctorId().getValue();
        services = mReceptionRecordVM.getSelectedServices().getValue();
        branch = mReceptionRecordVM.getSelectedBranch().getValue();
        doctor = mReceptionRecordVM.getSelectedDoctor().getValue();
        worker = mReceptionRecordVM.getSelectedWorker().getValue();
        selectedDate = mReceptionRecordVM.getSelectedReceptionRecordDate().getValue();
        selectedTimeList = mReceptionRecordVM.getSelectedReceptionRecordTime().getValue();
        // getSelectedDoctor must already hold a doctor here, or the field access fails.
        recordWithoutTime = mReceptionRecordVM.getSelectedDoctor().getValue().recordWithoutTime;

        selectUserViewModel = new ViewModelProvider(getActivity()).get(SelectUserViewModel.class);
        // Each time the selection widget reports a user change, the current user and main barcode
        // are reloaded.
        selectUserViewModel.updateCurrentUserForListener().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                setUserAndBarcode(view);
            }
        });

        UserDataViewModel userDataViewModel = new ViewModelProvider(getActivity()).get(UserDataViewModel.class);
        userDataViewModel.getCurrentUser().observe(getViewLifecycleOwner(), new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel userDataModel) {
                // Depends on medorgId being read above, because the observer can fire as soon as
                // it is registered.
                clientBarcode = UserDataManager.getInstance(getContext()).getBarcodeObserver(medorgId, userDataModel.PatientId);
            }
        });

        // Promotion and message ids stay 0 unless the flow was started with predefined values, and
        // then no statistics are sent.
        if (mReceptionRecordVM.getPredefinedValues() != null) {
            promotionId = mReceptionRecordVM.getPredefinedValues().promotionId;
            messageId = mReceptionRecordVM.getPredefinedValues().messageId;
        }

        ApplicationDataManager applicationDataManager = ApplicationDataManager.getInstance(view.getContext());
        mCurrentUser = applicationDataManager.getUserManager().getCurrentUser();
        if (mCurrentUser != null) {
            // Sets clientBarcode right away from the stored current user, without waiting for the
            // observer.
            clientBarcode = ApplicationDataManager.getInstance(view.getContext()).getUserManager().getBarcodeObserver(view.getContext(), medorgId, mCurrentUser.PatientId);
        }

        // Shows the user selector. The record request hides it in onPreExecute, and onDestroy
        // shows it again.
        selectUserViewModel.showSelectUser.postValue(true);
        mTvWorker.setText(worker.name);
        mTvClinic.setText(branch.name);
        mTvDoctor.setText(doctor.name);
        // Joins the start times with "; ", for example cells at 10:00 and 10:30 under date 12.05
        // give "12.05 10:00; 10:30".
        StringBuilder time = new StringBuilder(selectedTimeList.get(0).time_start);
        for ( int i = 1; i < selectedTimeList.size(); i++) {
            time.append("; ").append(selectedTimeList.get(i).time_start);
        }
        mTvDate.setText(selectedDate + " " + time);
        boolean firstElement = true;
        StringBuilder servicesText = new StringBuilder();
        double servicePrice = 0;
        // Builds one "name - price ₽" line per service and sums the prices, for example 500 and
        // 700 give two lines and 1200.
        for (ServiceModel service : services) {
            if (!firstElement) {
                servicesText.append("\n");
            } else {
                firstElement = false;
            }
            servicesText.append(service.name).append(" - ").append(service.price).append(" ₽");
            servicePrice += service.price;
        }
        mTvService.setText(servicesText);
        if ( servicePrice > 0) {
            mTvTotalPrice.setVisibility(View.VISIBLE);
            // append keeps any text the view already has. updateBasketinformation later replaces
            // it all with setText once the basket arrives.
            mTvTotalPrice.append(" " + UserRecordsSection.round(servicePrice, 2) + " ₽");
        } else {
            mTvTotalPrice.setVisibility(View.GONE);
        }


        setUserAndBarcode(view);

        // mCurrentUser must be non-null at this point, because the request model reads its phone
        // number.
        mBasketPresenter = new BasketInformationPresenter(this);
        mBasketPresenter.startPreparingBasketInformation(view.getContext(),
                getPrepareInternetEntryBasketModel());

        // Prepaid-only workers see only the prepaid pay button and notice, with the price area
        // shown. Other workers get the confirmation and clinic-pay buttons, and mBtnPay keeps its
        // layout state.
        if (worker.onlyPrepaid){
            mBtnClinicPay.setVisibility(View.GONE);
            mTvRecordWithoutTime.setVisibility(View.GONE);
            mTvOnlyPrepaid.setVisibility(View.VISIBLE);
            mBtnPrepaidPay.setVisibility(View.VISIBLE);
            mBtnConfirmation.setVisibility(View.GONE);
            mBtnPay.setVisibility(View.GONE);
            mLlPay.setVisibility(View.VISIBLE);
        }else {
            mBtnClinicPay.setVisibility(View.VISIBLE);
            mTvRecordWithoutTime.setVisibility(View.VISIBLE);
            mTvOnlyPrepaid.setVisibility(View.GONE);
            mBtnPrepaidPay.setVisibility(View.GONE);
            mBtnConfirmation.setVisibility(View.VISIBLE);
        }

        // Overrides the mTvRecordWithoutTime visibility set in both branches above, so only the
        // doctor's recordWithoutTime flag decides it.
        if(mReceptionRecordVM !=null && mReceptionRecordVM.getSelectedDoctor().getValue().recordWithoutTime) {
            mTvRecordWithoutTime.setVisibility(View.VISIBLE);
        }else {
            mTvRecordWithoutTime.setVisibility(View.GONE);
        }

    }

    private void startCustomButton() {
        // The false argument is passed as-is to the widget factory.
        Fragment fragment = CustomButtonSelectUser.newInstance(false);
        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.map_fragment_container, fragment)
                .commit();
    }

    /**
     * Reloads the current user and, when UseMainPatientCard is on (true when unset), the main
     * user's barcode. If the option is off or there is no user, MainBarcode keeps its previous
     * value.
     */
    private void setUserAndBarcode(View view) {
        mCurrentUser = ApplicationDataManager.getInstance(view.getContext()).getUserManager().getCurrentUser();

        boolean optionMainPatientCard = SettingsManager.getBooleanOption(getContext(),
                medorgId,
                SettingsManager.SettingType.UseMainPatientCard.toString(),
                true);

        if (mCurrentUser != null && optionMainPatientCard) {
            MainBarcode = ApplicationDataManager.getInstance(view.getContext()).getUserManager().getBarcodeObserver(view.getContext(), medorgId, UserDataManager.ID_MAIN_USER_IN_BD);
        }
    }


    @Override
    public void onDestroy() {
        // Shows the selector again in case a record request hid it and the user left before it
        // finished.
        selectUserViewModel.showSelectUser.postValue(true);
        super.onDestroy();
    }

    /**
     * Builds the basket request from the current selections, using whatever clientBarcode holds at
     * call time and mCurrentUser's phone.
     */
    private PrepareInternetEntryBasketRequest getPrepareInternetEntryBasketModel() {
        PrepareInternetEntryBasketRequest model = new PrepareInternetEntryBasketRequest();
        model.barcode = clientBarcode;
        model.branchId = branchId;
        model.date = selectedDate;
        model.doctorId = doctorId;
        model.medorgId = medorgId;
        model.phone = mCurrentUser.Phone;
        // The basket request is always built with remote false, while the record request takes the
        // view model's remote flag.
        model.remote = false;
        model.workerId = worker.id;
        model.services = new ArrayList<InternetEntryBasketService>();
        for (ServiceModel service: services) {
           InternetEntryBasketService s = new InternetEntryBasketService();
           s.servId = service.id;
           // Each service counts once, and its price is the one shown in the list.
           s.count = 1;
           s.price = service.price;
           model.services.add(s);
        }
        return model;
    }

    /**
     * Called by the presenter with the server's basket. A null basket leaves the local totals from
     * initData in place.
     */
    @Override
    public void updateBasketinformation(PrepareInternetEntryBasketRequestResponse basketInformation) {
        if (basketInformation == null) {
            return;
        }

        // Shows the discounted sum, and the difference when the full sum is higher. For example
        // sum 1500 and sumDiscount 1200 give 1200 ₽ and a 300 ₽ discount note.
        mTvTotalPrice.setText(UserRecordsSection.round(basketInformation.sumDiscount, 2) + " ₽");
        if (basketInformation.sum > basketInformation.sumDiscount) {
            mTvTotalPrice.append( " (cкидка " + UserRecordsSection.round(basketInformation.sum - basketInformation.sumDiscount, 2) + " ₽)");

        }

        mTvService.setText("");
        if (basketInformation.services != null) {
            boolean firstElemeent = true;
            for (InternetEntryBasketService service : basketInformation.services) {
                // The line break is added before the lookup, so a basket service missing from the
                // local list still adds a line break but no text.
                if (!firstElemeent) {
                    mTvService.append("\n");
                } else {
                    firstElemeent = false;
                }

                ServiceModel foundService = findServiceModel(service.servId);
                if ( foundService == null ) {
                    continue;
                }
                // Shows the basket's price times count with the local service name.
                mTvService.append(foundService.name + " - " +  service.price.doubleValue() * service.count + "₽");
            }
        }
    }

    /**
     * Linear search by id that returns the first match, or null when nothing matches. A null list
     * is replaced by an empty one first, so the loop never runs on null.
     */
    private ServiceModel findServiceModel(int id) {
        if (services == null) {
            services = new ArrayList<ServiceModel>();
        }

        for (ServiceModel service : services) {
            if (service.id == id){
                return service;
            }
        }

        return null;
    }

    private List<ReceptionRecordHTTPRequest.InternetRecordService> getInternetRecordServices() {
        List<ReceptionRecordHTTPRequest.InternetRecordService> irServices = new ArrayList<ReceptionRecordHTTPRequest.InternetRecordService>();
        for ( int i = 0; i < services.size(); i++) {
            // Each service is converted with its 1-based position in the list and the value 1.
            irServices.add(services.get(i).toInternetEntryModel(i+1, 1));
        }

        return irServices;
    }

    /**
     * Builds the record request from the current selections. The view model's remote flag must be
     * set, since it is unboxed into a boolean.
     */
    ReceptionRecordHTTPRequest.InternetRecordModel createModelForRecord() {
        StringBuffer timeInterval = new StringBuffer();
        // Each cell adds "start-end; ", so 10:00-10:30 and 10:30-11:00 give "10:00-10:30;
        // 10:30-11:00; " with a trailing separator.
        for (DateTimeRecordView.DateTimeReceptionRecordCell cell: selectedTimeList) {
            timeInterval.append(cell.time_start).append("-").append(cell.time_end).append("; " );
        }
        List<ReceptionRecordHTTPRequest.InternetRecordService> irServices = getInternetRecordServices();
        double totalPrice = calculateTotalPrice(irServices);

        boolean remote =  mReceptionRecordVM.getRemoteFlag().getValue();

        boolean optionMainPatientCard = SettingsManager.getBooleanOption(getContext(),
                medorgId,
                SettingsManager.SettingType.UseMainPatientCard.toString(),
                true);

        ReceptionRecordHTTPRequest.InternetRecordModel model = new ReceptionRecordHTTPRequest.InternetRecordModel();
        model.BRA_ID = branchId;
        model.clientCardNumber = clientBarcode;
        model.Date = selectedDate;
        model.DOCT_ID = doctorId;
        model.MEDORG_ID = medorgId;
        model.Name = mCurrentUser.FIO();
        model.Phone = mCurrentUser.Phone;
        model.remote = remote;
        model.WORK_ID = worker.id;
        model.timeInterval = timeInterval.toString();
        model.services = irServices;
        model.orderSum = totalPrice;
        // When the main card option is on (true when unset), the main user's card goes as
        // parentCardNumber, otherwise an empty string.
        if (optionMainPatientCard){
            model.parentCardNumber = UserDataManager.getInstance(getContext()).getBarcodeObserver(medorgId, UserDataManager.ID_MAIN_USER_IN_BD);
        }else {
            model.parentCardNumber = "";
        }
        return model;
    }

    /**
     * Sums cost times count, for example costs 500 and 700 with count 1 give 1200.
     */
    private double calculateTotalPrice(List<ReceptionRecordHTTPRequest.InternetRecordService> irServices ) {
        double sum = 0;
        for (ReceptionRecordHTTPRequest.InternetRecordService service : irServices) {
            sum += (service.cost * service.count);
        }
        return sum;
    }

    /**
     * Handles the record creation request. A usable result stores the record id and picks the next
     * step, null restores the buttons, and an error shows its message.
     */
    OnAsynchronousProcessingChangesListener onReceptionRecordRequestListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            mPbRequest.setVisibility(View.VISIBLE);
            mLlPay.setVisibility(View.INVISIBLE);
            mBtnConfirmation.setVisibility(View.GONE);
            // Hides the user selector while the record is being created, so the patient cannot
            // change while the request runs.
            selectUserViewModel.showSelectUser.postValue(false);
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(Object result) {
            if (result != null) {
                mTvMessage.setVisibility(View.VISIBLE);
                // An empty result or the text "-1" or "0" counts as no record. The message view is
                // made visible, but no id is stored and no next step starts.
                if (TextUtils.isEmpty(result.toString()) || result.toString().equals("-1") || result.toString().equals("0")) {
                } else {
                    // The stored id feeds the confirmation URL, the payment request and the
                    // statistics calls.
                    mReceptionRecordVM.setInternetReceptinRecordId(result.toString());
                    // With the no-services flag set, a non-prepaid record is confirmed right away
                    // for clinic payment. Otherwise the pay controls appear for the patient to
                    // choose.
                    if (mReceptionRecordVM.getNoServicesFlag() != null && mReceptionRecordVM.getNoServicesFlag().getValue() != null && mReceptionRecordVM.getNoServicesFlag().getValue()){
                        mBtnConfirmation.setVisibility(View.GONE);
                        if (!worker.onlyPrepaid) {
                            confirmationMobileRecord();
                        }
                    }else {
                        mLlPay.setVisibility(View.VISIBLE);
                    }
                    // Prepaid-only workers go straight to payment, with the statistics the pay button
                    // sends. confirmationMobileRecord sends them to onlinePayProcessing without a
                    // confirmation request.
                    if (worker.onlyPrepaid) {
                        checkSendStatisticType();
                        mOnlinePayClick = true;
                        confirmationMobileRecord();
                    }
                }
                // Runs for every non-null result, so after any reply the confirmation button stays
                // hidden.
                mPbRequest.setVisibility(View.INVISIBLE);
                mBtnConfirmation.setVisibility(View.GONE);
                // For records without time, the clinic-pay confirmation starts here once a record
                // id is stored, except for prepaid-only workers.
                if (recordWithoutTime && !worker.onlyPrepaid && mReceptionRecordVM.getInternetReceptionRecordId().getValue() != null){
                    clinicPayBtnClick();
                }

            } else {
                // A null result means no reply came back, so the controls a retry needs are shown
                // again, depending on whether the worker is prepaid-only.
                mPbRequest.setVisibility(View.INVISIBLE);
                mLlPay.setVisibility(worker.onlyPrepaid ? View.VISIBLE : View.GONE);
                mBtnConfirmation.setVisibility(worker.onlyPrepaid ? View.GONE : View.VISIBLE);
                ToastMaster.Message(getContext(), "Не получен результат. Проверьте подключение к интернету.");
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {
            // The message shows "Ошибка  - " followed by the exception message, and the controls
            // are restored as in the null case.
            mTvMessage.setVisibility(View.VISIBLE);

            mPbRequest.setVisibility(View.INVISIBLE);
            mLlPay.setVisibility(worker.onlyPrepaid ? View.VISIBLE : View.GONE);
            mBtnConfirmation.setVisibility(worker.onlyPrepaid ? View.GONE : View.VISIBLE);
            String text = mTvMessage.getText().toString();
            text = "Ошибка  - " + ex.getMessage();
            mTvMessage.setText(text);

        }
    };


    /**
     * Handles the confirmation GET. Only the text "1" counts as success, and then mOnlinePayClick
     * chooses between ending the chain and starting online payment.
     */
    OnAsynchronousProcessingChangesListener onReceptionRecordConfirmationListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            mPbRequest.setVisibility(View.VISIBLE);
            mLlPay.setVisibility(View.INVISIBLE);
            mBtnConfirmation.setVisibility(View.GONE);
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(Object result) {
            if (result != null) {
                mTvMessage.setVisibility(View.VISIBLE);
                String text = mTvMessage.getText().toString();
                // The reply is added after the text the message view already holds.
                text += " - " + result;
                if ( result.toString().equals("1")) {
                    if ( mOnlinePayClick == false) {
                        onRecordChainSuccess(TAG);
                    }else {
                        onlinePayProcessing();
                    }
                }
                // After any reply, the pay controls and progress bar are hidden whether or not the
                // record was confirmed.
                mTvMessage.setText(text);
                mPbRequest.setVisibility(View.INVISIBLE);
                mBtnConfirmation.setVisibility(View.GONE);
                mLlPay.setVisibility(View.INVISIBLE);
            } else {
                // With no reply, the pay controls come back so the patient can try again.
                mPbRequest.setVisibility(View.INVISIBLE);
                mLlPay.setVisibility(View.VISIBLE);
                ToastMaster.Message(getContext(), "Не удалось отправить запрос. Проверьте подключение к интернету");
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {
            // Shows the exception message and brings back the pay controls for another attempt.
            mTvMessage.setVisibility(View.VISIBLE);
            mPbRequest.setVisibility(View.INVISIBLE);
            mLlPay.setVisibility(View.VISIBLE);
            String text = mTvMessage.getText().toString();
            text = "Ошибка  - " + ex.getMessage();
            mTvMessage.setText(text);

        }
    };



    /**
     * Prepaid button: creates the record. onReceptionRecordRequestListener then sees the
     * prepaid-only worker and sends it to online payment.
     */
    View.OnClickListener onPrepaidBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mOnlinePayClick = false;
            ReceptionRecordHTTPRequest.InternetRecordModel model = createModelForRecord();
            ReceptionRecordHTTPRequest request = new ReceptionRecordHTTPRequest(view.getContext(),
                    onReceptionRecordRequestListener,
                    model);
            request.execute();

            mLlPay.setVisibility(View.INVISIBLE);
            mBtnConfirmation.setVisibility(View.GONE);
        }
    };

    /**
     * Confirmation button: creates the record with mOnlinePayClick cleared, so any later
     * confirmation finishes the chain without payment.
     */
    View.OnClickListener onNextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mOnlinePayClick = false;
            ReceptionRecordHTTPRequest.InternetRecordModel model = createModelForRecord();
            ReceptionRecordHTTPRequest request = new ReceptionRecordHTTPRequest(view.getContext(),
                    onReceptionRecordRequestListener,
                    model);
            request.execute();

            // For records without time the controls are not hidden here, and the listener's
            // onPreExecute decides their state.
            if (!recordWithoutTime) {
                mLlPay.setVisibility(View.INVISIBLE);
                mBtnConfirmation.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener onPayBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Online payment can be switched off per organization. When the setting is missing it
            // counts as allowed.
            boolean allowOnlinePayment = SettingsManager.getBooleanOption(
                    view.getContext(),
                    medorgId,
                    SettingsManager.SettingType.AllowOnlinePayment.toString(),
                    true);
            if (allowOnlinePayment == false){
                Toast toast = Toast.makeText(getContext(), "Сервис оплаты времено не доступен!", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Statistics read the stored record id, so this button only works once a record has
            // been created.
            checkSendStatisticType();
            mOnlinePayClick = true;
            confirmationMobileRecord();
        }
    };



    /**
     * Clinic payment: sends statistics, then confirms the record with mOnlinePayClick cleared.
     */
    View.OnClickListener onClinicPayBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkSendStatisticType();
            clinicPayBtnClick();
        }
    };


    /**
     * Reports to promotion statistics, notification statistics, both, or neither, depending on
     * which ids are above zero.
     */
    private void checkSendStatisticType() {
        if(promotionId > 0) {
            sendStatistic(RecordImpl.OutRecord.PROMOTION);
        }
        if(messageId > 0) {
            sendStatistic(RecordImpl.OutRecord.NOTIFICATION);
        }
    }

    /**
     * Parses the stored record id as an int, so the id must already be stored and numeric when
     * this runs.
     */
    private void sendStatistic(RecordImpl.OutRecord typeRecord){
        if(typeRecord == RecordImpl.OutRecord.PROMOTION) {
            String internetRecordIdText = mReceptionRecordVM.getInternetReceptionRecordId().getValue();
            int internetRecordId = Integer.parseInt(internetRecordIdText);
            statisticPromotion.startHttpCreateRecordFromPromotion(getContext(), medorgId , promotionId, internetRecordId);
        }else if (typeRecord == RecordImpl.OutRecord.NOTIFICATION) {

            String internetRecordIdText = mReceptionRecordVM.getInternetReceptionRecordId().getValue();
            int internetRecordId = Integer.parseInt(internetRecordIdText);
            statisticNotification.createRecordHTTP(getContext(), medorgId , messageId, internetRecordId);
        }
    }

    /**
     * Clears the online pay flag so a confirmed record ends the chain instead of opening payment.
     */
    private void clinicPayBtnClick() {
        mOnlinePayClick = false;
        confirmationMobileRecord();
    }

    private void confirmationMobileRecord() {

        // Prepaid-only workers skip the confirmation GET and go straight to payment.
        if (worker.onlyPrepaid) {
            onlinePayProcessing();
            return;
        }

        String receptionRecordID = mReceptionRecordVM.getInternetReceptionRecordId().getValue();
        StringBuffer urlBuilder = new StringBuffer();
        urlBuilder.append(DataPathDefault.getServerUrl(getContext()));
        urlBuilder.append(
                        getContext()
                .getResources().
                        getString(R.string.reception_record_confirmation_mobile));

        // Fills the placeholders of the URL template from resources. For example medorgId 12 and
        // record id "345" put 12 for {MEDORG_ID} and 345 for {IDR}.
        String url = urlBuilder.toString()
                .replace("{MEDORG_ID}", "" + medorgId)
                .replace("{IDR}", receptionRecordID);

        // The reply arrives as a String in onReceptionRecordConfirmationListener.
        HttpAsyncHelper<String, String> http = new HttpAsyncHelper<>(url.toString() , onReceptionRecordConfirmationListener);
        http.get(String.class);

    }

    /**
     * Starts online payment for the stored record with the current user's personal data. The
     * interactor reports back through onPaymentStart or onPaymentError, and a current user must
     * exist.
     */
    private void onlinePayProcessing(){
        UserDataManager um = ApplicationDataManager.getInstance(getContext()).getUserManager();
        UserDataModel currentUser = um.getCurrentUser();
        um.getBarcodeObserver(getContext(), medorgId, currentUser.PatientId);
        OrderPaymentInteractor.CreateOrderIdrRequest model = new OrderPaymentInteractor.CreateOrderIdrRequest();
        model.medorgId = medorgId;
        model.idr = mReceptionRecordVM.getInternetReceptionRecordId().getValue();
        model.name = currentUser.Name;
        model.surname = currentUser.Surname;
        model.patronimic = currentUser.Patronymic;
        model.bornDate = currentUser.Birthdate;
        model.sex = currentUser.Gender;
        OrderPaymentInteractor paymentInteractor = new OrderPaymentInteractor();
        paymentInteractor.payOrder(this, model);

    }

    private void loadingBasketInformation() {

    }

    /**
     * Completes the record flow: sets the records screen state, starts loading records, resets the
     * selection view model and returns to the main fragment. Nothing happens once the fragment has
     * lost its activity.
     */
    @Override
    public void onRecordChainSuccess(String tag) {
        if (mMainActivity != null && getActivity() != null) {
            ReceptionRecordsViewModel rrVM = new ViewModelProvider(getActivity()).get(ReceptionRecordsViewModel.class);
            rrVM.setUserRecordsViewModelState(getViewModelState(getContext()));
            rrVM.startRecordsLoading(getContext());
            // Reset comes after the records state is built, because that state reads branchId and
            // medorgId copied earlier from this view model.
            mReceptionRecordVM.init();
            mMainActivity.goToMainFragment();
        }
    }

    private UserRecordsVMState getViewModelState(Context context) {
        // A medorgId of 0 falls back to the clinic id from the app's XML configuration.
        if(medorgId == 0 ) {
            medorgId = DataPathDefault.clinicIdLoadFromXml(getContext());
        }

        if (mCurrentUser != null) {
            String barcode = AuthorizationManager.getUserBarcode(context, medorgId, mCurrentUser.PatientId);
            UserRecordsVMState viewModelState = new UserRecordsVMState();
            viewModelState.medorgId = medorgId;
            viewModelState.branchId = branchId;
            viewModelState.userId = mCurrentUser.PatientId;
            viewModelState.phone = mCurrentUser.Phone;
            viewModelState.barcode = barcode;
            return viewModelState;
        }
        // Without a current user, an empty state is returned and no user fields are set.
        return new UserRecordsVMState();
    }

    @Override
    public void showLoading() {
        // runOnUiThread lets the presenter call this from any thread, since view changes need the
        // main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPbLoadingContent.setVisibility(View.VISIBLE);
            }
        });
    }



    @Override
    public void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPbLoadingContent.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Payment has started, so the record flow is finished the same way a clinic-pay confirmation
     * finishes it.
     */
    @Override
    public void onPaymentStart() {
        if ( getActivity() != null ) {
            onRecordChainSuccess(TAG);
        }
    }

    @Override
    public ILoadingView getloadingView() {
        return this;
    }

    @Override
    public void onPaymentError(String message) {
        // Shows the payment error on the main thread and brings back the pay controls so the
        // patient can try again.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvMessage.setText(message);
                mPbRequest.setVisibility(View.INVISIBLE);
                mBtnConfirmation.setVisibility(View.GONE);
                mLlPay.setVisibility(View.VISIBLE);
            }
        });
    }

}
