/*
 * Bottom sheet that shows how a patient's authorization at one clinic is progressing. It takes the
 * clinic and patient ids from its arguments and first shows any stored message for that pair.
 * Unless the pair already has stored records and all of them are finished, it builds a
 * registration request and sends it through ClinicAuthorizer. On a reply, it stores the ActionGUID
 * in the authorization database and starts AuthorizationCheckerService. While started, the sheet
 * listens for a broadcast whose action ends with the patient id, and on each one it rereads the
 * stored records and refreshes its text. A finished, successful authorization closes the sheet
 * after a pause; a finished, failed one shows buttons for removing the profile. The host activity
 * must implement IFragmentChangingObserver.
 */
package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationBroadcastReceiver;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationDBInteractor;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationHttpInteractor;
import ru.jalnezo.simedpatientcommon.authorization.v2.ClinicAuthorizer;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ServiceHelper;
import ru.jalnezo.simedpatientcommon.custom.selectUser.UpdateDataUserListener;
import ru.jalnezo.simedpatientcommon.log.AddToLogAsync;
import ru.jalnezo.simedpatientcommon.profile.newProfile.AddProfileFragment;

public class ClinicBottomWaitingAuthenticationFragment extends BottomSheetDialogFragment {

    public static final String ARG_ON_START = "on_start";
    private static final String ARG_CLINIC_ID = "arg_clinicId";
    private static final String ARG_PATIENT_ID = "arg_patient_id";
    private static final String TAG = "ClinicAuthFragment";

    /**
     * Both ids come from the arguments in onCreate and stay 0 when no arguments were set.
     */
    private int mClinicId;
    private int mPatientId;
    private TextView tvMessage;
    private TextView tvDetailProblemInfo;
    private ProgressBar pbRegistration;

    private Button btnRemoveProfile;
    private Button btnRemovePhoneAndProfile;
    private TextView tvTitleMessage;
    private ImageView ivClose;
    /**
     * Optional callback, notified after each refresh that found a stored record.
     */
    private UpdateDataUserListener updateDataUserListener;
    /**
     * A single receiver instance, registered in onStart and unregistered in onStop, so it is
     * reused across start and stop cycles.
     */
    private AuthorizationBroadcastReceiver receiver = new AuthorizationBroadcastReceiver();

    /**
     * The host activity, set in onAttach. It is used to switch to the add-profile screen.
     */
    private IFragmentChangingObserver mListener;

