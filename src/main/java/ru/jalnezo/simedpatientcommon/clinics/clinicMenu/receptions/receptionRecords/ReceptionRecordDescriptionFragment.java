package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.NamePriceRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments.EMRFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments.EMRViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.Review;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ServiceContextRow;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.SetReviewRequest;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecords;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.OrderPaymentInteractor;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.action.cancelRecord.CancelRecordRequestAction;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.ConfirmationDialog;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.CustomDialogListener;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;

/**
 * Implements ILoadingView so loading state can drive the progress bar, and IPaymentView so
 * OrderPaymentInteractor can borrow this fragment's context and child fragment manager and call
 * back with start and error events.
 */
public class ReceptionRecordDescriptionFragment extends BaseFragment implements ILoadingView, OrderPaymentInteractor.IPaymentView {
    private static final String TAG = "ReceptionRecordDescF";
    /**
     * Bundle keys. Each factory method sets only one of the three index keys, or the doctor id and
     * client card pair, and onCreate reads whichever is present.
     */
    private static final String ARG_APPROVED_INDEX = "approvedIndex";
    private static final String ARG_WAITING_INDEX = "waitingIndex";
    private static final String ARG_HISTORY_INDEX = "historyIndex";
    private static final String ARG_CLIENT_CARD = "clientCard";
    private static final String ARG_DOCTOR_ID = "doctorID";
    private static final String ARG_WORK_MODE = "WorkMode";

    /**
     * Positions into the approved, waiting and history lists of UserRecords. -1 means the index is
     * not used, and the factories set at most one of them.
     */
    private int mApprovedIndex;
    private int mWaitingIndex;
    private int mHistoryIndex;
    /**
     * Set to true only when the record came from the history list and never reset afterwards. It
     * makes fillControls open the history block and the message field.
     */
    private boolean mIsHistory;

    private TextView mtvClinicName; // название клиники
    private TextView mtvDate; // дата время записи
    private TextView mtvDoctor;
    private TextView mtvWorkerName; // Фамилия врача
    private TextView mtvPayState; // состояние оплаты
    /**
     * Original text colours of the payment label, captured in initUI so the unpaid case can undo
     * the green applied to paid records.
     */
    private ColorStateList mPayStateDefaultColors;
    private TextView mtvTotalPrice; // сумма заказа
    private TextView tvInfoAppNot; //Для исходящих окон(скачайте второе приложение)
    private TextView tvInfoAppNot2; //Для исходящих окон(скачайте второе приложение)
    private RatingBar mrbRating;  // рейтинг врача
    private Button mbtnAction;
    private Button mbtnActionPay;
    private Button mbtnLoadingDocuments;
    private Button mbtnCancel;
    private RecyclerView mrvServices; // сервисы
    private EditText metMessage;
    private Button mbtnSend;
    private ProgressBar mPb;
    private LinearLayout mllPrice;
    private LinearLayout mllHistory;
    private TextView mtvDiscount;
    private TextView mtvMessage;
    /**
     * Container of the pay and conference buttons. The end of fillControls hides it only when both
     * buttons are GONE.
     */
    private FrameLayout butActActPay;

    /**
     * Both view models come from the activity's ViewModelProvider, so they are shared with the
     * records list, the documents screen and the static preload helpers.
     */
    private ReceptionRecordsViewModel mViewModel;
    private EMRViewModel mDocumentsViewModel;
    private IFragmentChangingObserver mListener;
    /**
     * Record currently shown. It is null until an index resolves or the single-record LiveData
     * emits, and the click handlers and the broadcast receiver read it.
     */
    ReceptionRecord selectedRecord = null;
    private TextView mtvPaymentOrder;
    /**
     * Set only by newInstance. A doctor id other than -1 together with a non-empty card switches
     * initUI into single-record mode.
     */
    private String clientCard;
    private int doctorId;
    /**
     * Registered in onResume and dropped in onPause, so update broadcasts reach this fragment only
     * while it is resumed.
     */
    private NecessityUpdateRecordsBroadcastReceiver receiver;

