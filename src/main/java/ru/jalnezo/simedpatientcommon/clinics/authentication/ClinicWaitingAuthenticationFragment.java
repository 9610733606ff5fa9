/*
 * Shows a waiting screen while a patient's authorization with a clinic is requested and checked,
 * then hands control back to the hosting chain manager. On view creation it reads the clinic and
 * patient ids from its arguments and looks up local authentication rows. From those rows it either
 * sends a new request through ClinicAuthorizer, reports success at once, or shows a
 * finished-without-success state. A successful send is stored in the database and starts
 * AuthorizationCheckerService, whose results arrive through a receiver keyed by patient id; each
 * result refreshes the message, and a finished result completes the chain step. Two buttons stop
 * the service and remove the profile, or the profile and the phone account, before moving on. The
 * db helper is created in initData and used by later steps, so initUI and initData must run before
 * anything reads it.
 */
package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationBroadcastReceiver;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AccountUtils;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationDBInteractor;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationHttpInteractor;
import ru.jalnezo.simedpatientcommon.authorization.v2.ClinicAuthorizer;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ServiceHelper;
import ru.jalnezo.simedpatientcommon.log.AddToLogAsync;

public class ClinicWaitingAuthenticationFragment extends Fragment implements ClinicAuthenticationPresenter.IClinicAuthenticationView, IChainManager.IChainElement {

    /**
     * Argument keys under which newInstance stores the ids that onCreate reads back.
     */
    private static final String ARG_CLINIC_ID = "arg_clinicId";
    private static final String ARG_PATIENT_ID = "arg_patient_id";
    private int mClinicId;
    /**
     * Starts at -1 so that, without an arguments bundle, the negative check in initData rejects
     * the fragment; when arguments exist but lack the key, Bundle.getInt gives 0 instead.
     */
    private int mPatientId = -1;
    private TextView tvDetailProblemInfo;
    private TextView tvMessage;
    private TextView tvTitleMessage;
    private Button btnRemoveProfile;
    private Button btnRemovePhoneAndProfile;
    /**
     * Host context cast in settingListener; it receives the completion callbacks that move the
     * flow to the next chain step.
     */
    private IChainManager mChainManager;
    private ProgressBar pbRegistration;
    /**
     * Created in initData; every database read here goes through it, so any method using it must
     * run after initData.
     */
    private DBHelper db;
    private final static String TAG = "ClinicWaitingAuthenticationFragment";
    /**
     * Extra key, sent with the value "True" only when both profile and phone are removed.
     */
    public final static String ARG_ON_START = "on_start";
    /**
     * One receiver per fragment, registered in onCreateView and unregistered in onDestroyView, so
     * each view lifetime pairs one register with one unregister.
     */
    private final AuthorizationBroadcastReceiver receiver = new AuthorizationBroadcastReceiver();

    /**
     * Gets the broadcast extras; it always refreshes the message from the database first, and
     * completes this step only when FINISH is true.
     */
    AuthorizationBroadcastReceiver.OnReceive onAuthorizationReceive = new AuthorizationBroadcastReceiver.OnReceive() {
        @Override
        public void onReceive(Bundle bundle) {
            boolean finished = false;
            // A missing key leaves finished false, so that broadcast only updates the screen.
            if (bundle.containsKey("FINISH")) {
                finished = bundle.getBoolean("FINISH");
            }
            AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment onAuthorizationReceive", "finished - " + finished);
            updateTextViewMessageAtDbAuthorizationInformation();
            if (finished) {
                successfulCompletion(TAG, null);
            }
        }
    };


    /**
     * Packs both ids into the arguments bundle so they survive fragment recreation; for example,
     * newInstance(5, 12) gives clinic 5 and patient 12 in onCreate.
     */
    public static ClinicWaitingAuthenticationFragment newInstance(int clinicId, int patienId) {
        ClinicWaitingAuthenticationFragment fragment = new ClinicWaitingAuthenticationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_PATIENT_ID, patienId);