    /*
     * Входные пармаметры: идентификатор клиники, и индификатор "главного" пациента, для которого открывается текущий фрагмент
     * Алгоритм: если результата регистрации для текущего пательта нет, то осуестляется регистрация для пациента, а в фрагменте выводится "результат отправки" с последующей "анимацией генератора запросов"
     *      Если регистрация для текущего пациента уже была, то информация о результах обновляютя,
     *          если фрагменты активны и подключены к базе данных, они получают информацию с задержкой информации.
     * */
    public static ClinicBottomWaitingAuthenticationFragment newInstance(int clinicId, int patientId) {
        // The ids go into the arguments Bundle, which Android keeps when it recreates the
        // fragment, rather than into fields.
        ClinicBottomWaitingAuthenticationFragment fragment = new ClinicBottomWaitingAuthenticationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_PATIENT_ID, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the sheet fully expanded with peek height 0, so it never rests half-shown.
        // design_bottom_sheet is the Material container id, which is why the R import here is
        // Material's. A missing dialog or container throws AssertionError.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        if (dialog == null) {
            throw new AssertionError();
        }

        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);

        if (bottomSheet == null) {
            throw new AssertionError();
        }

        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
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
        // Inflate the layout for this fragment
        View view = null;
        // The layout comes from the app's own R, written out in full because the imported R is
        // Material's.
        view = inflater.inflate(ru.jalnezo.simedpatientcommon.R.layout.clinic_waiting_authentication_for_ather_user, container, false);

        initUI(view);
        initData(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    private void initUI(View view) {
        tvMessage = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.message);
        tvDetailProblemInfo = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.detailProblemInfo);
        tvTitleMessage = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.title_message);
        ivClose = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.iv_close);
        pbRegistration = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.comm_registration_progress_bar);

        btnRemoveProfile = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.btn_remove_profile);
        btnRemovePhoneAndProfile = view.findViewById(ru.jalnezo.simedpatientcommon.R.id.btn_remove_phone);

        // Stops the status checker, deletes the user and its authorization records, closes the
        // sheet, and then asks the host to show AddProfileFragment.
        btnRemoveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // остановить сервис отправки запросов
                ServiceHelper.StopService(getContext(), AuthorizationCheckerService.class);
                // Повторно предложениие добавить профиль
                removeUser();
                dismiss();
                AddProfileFragment addProfileFragment = new AddProfileFragment();
                mListener.ChangeFragment(addProfileFragment, "AddProfileFragment", true);
            }
        });

        // This button only deletes the user and its records and closes the sheet. It neither stops
        // the checker service nor opens another screen.
        btnRemovePhoneAndProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeUser();
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Hidden until updateStartMessage decides what to show. INVISIBLE keeps their layout
        // space, so the sheet does not change height later.
        tvDetailProblemInfo.setVisibility(View.INVISIBLE);
        btnRemoveProfile.setVisibility(View.INVISIBLE);
        btnRemovePhoneAndProfile.setVisibility(View.INVISIBLE);

    }

    public void setUpdateDataUserListener(UpdateDataUserListener updateDataUserListener) {
        this.updateDataUserListener = updateDataUserListener;
    }

    private void initData(View view) {
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + "initData 190", "clinicId-" + mClinicId + " patientId-" + mPatientId);

        // A negative patient id stops with an exception; zero passes.
        if(mPatientId < 0) {
            throw new RuntimeException("ClinicWaitingAuthenticationFragment patinetId = "+ mPatientId);
        }
        pbRegistration.setVisibility(View.VISIBLE);


        ClinicDataModel clinic = ApplicationDataManager.getInstance(view.getContext()).getClinicManager().getLocalClinic(mClinicId);
        if (clinic != null) {
            // Fills the {CLINIC_NAME} placeholder in the title text from the layout with the
            // stored clinic name.
            tvTitleMessage.setText(tvTitleMessage.getText().toString()
                    .replace("{CLINIC_NAME}", clinic.getName()));
        }

        // Shows the stored message at once, before any request is sent.
        findBdStartMessage();

        //если записи аутенфикации непустые и записи завершены
        boolean onlyFinishedAndNotEmpty = onlyFinishedAuthorizationAndNotEmpty(view.getContext(), mClinicId, mPatientId);

        // тут получим данные для возходящего запроса на сервер
        if (!onlyFinishedAndNotEmpty) {
            // Built for the given patient id, not the current user, so the patient must exist
            // locally.
            final RegistrationRequestModel model = ClinicAuthenticationPresenter.getRegistrationRequestModel(
                    getContext(),
                    mClinicId, mPatientId);

            // определить штрих код
            model.Patient.MainPatientCode = UserDataManager.getInstance(getContext())
                    .getBarcodeObserver(DataPathDefault.clinicIdLoadFromXml(view.getContext()), UserDataManager.ID_MAIN_USER_IN_BD);

            final Context context = view.getContext();
            AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, TAG + " model for request ", model.toString());

            new ClinicAuthorizer(context).startUserAuthorization(model, new OnSimpleProcessingChangesListener<RegistrationResponseModel>() {
                @Override
                public void onPostExecute(RegistrationResponseModel result) {
                    // A non-null reply is saved as a new authentication record keyed by the
                    // ActionGUID, patient, clinic and phone. Then the checker service starts with
                    // settings built from the request and the reply. A null reply shows the
                    // failure text and closes the sheet.
                    if (result != null && context != null) {
                        // завершение отправки заявки
                        // сохраняем первоначальное сообщение
                        //Запускаем проверку авторизации
                        AuthorizationDBInteractor.addNewAuthenticationInformation(context,
                                "AuthorizationCheckerService",
                                result.ActionGUID,
                                model.Patient.PatientId,
                                model.ClinicId,
                                model.Patient.Phone);
                        Map<String, String> initData = AuthorizationHttpInteractor
                                .getServiceCheckerInitializationData(context, model, result);
                        ServiceHelper.StartService(context, AuthorizationCheckerService.class,
                                initData);

                    } else {
                        setMessageOnMainThread(context, "Не удалось отправить запрос на авторизацию. " +
                                "Зайдите в приложение позднее");
                    }
                }

                @Override
                public void onCancelled() {
                    setMessageOnMainThread(context, "Не удалось отправить запрос на авторизацию. " +
                            "Зайдите в приложение позднее");
                }

                @Override
                public void onError(Exception ex) {
                    // The exception's localized text is added after a line break so the user sees
                    // the cause.
                    setMessageOnMainThread(context, "Не удалось отправить запрос на авторизацию. " +
                            "Зайдите в приложение позднее. \n" + ex.getLocalizedMessage());
                }
            });

        }
        // Runs right after the request is handed off, so it reflects records already stored. Later
        // changes arrive through the broadcast receiver.
        updateStartMessage();

    }

    /**
     * Scans all stored records. Each matching record with a non-empty message overwrites the text,
     * so the last match wins, and any match hides the progress bar.
     */
    private void findBdStartMessage() {
        DBHelper db = new DBHelper(getContext());
        List<AuthenticationDataModel> listAuth = db.ReadAllAuthenticationData();
        for (AuthenticationDataModel authenticationDataMode : listAuth) {
            if (authenticationDataMode.clinicId == mClinicId &&
                    authenticationDataMode.patientId == mPatientId &&
                    authenticationDataMode.message != null &&
                    !authenticationDataMode.message.equals("")) {
                tvMessage.setText(authenticationDataMode.message);
                pbRegistration.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins every non-empty message for this clinic and patient, each followed by a newline, and
     * returns the last matching record with its message replaced by the joined text. For example,
     * messages "A" then "B" give "A\nB\n" on the second record. Its isFinished and isSuccess
     * decide what updateStartMessage shows. The result is null when nothing matches.
     */
    private AuthenticationDataModel findAuthenticationMessage() {
        DBHelper db = new DBHelper(getContext());
        List<AuthenticationDataModel> listAuth = db.ReadAllAuthenticationData();
        String text = "";
        AuthenticationDataModel authenticationDataModel = null;
        if (listAuth.size() > 0) {
            for (AuthenticationDataModel auth : listAuth) {
                if (TextUtils.isEmpty(auth.message))
                    continue;
                if (mClinicId == auth.clinicId && mPatientId == auth.patientId) {
                    text += auth.message + "\n";
                    pbRegistration.setVisibility(View.GONE);
                    authenticationDataModel = auth;
                }
            }
        }
        if(authenticationDataModel!=null) {
            authenticationDataModel.message = text;
            return authenticationDataModel;
        }
        return null;
    }

    /**
     * If nothing is stored, it returns early without touching the views or notifying the listener.
     */
    private void updateStartMessage() {
        AuthenticationDataModel auth = findAuthenticationMessage();
        if (auth == null)
            return;
        // A finished record with success closes the sheet after a pause. A finished record without
        // success reveals the two removal buttons. An unfinished record shows the joined text and
        // the detail hint.
        if (auth.isFinished) {
            tvMessage.setText("Процесс авторизации завершен. \n" + auth.message);
            tvDetailProblemInfo.setVisibility(View.GONE);
            // если авторизация успешна, то закрываем
            if (auth.isSuccess) {
                // закрываем по таймеру
                close();
            } else {
                // если нет, то, предлагаем действия
                btnRemoveProfile.setVisibility(View.VISIBLE);
                btnRemovePhoneAndProfile.setVisibility(View.VISIBLE);
            }
        } else {
            tvMessage.setText(auth.message);
            if (auth.message.length() > 0) {
                tvDetailProblemInfo.setVisibility(View.VISIBLE);
            }
        }
        if (updateDataUserListener != null)
            updateDataUserListener.update();
    }

    /**
     * Waits 1500 ms on a background thread so the final message stays visible before the sheet
     * closes. The sheet is closed on the main thread, also when the app went to the background
     * meanwhile.
     */
    private void close() {
        // закрываем по таймеру
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1500);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }).start();
    }

    private void setMessageOnMainThread(Context context, String message) {
        // Posts to the main looper because it changes views and dismisses the sheet, whatever
        // thread the ClinicAuthorizer callback runs on.
        Handler mainHandler = new Handler(context.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // код, который выполнится в главном потоке
                ToastMaster.Message(context, message);
                tvMessage.setText(message);
                dismiss();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Returns true only when this patient has at least one stored record for this clinic and none
     * of them is unfinished. For example, with one finished record for clinic 5 and patient 7, a
     * call for clinic 3 and patient 7 returns false, and a new request is sent.
     */
    private boolean onlyFinishedAuthorizationAndNotEmpty(Context context, int clinicId, int patientId) {
        // если записи аутенфикации непустые и записи завершены

        boolean isPatientInBd = false;
        DBHelper db = new DBHelper(context);
        List<AuthenticationDataModel> listAuth = db.ReadAllAuthenticationData();
        for (AuthenticationDataModel auth : listAuth) {
            // Any unfinished record for this pair returns false at once, so a new request is sent.
            if (clinicId == auth.clinicId && patientId == auth.patientId && !auth.isFinished) {
                // запрос на данные о клиники и пациенте
                return false;
            }
            if (auth.patientId == patientId && auth.clinicId == clinicId) {
                isPatientInBd = true;
            }
        }
        // With no record at all for the pair, the result is also false.
        if(!isPatientInBd){
            return false;
        }
        return true;
    }

    // region extends init method broadcast
    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop. This keeps exactly one
        // registration while the sheet is started.
        registerBroadcastReceiver(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceiver(null);
    }

// region для broadcast

    AuthorizationBroadcastReceiver.OnReceive onAuthorizationReceive = new AuthorizationBroadcastReceiver.OnReceive() {
        // The bundle is ignored; each broadcast only triggers a fresh read of the stored records.
        @Override
        public void onReceive(Bundle bundle) {
            updateStartMessage();
        }
    };

    public void registerBroadcastReceiver(View view) {
        // The patient id is appended to the action, so only broadcasts for this patient arrive.
        // For example, patient 7 listens for the action ending in "7".
        String action = "ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR" + mPatientId;
        SLogger.d(TAG, "register " + action);

        receiver.setListener(onAuthorizationReceive);
        // Registers on the host activity, so the fragment must be attached when onStart runs.
        getActivity().registerReceiver(receiver, new IntentFilter(action));
        ToastMaster.Debug(getContext(), "Приёмник включен");
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING,
                TAG+ "registerBroadcastReceiver 401", "clinicId-"+ mClinicId + " patientId-" + mPatientId);
    }

    public void unregisterBroadcastReceiver(View view) {
        // The listener is removed before unregistering, so a late delivery no longer triggers a
        // refresh.
        receiver.removeListener();
        getActivity().unregisterReceiver(receiver);
        ToastMaster.Debug(getContext(), "Приёмник выключён");
    }
// endregion

    private void removeUser(){
        UserDataManager db = UserDataManager.getInstance(getContext());
        // Deletes the user and its authorization data for this clinic and patient pair.
        db.removeUserAndAuthorization(mClinicId,mPatientId);
    }
}