    /**
     * Builds a cancel request from the record's clinic id, the observer barcode for the current
     * patient and the patient's phone, keyed by the record's internet entry GUID. Nothing happens
     * without a selected record or a current user.
     */
    private View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedRecord != null) {
                UserDataManager um = ApplicationDataManager.getInstance(getContext()).getUserManager();
                UserDataModel currentUser = um.getCurrentUser();
                if (currentUser != null) {
                    String barcode = um.getBarcodeObserver(getContext(), selectedRecord.medorgId, currentUser.PatientId);
                    CancelRecordRequestAction action = new CancelRecordRequestAction(getContext(), new BaseActionRequestModel(selectedRecord.medorgId, barcode, currentUser.Phone), selectedRecord.internetEntryGUID)
                            .setlistener(onCancelProcessingListener);
                    // The action runs as a Runnable on a new plain thread, so
                    // onCancelProcessingListener receives its callbacks there, which is why those
                    // callbacks post their UI work to the main thread.
                    new Thread(action).start();
                }
            }
        }
    };

    /**
     * Sends a review only when at least one star is set; with a zero rating the click does
     * nothing.
     */
    private View.OnClickListener onMessageSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (mrbRating.getRating() > 0) {
                UserDataModel currentUser = UserDataManager.getInstance(view.getContext()).getCurrentUser();
                String barcode = UserDataManager.getInstance(view.getContext()).getBarcodeObserver(selectedRecord.medorgId, currentUser.PatientId);
                SetReviewRequest model = new SetReviewRequest();
                model.barcode = barcode;
                model.medorgId = selectedRecord.medorgId;
                model.phone = currentUser.Phone;
                // The rating bar can hold fractional values. Flooring turns 3.5 stars into 3.
                model.rating = (int) Math.floor(mrbRating.getRating());
                model.review = metMessage.getText().toString();
                model.recordGUID = selectedRecord.internetEntryGUID;
                // The endpoint is the server base URL with the review path from string resources
                // appended.
                String url = DataPathDefault.getServerUrl(view.getContext());
                url += view.getContext().getResources().getString(R.string.set_reception_record_review);
                // Posts the model asynchronously. The response is read as an Integer and handed to
                // onReviewSendProcessing.
                HttpAsyncHelper<SetReviewRequest, Integer> reviewSender = new HttpAsyncHelper<>(url, onReviewSendProcessing);
                reviewSender.post(model, Integer.class);
            }
        }
    };

    /**
     * Only onPostExecute does any work. Errors and cancellation fall into empty callbacks and
     * leave the screen unchanged.
     */
    OnAsynchronousProcessingChangesListener onReviewSendProcessing = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(Object result) {
            // Only a result of 200 is handled. Any other status, or a result that is not an
            // Integer, is ignored without feedback.
            if (result instanceof Integer) {
                switch ((Integer) result) {
                    case 200:
                        // Stores the sent review on the local record, creating a Review if needed,
                        // so the record shows it before the reload returns.
                        if (selectedRecord.review == null)
                            selectedRecord.review = new Review();

                        selectedRecord.review.review = metMessage.getText().toString();
                        selectedRecord.review.rating = (int) Math.floor(mrbRating.getRating());

                        DateTimeHelper dth = new DateTimeHelper();
                        // The review date is today's short dotted date from a fresh
                        // DateTimeHelper.
                        selectedRecord.review.date = dth.getShortDottedDate();

                        Toast.makeText(requireContext(), "Сообщение отправлено. Спасибо за обратную связь.", Toast.LENGTH_LONG).show();
                        // Reloads the records list, then leaves the screen through the activity.
                        // The toast above uses requireContext, so this must run while the fragment
                        // is attached.
                        mViewModel.userRecordsLoading(getContext());
                        onBackPressed();
                        break;
                }
            }

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {

        }
    };

    /**
     * Callbacks for the cancel action, arriving on its worker thread. Every UI change is posted
     * through runOnUiThread, and mPb is null-checked before use.
     */
    OnAsynchronousProcessingChangesListener onCancelProcessingListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(Object result) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.INVISIBLE);

                    // The request-sent toast is shown in every case. A null result then adds a
                    // second toast saying cancellation was interrupted, while a non-null result
                    // hides the cancel button.
                    Toast.makeText(getContext(), "Отправлен запрос на отмену записи", Toast.LENGTH_LONG).show();
                    if (result != null) {
                        mbtnCancel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getContext(), "Процесс отмены прерван", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Runs outside the posted block. Records are reloaded only if a records state has
            // already been set on the view model.
            if (mViewModel.getUserRecordsViewModelState().getValue() != null)
                mViewModel.startRecordsLoading(getContext());
        }

        @Override
        public void onCancelled() {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.INVISIBLE);

                }
            });
        }

        @Override
        public void onError(Exception ex) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.INVISIBLE);
                    if (ex != null) {
                        Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Same shape as the cancel callbacks, with document-loading messages. A non-null result also
     * hides the cancel button, and the same conditional reload follows.
     */
    OnAsynchronousProcessingChangesListener onGetMedicalDataProcessingListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(Object result) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.INVISIBLE);

                    Toast.makeText(getContext(), "Отправлен запрос на загрузку документов", Toast.LENGTH_LONG).show();
                    if (result != null) {
                        mbtnCancel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getContext(), "Процесс загрузки документов прерван", Toast.LENGTH_LONG).show();
                    }
                }
            });
            if (mViewModel.getUserRecordsViewModelState().getValue() != null)
                mViewModel.startRecordsLoading(getContext());
        }

        @Override
        public void onCancelled() {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.INVISIBLE);

                }
            });
        }

        @Override
        public void onError(Exception ex) {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPb != null)
                        mPb.setVisibility(View.INVISIBLE);
                    if (ex != null) {
                        Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * The receiver is registered on each resume and removed on each pause, pairing the two calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceiver(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver(getContext());
    }

    public ReceptionRecordDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Factory for an entry from the approved list. The other indices stay at -1 after onCreate.
     */
    public static ReceptionRecordDescriptionFragment newApprovedInstance(int approvedIndex) {
        ReceptionRecordDescriptionFragment fragment = new ReceptionRecordDescriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_APPROVED_INDEX, approvedIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an entry from the waiting list. The payment handler later sends source type 1
     * for it.
     */
    public static ReceptionRecordDescriptionFragment newWaitingInstance(int waitingIndex) {
        ReceptionRecordDescriptionFragment fragment = new ReceptionRecordDescriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WAITING_INDEX, waitingIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an entry from the history list. Resolving it sets mIsHistory.
     */
    public static ReceptionRecordDescriptionFragment newHistoryInstance(int historyIndex) {
        ReceptionRecordDescriptionFragment fragment = new ReceptionRecordDescriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HISTORY_INDEX, historyIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for single-record mode. onCreate takes the pair only when both keys are present, and
     * initUI then observes receptionRecord instead of resolving an index.
     */
    public static ReceptionRecordDescriptionFragment newInstance(int doctorId, String clientCard) {
        ReceptionRecordDescriptionFragment fragment = new ReceptionRecordDescriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DOCTOR_ID, doctorId);
        args.putString(ARG_CLIENT_CARD, clientCard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets every mode value to its unused default before reading arguments, so a missing key
     * leaves -1 or an empty card. Only the keys present are then copied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApprovedIndex = -1;
        mWaitingIndex = -1;
        mHistoryIndex = -1;
        clientCard = "";
        doctorId = -1;
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_APPROVED_INDEX))
                mApprovedIndex = getArguments().getInt(ARG_APPROVED_INDEX);
            if (getArguments().containsKey(ARG_WAITING_INDEX))
                mWaitingIndex = getArguments().getInt(ARG_WAITING_INDEX);
            if (getArguments().containsKey(ARG_HISTORY_INDEX))
                mHistoryIndex = getArguments().getInt(ARG_HISTORY_INDEX);
            // The card and doctor id are taken together or not at all.
            if (getArguments().containsKey(ARG_CLIENT_CARD) && getArguments().containsKey(ARG_DOCTOR_ID)) {
                clientCard = getArguments().getString(ARG_CLIENT_CARD);
                doctorId = getArguments().getInt(ARG_DOCTOR_ID);
            }

        }

    }

    /**
     * Loads one record into the activity-scoped view model and, on the first emission, asks the
     * user to rate the visit. OK opens this fragment in single-record mode, where it reads the same
     * view model instance. The observer is tied to the activity and removes itself after that
     * first emission.
     */
    public static void preLoadWithDialog(MainIntentAndListener mainActivity, final int doctorId, final String clientCard) {
        ReceptionRecordsViewModel mViewModel = new ViewModelProvider(mainActivity).get(ReceptionRecordsViewModel.class);
        mViewModel.setForOneUser(mainActivity.getBaseContext(), doctorId, clientCard);
        mViewModel.receptionRecord.observe(mainActivity, new Observer<ReceptionRecord>() {
            @Override
            public void onChanged(ReceptionRecord receptionRecord) {
                // Removing the observer first means later emissions, such as reloads made by the
                // opened fragment, do not show the dialog again.
                mViewModel.receptionRecord.removeObserver(this);
                String title = "Ваше мнение важно!";
                String message = "Пожалуйста, оцените посещение " + receptionRecord.doctorName +" "+ receptionRecord.workerName + " и оставте отзы о приеме";
                ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(title, message);
                confirmationDialog.setListenerOk(new CustomDialogListener() {
                    @Override
                    public void onClickOk() {
                        ReceptionRecordDescriptionFragment fragment = ReceptionRecordDescriptionFragment.newInstance(doctorId, clientCard);
                        mainActivity.ChangeFragment(fragment, TAG, true);
                    }
                });


                confirmationDialog.show(mainActivity.getSupportFragmentManager(), "ConfirmationDialog");
            }
        });
    }

    /**
     * Same as preLoadWithDialog, but opens the fragment directly on the first emission without
     * asking first.
     */
    public static void preLoadAndStart(MainIntentAndListener mainActivity, final int doctorId, final String clientCard) {
        ReceptionRecordsViewModel mViewModel = new ViewModelProvider(mainActivity).get(ReceptionRecordsViewModel.class);
        mViewModel.setForOneUser(mainActivity.getBaseContext(), doctorId, clientCard);
        mViewModel.receptionRecord.observe(mainActivity, new Observer<ReceptionRecord>() {
            @Override
            public void onChanged(ReceptionRecord receptionRecord) {
                mViewModel.receptionRecord.removeObserver(this);
                ReceptionRecordDescriptionFragment fragment = ReceptionRecordDescriptionFragment.newInstance(doctorId, clientCard);
                mainActivity.ChangeFragment(fragment, TAG, true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reception_record_description;
    }

    /**
     * Binds views, then attaches the observers. The view models must be obtained before any
     * observer is attached, and mPayStateDefaultColors must be read before fillControls first
     * recolours the label.
     */
    @Override
    protected void initUI(View view) {
        mtvClinicName = (TextView) view.findViewById(R.id.tv_medorg_name);
        mtvWorkerName = (TextView) view.findViewById(R.id.tv_worker);
        mtvDate = (TextView) view.findViewById(R.id.tv_datetime);
        mtvDoctor = (TextView) view.findViewById(R.id.tv_doctor);
        mtvPayState = (TextView) view.findViewById(R.id.tv_payment_status);
        mPayStateDefaultColors = mtvPayState.getTextColors();
        mtvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        tvInfoAppNot = (TextView) view.findViewById(R.id.tv_info_app_not);
        tvInfoAppNot2 = (TextView) view.findViewById(R.id.tv_info_app_not2);
        mrbRating = (RatingBar) view.findViewById(R.id.ratingBar);
        mbtnAction = (Button) view.findViewById(R.id.btn_action);
        mbtnActionPay = (Button) view.findViewById(R.id.btn_action_pay);
        mbtnLoadingDocuments = (Button) view.findViewById(R.id.btn_loading);
        mbtnCancel = (Button) view.findViewById(R.id.btn_cances);
        mrvServices = (RecyclerView) view.findViewById(R.id.rv_services);
        metMessage = (EditText) view.findViewById(R.id.et_message);
        mbtnSend = (Button) view.findViewById(R.id.btn_sendMessage);
        mllPrice = (LinearLayout) view.findViewById(R.id.ll_price);
        mllHistory = (LinearLayout) view.findViewById(R.id.ll_history);
        mtvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        mtvMessage = (TextView) view.findViewById(R.id.tv_message);
        butActActPay = (FrameLayout) view.findViewById(R.id.ll3);

        mPb = (ProgressBar) view.findViewById(R.id.pb);
        mPb.setVisibility(View.GONE);

        mbtnCancel.setOnClickListener(onCancelClick);


        ViewModelProvider vmp = new ViewModelProvider(requireActivity());
        mViewModel = vmp.get(ReceptionRecordsViewModel.class);
        mDocumentsViewModel = vmp.get(EMRViewModel.class);

        mtvPaymentOrder = (TextView) view.findViewById(R.id.tv_payment_order);

        // Single-record mode: each emission of receptionRecord replaces the shown record and
        // refills the controls. This observer follows the view lifecycle, so it is dropped when
        // the view is destroyed.
        if (doctorId != -1 && !clientCard.equals("")) {
            mViewModel.receptionRecord.observe(getViewLifecycleOwner(), new Observer<ReceptionRecord>() {
                @Override
                public void onChanged(ReceptionRecord receptionRecord) {
                    selectedRecord = receptionRecord;
                    fillControls(getContext(), receptionRecord);
                }
            });
        }

        // Registered with the fragment itself as owner, not the view lifecycle. When loading
        // finishes, initData re-resolves the record from the indices and refills the screen, and
        // only then is the progress bar hidden.
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showLoading();
                } else {
                    initData(getView());
                    hideLoading();
                }
            }
        });

        // Each new UserRecords value re-resolves the index. If the index now points past the end
        // of its list, the previous selection stays and is refilled.
        mViewModel.getUserRecords().observe(this, new Observer<UserRecords>() {
            @Override
            public void onChanged(UserRecords userRecords) {
                updateSelectedRecordAtIndex();
                if (selectedRecord == null)
                    return;

                fillControls(view.getContext(), selectedRecord);
            }
        });

    }

    /**
     * Clears the selection first, so if the index no longer resolves, fillControls is skipped
     * rather than redrawing an old record. In single-record mode no index is set, so this leaves
     * selectedRecord null.
     */
    @Override
    protected void initData(View view) {
        selectedRecord = null;
        updateSelectedRecordAtIndex();
        if (selectedRecord == null)
            return;

        fillControls(view.getContext(), selectedRecord);
    }

    /**
     * Checks approved, then waiting, then history, and takes the first index that is non-negative
     * and inside its list. Example: approved index 2 with two approved records fails the size
     * check and, with the other indices at -1, leaves selectedRecord as it was. Before the first
     * UserRecords value nothing changes.
     */
    private void updateSelectedRecordAtIndex() {
        if (mViewModel.getUserRecords().getValue() != null) {// если уже загрузили
            if (mApprovedIndex >= 0 && mViewModel.getUserRecords().getValue().approved.size() > mApprovedIndex) {
                selectedRecord = mViewModel.getUserRecords().getValue().approved.get(mApprovedIndex);
            } else if (mWaitingIndex >= 0 && mViewModel.getUserRecords().getValue().waiting.size() > mWaitingIndex) {
                selectedRecord = mViewModel.getUserRecords().getValue().waiting.get(mWaitingIndex);
            } else if (mHistoryIndex >= 0 && mViewModel.getUserRecords().getValue().history.size() > mHistoryIndex) {
                mIsHistory = true;
                selectedRecord = mViewModel.getUserRecords().getValue().history.get(mHistoryIndex);
            }
        }
    }

    /**
     * Rebuilds the whole screen from one record. It runs again on every emission, so it starts by
     * hiding and clearing all optional controls. Later steps switch on what the record needs, and
     * some override earlier ones: the record-state block hides buttons the payment block showed.
     */
    private void fillControls(final Context context, final ReceptionRecord selectedRecord) {

        System.out.println(selectedRecord);

        mbtnActionPay.setVisibility(View.GONE);
        mbtnAction.setVisibility(View.GONE);
        tvInfoAppNot.setVisibility(View.GONE);
        tvInfoAppNot2.setVisibility(View.GONE);
        mtvPaymentOrder.setVisibility(View.GONE);
        mbtnCancel.setVisibility(View.GONE);
        mrbRating.setVisibility(View.GONE);
        mrbRating.setRating(0f);
        mrbRating.setEnabled(true);
        metMessage.setVisibility(View.GONE);
        metMessage.setText("");
        metMessage.setEnabled(true);
        mbtnSend.setVisibility(View.GONE);
        mtvDiscount.setVisibility(View.GONE);
        mtvMessage.setVisibility(View.GONE);
        butActActPay.setVisibility(View.GONE);


        // Shows the short dotted date, followed by the time string when one is present.
        String dateTime = getDateTimeString(selectedRecord.date, selectedRecord.timeString);

        mtvClinicName.setText(selectedRecord.branchName);

        mtvDate.setText(dateTime);

        // mIsHistory only opens the history block here. The review block below can open it for
        // other records too.
        if (mIsHistory) {
            mllHistory.setVisibility(View.VISIBLE);
            metMessage.setVisibility(View.VISIBLE);
        } else {
            mllHistory.setVisibility(View.GONE);
        }

        // A record with a document id whose type is not 7 shows the document name in the doctor
        // slot, and INVISIBLE keeps the worker row's space. Otherwise both the worker and doctor
        // names are shown.
        if (selectedRecord.docId != null && selectedRecord.documentType != 7) {
            mtvDoctor.setText(selectedRecord.documentName);
            mtvDoctor.setVisibility(View.VISIBLE);
            mtvWorkerName.setVisibility(View.INVISIBLE);
        } else {
            mtvWorkerName.setText(selectedRecord.workerName);
            mtvWorkerName.setVisibility(View.VISIBLE);
            mtvDoctor.setText(selectedRecord.doctorName);
            mtvDoctor.setVisibility(View.VISIBLE);
        }
        // A zero discounted sum hides the price row. Otherwise the sum is rounded to two places:
        // 1234.565 shows as 1234.57.
        if (selectedRecord.sumDiscount == 0) {
            mllPrice.setVisibility(View.GONE);
        } else {
            mtvTotalPrice.setText(round(selectedRecord.sumDiscount, 2) + "");
            mllPrice.setVisibility(View.VISIBLE);
        }
        // Paid: the label turns green and is shown only for a positive sum. A partial document
        // payment, for example 500 of 1200, changes the label to the paid amount and brings back
        // the pay button for the rest.
        if (selectedRecord.paymentStatus) {
            if (selectedRecord.sumDiscount > 0)
                mtvPayState.setVisibility(View.VISIBLE);
            else
                mtvPayState.setVisibility(View.GONE);
            mtvPayState.setText("оплачено");
            mtvPayState.setTextColor(context.getResources().getColor(R.color.colorGreen));
            mbtnActionPay.setVisibility(View.GONE);

            if (selectedRecord.documentPaySum != null && selectedRecord.documentPaySum > 0) {
                if (selectedRecord.documentPaySum < selectedRecord.sumDiscount) {
                    mtvPayState.setText("оплачено " + selectedRecord.documentPaySum + ".");
                    mbtnActionPay.setVisibility(View.VISIBLE);
                }
            } else if (selectedRecord.order != null) {
                // Without a document payment, an order sum below the discounted sum is shown as
                // the paid amount, but the pay button stays hidden.
                if (selectedRecord.order.orderSum != null && selectedRecord.order.orderSum < selectedRecord.sumDiscount) {
                    mtvPayState.setText("оплачено " + selectedRecord.order.orderSum + ".");
                }
            }

            // A paid order with a date adds an invoice line with the order number and short date,
            // and hides the pay button again, overriding the partial-payment case above.
            if (selectedRecord.order != null) {
                if (!TextUtils.isEmpty(selectedRecord.order.orderDate) && selectedRecord.order.paymentStatus) {
                    mtvPaymentOrder.setVisibility(View.VISIBLE);
                    DateTimeHelper dth = new DateTimeHelper();
                    dth.Parce(selectedRecord.order.orderDate);
                    mtvPaymentOrder.setText("Cчёт №" + selectedRecord.order.orderNumber + " от " + dth.getShortDate());
                    mbtnActionPay.setVisibility(View.GONE);
                }
            }
        } else {
            // Unpaid: the label goes back to the colours captured in initUI. A partial document
            // payment still turns it green and shows the paid amount.
            mtvPayState.setText("не оплачено");
            mtvPayState.setTextColor(mPayStateDefaultColors);
            mtvPayState.setVisibility(View.VISIBLE);

            if (selectedRecord.documentPaySum != null && selectedRecord.documentPaySum > 0) {
                if (selectedRecord.documentPaySum < selectedRecord.sumDiscount) {
                    mtvPayState.setText("оплачено " + selectedRecord.documentPaySum + ".");
                    mtvPayState.setTextColor(context.getResources().getColor(R.color.colorGreen));
                }
            }

            // The pay button and its container appear only when something is owed. A zero sum
            // hides both the pay button and the status label.
            if (selectedRecord.sumDiscount > 0) {
                butActActPay.setVisibility(View.VISIBLE);
                mbtnActionPay.setVisibility(View.VISIBLE);
            } else {
                mbtnActionPay.setVisibility(View.GONE);
                mtvPayState.setVisibility(View.GONE);
            }
        }

        // Cancel is offered only for records without a document id. The record-state block below
        // can hide it again.
        if (selectedRecord.docId == null) {
            mbtnCancel.setVisibility(View.VISIBLE);
        }

        // Each service row shows cost times count: 750 times 2 gives 1500.
        List<NamePriceRVAdapter.NamePriceModel> models = new ArrayList<>();
        for (ServiceContextRow s : selectedRecord.services) {
            String servName = s.servName;
            double servicePrice = s.cost * s.count;
            models.add(new NamePriceRVAdapter.NamePriceModel(servName, servicePrice));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mrvServices.getContext(), linearLayoutManager.getOrientation());
        // fillControls runs many times on the same RecyclerView, so a divider is added only while
        // none is attached. The adapter is replaced on every run.
        if (mrvServices.getItemDecorationCount() == 0)
            mrvServices.addItemDecoration(dividerItemDecoration);
        NamePriceRVAdapter adapter = new NamePriceRVAdapter(context, models);
        mrvServices.setAdapter(adapter);
        // Three review cases. No document id and no rating hides the review controls. A document
        // id without a rating opens an editable rating, a message field and the send button. Any
        // existing rating is shown read-only, with its text, if any, in a plain TextView.
        if (selectedRecord.docId == null && (selectedRecord.review == null || selectedRecord.review.rating == null)) {
            mrbRating.setVisibility(View.GONE);
            mbtnSend.setVisibility(View.GONE);
            metMessage.setVisibility(View.GONE);
        } else if (selectedRecord.docId != null && (selectedRecord.review == null || selectedRecord.review.rating == null)) {
            mllHistory.setVisibility(View.VISIBLE);
            mrbRating.setVisibility(View.VISIBLE);
            metMessage.setVisibility(View.VISIBLE);
            mbtnSend.setVisibility(View.VISIBLE);
            mbtnSend.setOnClickListener(onMessageSendClick);
        } else {
            mllHistory.setVisibility(View.VISIBLE);
            mrbRating.setVisibility(View.VISIBLE);
            mrbRating.setRating(selectedRecord.review.rating);
            mrbRating.setEnabled(false);
            if (!TextUtils.isEmpty(selectedRecord.review.review)) {
                metMessage.setEnabled(false);
                metMessage.setText(selectedRecord.review.review);
                mtvMessage.setText(selectedRecord.review.review);
                metMessage.setVisibility(View.GONE);
                mtvMessage.setVisibility(View.VISIBLE);
            } else {
                metMessage.setEnabled(false);
                metMessage.setVisibility(View.GONE);
                mtvMessage.setVisibility(View.GONE);
            }
            mbtnSend.setVisibility(View.GONE);
        }

        // A discount line appears only when the full sum exceeds the discounted one: 2000 and 1800
        // give a discount of 200.0.
        if (selectedRecord.sum > selectedRecord.sumDiscount) {
            mtvDiscount.setVisibility(View.VISIBLE);
            mtvDiscount.setText("Скидка " + round(selectedRecord.sum - selectedRecord.sumDiscount, 2) + "₽");
        }

        // States 0 and 1 keep the buttons unless a cancellation is in progress, which relabels the
        // status and hides cancel, pay and the conference button. Every other state hides both
        // action buttons and shows the label. States 2, 3 and 4 get their own text and hide
        // cancel, while other values keep the payment text.
        if (selectedRecord.internetRecordState == 1 || selectedRecord.internetRecordState == 0) {
            if (selectedRecord.processOfCancellation) {
                mtvPayState.setText("В процессе отмены");
                mbtnCancel.setVisibility(View.GONE);
                mbtnAction.setVisibility(View.GONE);
                mbtnActionPay.setVisibility(View.GONE);
            }
        } else {
            mbtnAction.setVisibility(View.GONE);
            mbtnActionPay.setVisibility(View.GONE);
            mtvPayState.setVisibility(View.VISIBLE);
            if (selectedRecord.internetRecordState == 2) {
                mtvPayState.setText("Отклонено клиникой");
                mbtnCancel.setVisibility(View.GONE);
            } else if (selectedRecord.internetRecordState == 3) {
                mtvPayState.setText("Отменено");
                mbtnCancel.setVisibility(View.GONE);
            } else if (selectedRecord.internetRecordState == 4) {
                mtvPayState.setText("Отменено клиникой");
                mbtnCancel.setVisibility(View.GONE);
            }
        }

        // Package name, read from resources, of the app that must be installed before the
        // conference button is shown.
        String urlApp = getContext().getResources().getString(R.string.conferenceApp);

        // The conference button needs a conference URL and either a paid record or a zero sum. If
        // the required app is missing, the two info texts appear instead. In the remaining paths
        // the button is INVISIBLE, not GONE.
        if (!TextUtils.isEmpty(selectedRecord.conferenceUrl)) {
            int conferenceLinkIntervalAvailability = 0;
            if (selectedRecord.paymentStatus || selectedRecord.sumDiscount == 0) {
                if (appInstalledOrNot(urlApp)) {

                    mbtnAction.setVisibility(View.VISIBLE);
                    butActActPay.setVisibility(View.VISIBLE);
                    DateTimeHelper dth = new DateTimeHelper();
                    dth.Parce(selectedRecord.time);
                    DateTimeHelper curdate = new DateTimeHelper();
                    // With the interval fixed at 0 in this method, the time check is skipped and
                    // the button ends enabled. The clinic's interval is applied on click.
                    if (conferenceLinkIntervalAvailability > 0 && dth.differenceInMinutes(curdate) > conferenceLinkIntervalAvailability) {
                        mbtnAction.setEnabled(false);
                    } else
                        mbtnAction.setEnabled(true);
                } else {
                    tvInfoAppNot.setVisibility(View.VISIBLE);
                    tvInfoAppNot2.setVisibility(View.VISIBLE);
                }
            } else {
                mbtnAction.setVisibility(View.INVISIBLE);
                butActActPay.setVisibility(View.VISIBLE);
            }
        } else {
            mbtnAction.setVisibility(View.INVISIBLE);
            butActActPay.setVisibility(View.VISIBLE);
        }

        // Only GONE counts as hidden here, so an INVISIBLE conference button keeps the container
        // shown. This final check overrides every container visibility set above.
        if (mbtnAction.getVisibility() == View.GONE && mbtnActionPay.getVisibility() == View.GONE) {
            butActActPay.setVisibility(View.GONE);
        } else {
            butActActPay.setVisibility(View.VISIBLE);
        }

        Log.i("Vivi", "" + butActActPay.getVisibility());
        mbtnActionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online payment is allowed unless the clinic's setting turns it off, since the
                // default is true. When it is off, a short toast is shown and no order is created.
                boolean allowOnlinePayment = SettingsManager.getBooleanOption(
                        view.getContext(),
                        selectedRecord.medorgId,
                        SettingsManager.SettingType.AllowOnlinePayment.toString(), true);

                if (!allowOnlinePayment) {
                    Toast toast = Toast.makeText(getContext(), "Сервис оплаты времено не доступен!", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                UserDataManager um = ApplicationDataManager.getInstance(getContext()).getUserManager();
                UserDataModel currentUser = um.getCurrentUser();
                String barcode = um.getBarcodeObserver(getContext(), selectedRecord.medorgId, currentUser.PatientId);
                OrderPaymentInteractor.CreateOrderRequest model = new OrderPaymentInteractor.CreateOrderRequest();
                model.barcode = barcode;
                model.medorgId = selectedRecord.medorgId;
                model.phone = currentUser.Phone;

                // sourceType follows the factory used: 1 for waiting, 2 for approved, and 3
                // otherwise, which covers both history and single-record mode.
                if (mWaitingIndex >= 0) model.sourceType = 1; //Waiting
                else if (mApprovedIndex >= 0) model.sourceType = 2; //Approved
                else model.sourceType = 3; //History
                model.recordGUID = selectedRecord.internetEntryGUID;
                model.name = currentUser.Name;
                model.surname = currentUser.Surname;
                model.patronimic = currentUser.Patronymic;
                model.bornDate = currentUser.Birthdate;
                model.sex = currentUser.Gender;

                OrderPaymentInteractor paymentInteractor = new OrderPaymentInteractor();
                // This fragment is passed as the payment view, so the interactor can reach its
                // context, child fragment manager and loading view, and call onPaymentStart or
                // onPaymentError.
                paymentInteractor.payOrder(ReceptionRecordDescriptionFragment.this, model);
            }
        });

        // The documents button needs the clinic setting, which defaults to true, and at least one
        // medical data item on the record.
        boolean useMedicalRecord = SettingsManager.getBooleanOption(getContext(),
                selectedRecord.medorgId,
                SettingsManager.SettingType.UseMedicalRecords.toString(), true);

        if (selectedRecord.medicalDataCount > 0 && useMedicalRecord) {
            mbtnLoadingDocuments.setVisibility(View.VISIBLE);
        } else {
            mbtnLoadingDocuments.setVisibility(View.GONE);
        }

        mbtnLoadingDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is set on the shared documents view model before loading starts and
                // before EMRFragment opens, so that screen reads this record. The switch happens
                // only if the activity implements IFragmentChangingObserver.
                mDocumentsViewModel.setSelectedRecord(selectedRecord);
                mDocumentsViewModel.startRecordsLoading(v.getContext());
                if (requireActivity() instanceof IFragmentChangingObserver) {
                    IFragmentChangingObserver fch = (IFragmentChangingObserver) requireActivity();
                    fch.ChangeFragment(EMRFragment.newInstance(), TAG, true);
                }
            }
        });

        // Both info texts open the same dialog that a failed conference join shows.
        tvInfoAppNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToDownload();
            }
        });
        tvInfoAppNot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToDownload();
            }
        });
        mbtnAction.setOnClickListener(new View.OnClickListener() {// подключиться к конференции
            @Override
            public void onClick(View v) {
                // The clinic setting gives the join window in minutes, 20 by default, and 0 or
                // less turns the check off. If DateTimeHelper reports a difference above it, for
                // example 45 against 20, a dialog formatted with the interval is shown and nothing
                // else happens.
                int conferenceLinkIntervalAvailability = SettingsManager.getIntOption(v.getContext(), selectedRecord.medorgId, SettingsManager.SettingType.ConferenceLinkIntervalAvailability.toString(), 20);
                DateTimeHelper dth = new DateTimeHelper();
                dth.Parce(selectedRecord.time);
                DateTimeHelper curdate = new DateTimeHelper();
                if (conferenceLinkIntervalAvailability > 0 && dth.differenceInMinutes(curdate) > conferenceLinkIntervalAvailability) {

                    AlertDialog.Builder adb = new AlertDialog.Builder(v.getContext());
                    adb.setTitle("");
                    String mesFormat = getString(R.string.conference_will_be_available_later);
                    adb.setMessage(String.format(mesFormat, conferenceLinkIntervalAvailability));
                    adb.setIcon(android.R.drawable.ic_dialog_info);
                    adb.setPositiveButton(R.string.ok, null);
                    adb.show();
                    return;
                }

                Log.i("Intent", "2 + " + selectedRecord.conferenceUrl + " " + selectedRecord.conferenceUrlDirect);
                // Only the conference type compared here opens the direct URL through an
                // ACTION_VIEW intent, and only when the package named below is installed. Every
                // other case shows the info dialog.
                if (selectedRecord.conferenceType.equals("trueconf")) {

                    boolean isAppInstalled = appInstalledOrNot("com.trueconf.videochat");
                    if (isAppInstalled) {
                        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedRecord.conferenceUrlDirect));
                        startActivity(browseIntent);
                    } else {
                        intentToDownload();
                    }
                } else {
                    intentToDownload();
                }
            }
        });
    }

    /**
     * Shows AnotherAutorizationInfoFragment as a dialog on the activity's fragment manager, tagged
     * with this fragment's tag.
     */
    private void intentToDownload() {
        AnotherAutorizationInfoFragment anotherAutorizationInfoFragment = new AnotherAutorizationInfoFragment();
        anotherAutorizationInfoFragment.show(requireActivity().getSupportFragmentManager(), getTag());
    }

    //метод проверки наличия приложения в телефоне
    private boolean appInstalledOrNot(String uri) {
        // The argument is a package name. A NameNotFoundException from getPackageInfo means it is
        // not installed, and any successful lookup counts as installed.
        PackageManager packageManager = getContext().getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Hands back navigation to the activity. A successful review send uses it to leave the screen.
     */
    public void onBackPressed() {
        requireActivity().onBackPressed();
    }

    /**
     * Sums cost times count over all services, and a null list gives 0. Example: rows 750 times 2
     * and 300 times 1 give 1800.
     */
    private double getTotalServicePrice(List<ServiceContextRow> services) {
        double totalServicePrice = 0;
        if (services != null) {
            for (ServiceContextRow service : services) totalServicePrice += service.cost * service.count;
        }
        return totalServicePrice;
    }

    /**
     * Parses the date with DateTimeHelper and formats it as a short dotted date. A null time
     * leaves only the date; otherwise a space and the time are appended unchanged.
     */
    private String getDateTimeString(String date, String time) {
        DateTimeHelper d = new DateTimeHelper();
        d.Parce(date);

        final StringBuilder datetime = new StringBuilder();
        datetime.append(d.getShortDottedDate());
        if (time != null) {
            datetime.append(" ");
            datetime.append(time);
        }
        return datetime.toString();
    }

    /**
     * Posted through runOnUiThread so callers off the main thread can use it. requireActivity
     * throws if the fragment is detached.
     */
    @Override
    public void showLoading() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPb.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Hides with INVISIBLE, so the bar keeps its layout space.
     */
    @Override
    public void hideLoading() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPb.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    /**
     * Returns the child fragment manager, so anything the payment interactor shows through it
     * belongs to this fragment.
     */
    @Override
    public FragmentManager getViewFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Leaves this screen once payment starts. It does nothing when the fragment is no longer
     * attached.
     */
    @Override
    public void onPaymentStart() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * The fragment is its own loading view, so payment progress drives the same progress bar.
     */
    @Override
    public ILoadingView getloadingView() {
        return this;
    }

    /**
     * The message is shown through ToastMaster on the UI thread.
     */
    @Override
    public void onPaymentError(String message) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastMaster.Message(getContext(), message);
            }
        });
    }

    /**
     * Inner class so it can reach mViewModel and the shown record. It rebuilds the records state
     * for that record's clinic and branch and reloads, and does nothing while no record is selected.
     */
    public class NecessityUpdateRecordsBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string the receiver is registered for. Any component sending it makes a resumed
         * instance of this screen reload its records.
         */
        public static final String RECEPTION_RECORD_BROADCAST = "ru.jalnezo.reception_record";

        @Override
        public void onReceive(Context context, Intent intent) {
            SLogger.e(TAG, "Сработал приёмник широковещательного сообщения на обновление данных!");
            // The broadcast is ignored without a view model or a shown record. Otherwise a records
            // state is built from the record's clinic and branch ids and set before the reload
            // starts.
            if (mViewModel != null && selectedRecord != null) {
                mViewModel.setUserRecordsViewModelState(ReceptionRecordsFragment.getViewModelState(context, selectedRecord.medorgId, selectedRecord.branchId));
                mViewModel.startRecordsLoading(context);
            }
        }
    }

    /**
     * Exceptions, such as unregistering a receiver that is not registered, are caught and printed.
     * receiver is cleared only when unregistering succeeds.
     */
    public void unregisterBroadcastReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any earlier receiver first so only one instance is registered at a time, then
     * registers a new one for RECEPTION_RECORD_BROADCAST.
     */
    private void registerBroadcastReceiver(Context context) {
        if (receiver != null)
            unregisterBroadcastReceiver(context);
        try {
            receiver = new NecessityUpdateRecordsBroadcastReceiver();
            context.registerReceiver(receiver, new IntentFilter(NecessityUpdateRecordsBroadcastReceiver.RECEPTION_RECORD_BROADCAST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two work modes with ids 1 and 2, kept in typeId.
     */
    enum workMode {
        OneLoadReception(1),
        MORELoadReception(2);

        final int typeId;

        workMode(int id) {
            this.typeId = id;
        }
    }

    /**
     * Rounds half up to the given number of places. A negative count throws
     * IllegalArgumentException.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Going through Double.toString uses the shortest decimal form, so 2.675 rounds to 2.68.
        // new BigDecimal(2.675) would hold the binary value just below it and round to 2.67.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


}