        fragment.setArguments(args);
        return fragment;
    }

    public ClinicWaitingAuthenticationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mPatientId = getArguments().getInt(ARG_PATIENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Order matters: initUI binds the views and the chain manager, and initData needs those
        // views and creates db. The receiver is registered last because its callback reads db and
        // the views.
        View view = inflater.inflate(R.layout.fragment_clinic_waiting_authentication, container, false);
        initUI(view);
        initData(view);
        registerBroadcastReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerBroadcastReceiver in onCreateView, so broadcasts stop reaching views
        // that are being destroyed.
        unregisterBroadcastReceiver();
    }

    private void settingListener() {
        // Fails fast when the host does not implement IChainManager, because both buttons and the
        // completion methods call through mChainManager.
        if (!(requireContext() instanceof IChainManager)) {
            throw new RuntimeException(requireContext() + " must implement IChainManager");
        }
        mChainManager = (IChainManager) getContext();
    }

    private void initUI(View view) {
        settingListener();
        tvMessage = view.findViewById(R.id.message);
        tvDetailProblemInfo = view.findViewById(R.id.detailProblemInfo);
        tvTitleMessage = view.findViewById(R.id.title_message);
        btnRemoveProfile = view.findViewById(R.id.btn_remove_profile);
        btnRemovePhoneAndProfile = view.findViewById(R.id.btn_remove_phone);
        pbRegistration = view.findViewById(R.id.comm_registration_progress_bar);
        // The bar stays visible until a stored message or a broadcast result hides it.
        pbRegistration.setVisibility(View.VISIBLE);

        btnRemoveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the checker service before the profile and authentication rows it reports
                // on are deleted.
                ServiceHelper.StopService(getContext(), AuthorizationCheckerService.class);
                removeProfile();
                // Completes with null args; the other button adds ARG_ON_START so the chain
                // manager can tell the two paths apart.
                mChainManager.onSuccessfulCompletion(TAG, null);
            }
        });


        btnRemovePhoneAndProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceHelper.StopService(getContext(), AuthorizationCheckerService.class);
                removeUserAndPhone();
                HashMap<String, String> args = new HashMap<>();
                args.put(ARG_ON_START, "True");
                mChainManager.onSuccessfulCompletion(TAG, args);
            }
        });
        // The detail text and both removal buttons start hidden; updateStartMessage or a broadcast
        // result shows them once a request has finished without success.
        tvDetailProblemInfo.setVisibility(View.INVISIBLE);
        btnRemoveProfile.setVisibility(View.INVISIBLE);
        btnRemovePhoneAndProfile.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only stops AuthorizationCheckerService if it is running; a new start happens later in
     * initListener, after the request succeeds.
     */
    private void restartService() {
        boolean serviceIsStarted = ServiceHelper.ServiceIsStarted(getContext(), AuthorizationCheckerService.class);
        if (serviceIsStarted) {
            ServiceHelper.StopService(getContext(), AuthorizationCheckerService.class);
        }
    }

    private void initData(View view) {
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment" + "initData 183", "clinicId-" + mClinicId + " patientId-" + mPatientId);
        // The patient id must not be negative; -1 means no arguments were supplied.
        if (mPatientId < 0) {
            throw new RuntimeException("ClinicWaitingAuthenticationFragment patinetId = " + mPatientId);
        }
        ClinicDataModel clinic = ApplicationDataManager.getInstance(view.getContext()).getClinicManager().getLocalClinic(mClinicId);
         // Assigned before initState because onlyFinishedAuthorizationAndNotEmpty and
         // updateStartMessage both read from it.
         db = new DBHelper(requireContext());
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "initData 196", "Clinic" + clinic);
        if (clinic != null) {
            // Fills the {CLINIC_NAME} placeholder in the layout text; if the clinic is not stored
            // locally, the placeholder stays as it is.
            tvTitleMessage.setText(tvTitleMessage.getText().toString().replace("{CLINIC_NAME}", clinic.getName()));
        }
        initState();
    }

    private void initState() {
        // Result codes: 0 means no authentication rows at all, 1 means already authorized, 2 means
        // a request is still pending, 3 means it finished without success, and -1 means rows exist
        // but none fits this pair. The -1 case starts a new request.
        int onlyFinishedAndNotEmpty = onlyFinishedAuthorizationAndNotEmpty(mClinicId, mPatientId);
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "initData 184", " onlyFinishedAndNotEmpty " + onlyFinishedAndNotEmpty);
        // The same model is captured by the listener so its patient id, clinic id and phone can be
        // stored with the response.
        RegistrationRequestModel model = ClinicAuthenticationPresenter.getRegistrationRequestModel(this, mClinicId);
        ClinicAuthorizer clinicAuthorizer = new ClinicAuthorizer(getContext());
        // Only code 0 stops a running checker service before sending; codes 2 and -1 send without
        // touching it. Codes 1 and 3 send nothing.
        if (onlyFinishedAndNotEmpty == 0) {
            restartService();
            clinicAuthorizer.startUserAuthorization(model, initListener(model));
            AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "initData 195", " Model  " + model);
            updateStartMessage(false);
        } else if (onlyFinishedAndNotEmpty == 1) {
            // An authorized pair skips the request and completes this chain step at once.
            successfulCompletion(TAG, null);
        } else if (onlyFinishedAndNotEmpty == 2) {
            updateStartMessage(false);
            clinicAuthorizer.startUserAuthorization(model, initListener(model));
        } else if (onlyFinishedAndNotEmpty == 3) {
            updateStartMessage(true);
        } else if (onlyFinishedAndNotEmpty == -1) {
            updateStartMessage(false);
            clinicAuthorizer.startUserAuthorization(model, initListener(model));
        }
    }

    /**
     * Callbacks can arrive after the fragment has detached, which is why onPostExecute checks
     * getContext before each use.
     */
    private OnSimpleProcessingChangesListener<RegistrationResponseModel> initListener(RegistrationRequestModel model) {
        return new OnSimpleProcessingChangesListener<RegistrationResponseModel>() {
            @Override
            public void onPostExecute(RegistrationResponseModel result) {
                if (result != null && getContext() != null) {
                    // Records the ActionGUID against patient, clinic and phone, so the local
                    // lookup later finds a row for this pair.
                    AuthorizationDBInteractor.addNewAuthenticationInformation(requireContext(),
                            "AuthorizationCheckerService",
                            result.ActionGUID,
                            model.Patient.PatientId,
                            model.ClinicId,
                            model.Patient.Phone);
                    // Start extras are built from both the request and the response, then the
                    // checker service is started; it sends results back by broadcast.
                    Map<String, String> initData = AuthorizationHttpInteractor.getServiceCheckerInitializationData(requireContext(), model, result);
                    AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "iinitListener 220", " RegistrationResponseModel  " + result);
                    ServiceHelper.StartService(requireContext(), AuthorizationCheckerService.class, initData);
                } else if (getContext() != null) {
                    // A null result with an attached context shows the failure message instead of
                    // starting the service.
                    setMessageOnMainThread(requireContext(), "Не удалось отправить запрос на авторизацию. Зайдите в приложение позднее");
                }

            }

            @Override
            public void onCancelled() {
                // Cancellation and error both show the same failure text; onError also appends the
                // exception's localized message.
                String message = "Не удалось отправить запрос на авторизацию. Зайдите в приложение позднее";
                setMessageOnMainThread(requireContext(), message);
                AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "onCancelled 230", message);
            }


            @Override
            public void onError(Exception ex) {
                String message = "Не удалось отправить запрос на авторизацию. Зайдите в приложение позднее. \n" + ex.getLocalizedMessage();
                setMessageOnMainThread(requireContext(), message);
                AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "onError 237", " RegistrationResponseModel  " + ex.getLocalizedMessage());

            }
        };
    }

    /**
     * Posts to the main looper because listener callbacks may run off the UI thread, and TextView
     * updates must run on it; the toast and the message text are set together.
     */
    private void setMessageOnMainThread(Context context, String message) {
        Handler mainHandler = new Handler(context.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "setMessageOnMainThread 247", " message " + message);
                ToastMaster.Message(context, message);
                tvMessage.setText(message);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Scans all authentication rows in list order and returns on the first row matching both ids,
     * so with duplicates only the first match counts. For example, a row with clinic 5, patient
     * 12, isSuccess false and isFinished true gives 3.
     */
    private int onlyFinishedAuthorizationAndNotEmpty(int clinicId, int patientId) {
        List<AuthenticationDataModel> listAuth = db.ReadAllAuthenticationData();
        if (listAuth.size() == 0) {
            return 0;
        } else {
            for (AuthenticationDataModel auth : listAuth) {
                if ((clinicId == auth.clinicId) && (patientId == auth.patientId)) {
                    // Success is checked before the finished flag, so a row with both set gives 1,
                    // not 3.
                    if (auth.isSuccess) {
                        return 1;
                    } else if (auth.isFinished) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
            // With no matching authentication row, a patient linked to this clinic with a
            // non-empty barcode still counts as authorized.
            List<Clinic_PatientDataModel> listPatient = db.ReadClinic_Patients(clinicId);
            for (Clinic_PatientDataModel clinic_patientDataModel : listPatient) {
                // Может не совпасть номер телефона так и идентификатор пациента
                if ((clinic_patientDataModel.PatientId == patientId) && (!clinic_patientDataModel.Barcode.equals(""))) {
                    return 1;
                }
            }
            return -1;
        }
    }

    /**
     * Joins each row's string form, each prefixed by a space, for the log entry only.
     */
    private String arrayToStr(List<AuthenticationDataModel> listAuth) {
        StringBuilder s = new StringBuilder();
        for (AuthenticationDataModel authenticationDataModel : listAuth) {
            s.append(" ").append(authenticationDataModel);
        }
        return s.toString();
    }

    /**
     * Collects the non-empty messages of rows for this clinic and patient, one per line, and hides
     * the progress bar once one is found. With finished true, the text gets a fixed prefix and
     * both removal buttons appear; otherwise the detail hint shows only when some message exists.
     */
    private void updateStartMessage(boolean finished) {
        List<AuthenticationDataModel> listAuth = db.ReadAllAuthenticationData();
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "ClinicWaitingAuthenticationFragment " + "updateStartMessage 281", " isFinish - " + finished + " listAuth " + arrayToStr(listAuth));
        StringBuilder text = new StringBuilder();
        if (listAuth.size() > 0) {
            for (AuthenticationDataModel auth : listAuth) {
                if ((!TextUtils.isEmpty(auth.message)) && (mClinicId == auth.clinicId) && (mPatientId == auth.patientId)) {
                    text.append(auth.message).append("\n");
                    pbRegistration.setVisibility(View.GONE);
                }
            }
        }
        if (finished) {
            tvMessage.setText("Процесс авторизации завершен. \n" + text);
            tvDetailProblemInfo.setVisibility(View.GONE);
            btnRemoveProfile.setVisibility(View.VISIBLE);
            btnRemovePhoneAndProfile.setVisibility(View.VISIBLE);
            pbRegistration.setVisibility(View.GONE);
        } else {
            tvMessage.setText(text.toString());
            if (text.length() > 0) {
                tvDetailProblemInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the removed user, or null when there is no current user, in which case nothing is
     * deleted. Rows are deleted by the current user's id, not by mPatientId.
     */
    private UserDataModel removeProfile() {
        UserDataManager userDataManager = UserDataManager.getInstance(getContext());
        UserDataModel user = userDataManager.getCurrentUser();
        if (user == null) {
            return null;
        }
        int userId = user.PatientId;
        userDataManager.removeAccount();
        db.DeletePatientData(userId);
        db.DeleteAuthenticationInformation(mClinicId, userId);
        return user;
    }

    private void removeUserAndPhone() {
        // Phone removal uses the phone of the returned user, so without a current user neither
        // step runs.
        UserDataModel removedUser = removeProfile();
        if (removedUser != null) {
            removePhone(removedUser.Phone);
        }
    }

    private void removePhone(String username) {
        // The user's phone string serves as the account name.
        AccountUtils.getInstance(getContext()).removeUserAccount(username);
    }

    public void registerBroadcastReceiver() {
        // The action ends with the patient id, so only broadcasts for this patient match the
        // filter; the sender must build the same string.
        String action = "ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR" + mPatientId;
        SLogger.d(TAG, "register" + action);
        receiver.setListener(onAuthorizationReceive);
        // Registered on the activity as not exported, so other apps' broadcasts are not delivered
        // to it.
        ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
        ToastMaster.Debug(getContext(), "Приёмник включен");
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " registerBroadcastReceiver 337", "Приёмник включен action " + action);
    }

    public void unregisterBroadcastReceiver() {
        receiver.removeListener();
        // Unregisters on the activity, the same context used for registration.
        getActivity().unregisterReceiver(receiver);
        ToastMaster.Debug(getContext(), "Приёмник выключён");
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " unregisterBroadcastReceiver 345", "Приёмник выключен");
    }

    @Override
    public void onRegistrationRequestComplete(RegistrationResponseModel registrationResponse) {
        if (registrationResponse != null) {
            // Stores a new row marked neither successful nor finished, which the local lookup
            // reads as pending (code 2) for that patient and clinic.
            db.AddAuthenticationInformation("Registration",
                    registrationResponse.patientId,
                    registrationResponse.clinicId,
                    registrationResponse.phone,
                    false,
                    false,
                    registrationResponse.ActionGUID, "");
            AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " onRegistrationRequestComplete 354", "Регистрация завершена. Добавление сведений о регистрации в базу данных. registrationResponse = " + registrationResponse);
        }
    }

    @Override
    public void setRegistrationError(String error) {

    }

    /**
     * Formats each entry as a "key : value" line for logging; null args give an empty string.
     */
    private String getHash(HashMap<String, String> args) {
        StringBuilder s = new StringBuilder();
        if (args != null) {
            for (String key : args.keySet()) {
                s.append(key).append(" : ").append(args.get(key)).append("\n");
            }
        }
        return s.toString();
    }

    @Override
    public void successfulCompletion(String tag, HashMap<String, String> args) {
        // Without a chain manager the call is dropped; mChainManager is set in initUI.
        if (mChainManager != null) {
            AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + "successfulCompletion 374", "tag " + tag + " successfulCompletion" + getHash(args));
            mChainManager.onSuccessfulCompletion(tag, args);
        }
    }

    @Override
    public void failedCompleteon(String tag, String message) {
        if (mChainManager != null) {
            AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " failedCompleteon 383", "tag " + tag);
            mChainManager.onFailedCompleteon(tag, message);
        }
    }

    /**
     * Sets the message of each matching row in turn, so with several matches the last one's
     * message stays. A match that finished without success also shows the detail hint and both
     * removal buttons.
     */
    private void updateTextViewMessageAtDbAuthorizationInformation() {
        pbRegistration.setVisibility(View.GONE);
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " updateTextViewMessageAtDbAuthorizationInformation", "");
        List<AuthenticationDataModel> auth = db.ReadAllAuthenticationData();
        for (AuthenticationDataModel a : auth) {
            if (a.clinicId == mClinicId && a.patientId == mPatientId) {
                tvMessage.setText(a.message);
                if (!a.isSuccess && a.isFinished) {
                    AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " updateTextViewMessageAtDbAuthorizationInformation", a.toString());
                    tvDetailProblemInfo.setVisibility(View.VISIBLE);
                    btnRemoveProfile.setVisibility(View.VISIBLE);
                    btnRemovePhoneAndProfile.setVisibility(View.VISIBLE);
                    pbRegistration.setVisibility(View.GONE);
                }
            }
        }
    }

}
