/*
 * Polls a server on a timer for the outcome of patient authorizations stored in the local
 * database, then records and announces each outcome. onStartCommand reads URLs, ids and the poll
 * period from the intent and restarts a Timer. Each tick reads all authentication records and
 * launches one AuthorizationAsyncChecker AsyncTask for each record that is neither successful nor
 * finished and not already being checked. A checker posts the record's GUID to the server, writes
 * the decision into the database, links the patient to the clinic on success and broadcasts the
 * result inside the app. Its AuthorizationProcessingResult tells onPostExecute whether polling
 * should stop and whether a push notification is due, and the shared stopped flag makes the next
 * tick cancel the timer.
 */
package ru.jalnezo.simedpatientcommon.authorization.v2;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionGUID;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClientGUID;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.PushNotificationHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;
import ru.jalnezo.simedpatientcommon.log.AddToLogAsync;

/**
 * Сервис проверки авторизации по HTTP протоколу.
 * По таймеру опрашивает сервер о результатах незавершённых авторизаций.
 */
public class AuthorizationCheckerService extends Service {

    private final String TAG = "AuthorizationCheckerS";
    private String url;
    /**
     * Poll period in milliseconds passed to Timer.schedule. It stays 0 until an ACTION_DELAY extra
     * arrives, and Timer.schedule rejects a period of zero or less.
     */
    private int delay;
    /**
     * Clinic id from the last start intent. addNotificationToDatabase uses this one, while each
     * checker keeps its own record's clinicId.
     */
    private int clinicId;
    private int patientId;
    private String phone;

    private Timer mTimer;
    private int iterator = 0;
    /**
     * Parsed from ACTION_ROLE and stays null if that extra never arrived.
     */
    private Integer Role;
    /**
     * Set by checkers (from doInBackground, code200 and onPostExecute) and by onDestroy, read by
     * the timer task at each tick, and cleared again by startAuthorizationChecker.
     */
    private boolean stopped = false;
    /**
     * URL for the optional first check that the authorization still exists on the server; when it
     * is empty that check is skipped.
     */
    private String checkActualAuthirizationURL;

    private UserDataManager userDataManager;
    /**
     * Reassigned by each checker in doInBackground and then used by code200,
     * addConnectionUserAndRegistration and their helpers within that task.
     */
    DBHelper db;
    /**
     * GUIDs whose checker is queued or running. The timer thread adds them and onPostExecute or
     * onCancelled removes them, hence the synchronized wrapper. add returning false means a check
     * for that GUID is already pending.
     */
    private final Set<String> inFlightGuids = Collections.synchronizedSet(new HashSet<String>());


    // DEBUG  ======================
    private static int debugCountTimerTick = 0; // сколько раз ататосрабатывал таймер
    private static int debugCountCheck = 0; // столько раз запустилось асинк отслеживания

    public AuthorizationCheckerService() {
    }


    /**
     * Last error from a failed check, set in doInBackground and shown by toString.
     */
    private Exception mLastException;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through onStartCommand.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer prevents further ticks. Checkers already queued are not cancelled
        // here and can still finish.
        stopped = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SLogger.w(TAG, "Старт сервиса проверки авторизации");
        // A null intent arrives when the system restarts a sticky service. In that case nothing is
        // unpacked and no timer is started.
        if (intent == null) {
            Log.e(TAG, "Ошибка! Intent == NULL. onStartCommand в AuthorizationPhoneHTTPCheckerService");
            return Service.START_STICKY_COMPATIBILITY;
        }

        // Extras must be unpacked first: startAuthorizationChecker schedules with delay, and the
        // checkers read url and checkActualAuthirizationURL.
        unpackIntentData(intent);

        startAuthorizationChecker();

        // Every start cancels the previous Timer and builds a new one, stored in mTimer.
        return super.onStartCommand(intent, flags, startId);
    }


    //---------------------------------------------------------

    /**
     * Десериализация данных из интента
     *
     * @param intent входящие намерение с данными по авторизации.
     */
    private void unpackIntentData(Intent intent) {
        // Each field is overwritten only when its extra is present, so values from an earlier
        // start survive a later intent that omits them. Numeric extras go through toString and
        // Integer.parseInt, so both the string "15" and the Integer 15 give 15, while a
        // non-numeric value throws NumberFormatException.
        if (intent.getSerializableExtra("ACTION_URL") != null) url = (String) intent.getSerializableExtra("ACTION_URL");
        if (intent.getSerializableExtra("CHECK_URL") != null) {
            checkActualAuthirizationURL = (String) intent.getSerializableExtra("CHECK_URL");
        }
        if (intent.getSerializableExtra("ACTION_CLINIC_ID") != null)
            clinicId = Integer.parseInt(intent.getSerializableExtra("ACTION_CLINIC_ID").toString());
        if (intent.getSerializableExtra("ACTION_PATIENT_ID") != null) {
            patientId = Integer.parseInt(intent.getSerializableExtra("ACTION_PATIENT_ID").toString());
            System.out.println(patientId);
        }
        if (intent.getSerializableExtra("ACTION_PHONE") != null) phone = (String) intent.getSerializableExtra("ACTION_PHONE");
        if (intent.getSerializableExtra("ACTION_ROLE") != null) Role = Integer.parseInt(intent.getSerializableExtra("ACTION_ROLE").toString());
        if (intent.getSerializableExtra("ACTION_DELAY") != null) delay = Integer.parseInt(intent.getSerializableExtra("ACTION_DELAY").toString());
    }

    /**
     * Запуск асинхронного таймера таймера
     */
    private void startAuthorizationChecker() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A new start polls again, even after an earlier check asked to stop.
        stopped = false;
        mTimer = new Timer();
        SLogger.w(TAG, "Запуск таймера " );
        // The first tick comes after 5000 ms, then every delay ms counted from the actual start of
        // the previous run. This is Timer's fixed-delay mode.
        mTimer.schedule(new AuthorizationCheckerTimerTask(), 1000 * 5, delay);
        AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG+" startAuthorizationChecker 115", "");
    }

    /**
     * Finds the patient matching p and inserts p if none matches. It then copies the stored
     * PatientId and Role onto p, saves p over that record and selects that patient as the current
     * user. The stored record, not p, is returned.
     */
    private UserDataModel addPatientIfNotExist(DBHelper db, UserDataModel p) {
        UserDataModel patient;
        patient = db.FindPatient(p);
        if (patient == null) {
            patient = db.AddPatient(p);
        }
        p.PatientId = patient.PatientId;
        p.Role = patient.Role;
        db.EditPatient(p);
        db.SelectUser(p.PatientId);
        AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG+" addPatientIfNotExist 128", patient.toFullString());
        return patient;
    }

    /**
     * Makes patientId the current user, overwrites that patient's row with p and returns whatever
     * FindPatient matches for p afterwards.
     */
    private UserDataModel editPatient( DBHelper db, int patientId,  UserDataModel p) {
        UserDataModel patient;
        userDataManager = UserDataManager.getInstance(getBaseContext());
        userDataManager.setCurrentUserAt(patientId);
        db.updatePatient (patientId, p);
        patient = db.FindPatient(p);
        return patient;
    }

    /**
     * Chooses insert or update by whether patientId already has a row. Before that, p's phone is
     * replaced by the main user's phone when one is stored, so that stored phone wins over the
     * value sent by the server.
     */
    private void addOrEditPatient(DBHelper db, int patientId,  UserDataModel p) {
        userDataManager = UserDataManager.getInstance(getBaseContext());
        UserDataModel user = db.ReadPatient(patientId);
        if (userDataManager.getMainUser() != null) {
            String phone = userDataManager.getMainUser().Phone;
            if (phone != null) {
                p.Phone = phone;
            }
        }
        AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG+" addPatientIfNotExist 128", p.toFullString());
        // The current user is set before either branch. editPatient sets it again, and
        // addPatientIfNotExist also selects the user by the id it ends up with.
        userDataManager.setCurrentUserAt(patientId);
        if (user == null) {
            addPatientIfNotExist(db, p);
        } else {
            editPatient(db, patientId, p);
        }
    }

    private void editAuthorizationInformation(DBHelper DB, int clinicId, int patientId, boolean authorizationIsFinished, boolean authorizationSuccess, String content) {
        DB.EditAuthenticationInformationAt(clinicId, patientId, authorizationIsFinished, authorizationSuccess, content);
    }

    private void sendBroadcastAuthorizationResult(int patientId, String content, boolean finish) {
        // The action ends with the patient id, e.g. ...AUTHORIZATION_RESULR42 for patient 42, so a
        // receiver only hears results for the patient it registered for.
        String action = "ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR" + patientId;

        SLogger.d(TAG, "send " + action);
        Intent myIntent = new Intent();
        myIntent.setAction(action);
        // setPackage limits delivery to receivers inside this app.
        myIntent.setPackage(getPackageName());
        myIntent.putExtra("MESSAGE", content);
        myIntent.putExtra("FINISH", finish);

        myIntent.putExtra("CUSTOM", "value2");
        sendBroadcast(myIntent);

        SLogger.d(TAG, "Отправлено широковещательное сообщение о результатах авторизации. Action: " + action + " - guid");
        // A second broadcast without extras tells screens to refresh, whichever patient changed.
        Intent updateUI = new Intent();
        updateUI.setAction("ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR_UPDATE_UI");
        updateUI.setPackage(getPackageName());
        sendBroadcast(updateUI);
        AddToLogAsync.addToLog(
                getBaseContext(),
                AddToLogAsync.WARNING,
                TAG+" sendBroadcastAuthorizationResult",
                " action " + action +" content " +content+ " processed " +finish
        );
    }

    /**
     * Failures while building the notification are logged and swallowed, so onPostExecute carries
     * on.
     */
    private void pushNotification(NotificationApp notif) {
        try {
            PushNotificationHelper.newInstance(getBaseContext(), notif).build();

            SLogger.w(TAG,  "Выведено PUSH уведомление");
        } catch (Exception ex) {
            SLogger.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * Builds a notification stamped with the current time and the service's clinicId, stores it,
     * and returns it with notificationId set to the inserted row id cast to int, ready for
     * pushNotification.
     */
    private NotificationApp addNotificationToDatabase(
            DBHelper DB,
            String message,
            String title,
            NotificationType type
    ) {
        DateTimeHelper date = new DateTimeHelper();
        // Getting date and time now in webservice DateTime format
        String dateTimeNow = date.setDateTimeNowNotTimeZone().toString();
        NotificationApp notif = new NotificationApp(
                clinicId,
                0,
                "Авторизация",
                message,
                dateTimeNow,
                null,
                false,
                false,
                type,
                title,
                0,
                0,
                "",
                false,
                0,
                0);
        notif.notificationId = (int) DB.AddNotification(notif);
        // return notification with data setted in database.
        return notif;
    }

    @Override
    public String toString() {
        // Lists the service state for logging, including the last check error and the DBHelper
        // last set by a checker.
        return "AuthorizationCheckerService{" +
                "TAG-" + TAG +
                ", mLastException-" + mLastException +
                ", url-" + url +
                ", delay-" + delay +
                ", clinicId-" + clinicId +
                ", patientId-" + patientId +
                ", phone-'" + phone +
                ", mTimer-" + mTimer +
                ", iterator-" + iterator +
                ", Role-" + Role +
                ", stopped-" + stopped +
                ", checkActualAuthirizationURL-" + checkActualAuthirizationURL +
                ", userDataManager-" + userDataManager +
                ", db-" + db +
                '}';
    }

    // Таск выбирает каждый момент данные от авторизации
    // он запускает таск для каждой найденной авторизации, дабы обработать результаты
    private class AuthorizationCheckerTimerTask extends TimerTask {
        @Override
        public void run() {
            // A check that ended the authorization, or onDestroy, set stopped: polling ends.
            if (stopped) {
                cancel();
                return;
            }

            debugCountTimerTick ++;
            // A fresh DBHelper is made on each tick. The list covers every stored authorization,
            // not only the patient from the last start intent.
            DBHelper DB = new DBHelper(getBaseContext());

            List<AuthenticationDataModel> authenticationDataModelList = DB.ReadAllAuthenticationData();

            for (AuthenticationDataModel auto : authenticationDataModelList) {
                // Only records that are neither successful nor finished are checked, at most one
                // AsyncTask per record at a time. execute() queues tasks on AsyncTask's serial
                // executor, so they run one after another.
                if (!auto.isSuccess && !auto.isFinished && inFlightGuids.add(auto.actionGUID)) {
                    AuthorizationAsyncChecker checker = new AuthorizationAsyncChecker(auto.patientId, auto.clinicId, auto.actionGUID);
                    checker.execute();
                    debugCountCheck++;
                }
            }
        }
    }

    /**
     * Outcome of one check, handed from doInBackground to onPostExecute.
     * authorizationServiceStopping makes onPostExecute set stopped, and
     * authorizationDBInformationUpdated makes it register the Firebase token and push a
     * notification. authorizationSuccess and authorizationIsFinished feed the record edits.
     */
    private class AuthorizationProcessingResult {
        public boolean authorizationServiceStopping;
        public boolean authorizationSuccess;
        public boolean authorizationIsFinished;
        public boolean authorizationDBInformationUpdated;
        public String guid;

        /**
         * A null Boolean leaves its field unchanged, while the stopping flag is always
         * overwritten. E.g. setBool(null, true, true, true) on a fresh result keeps
         * authorizationSuccess false and sets the other three true.
         */
        public void setBool(Boolean authorizationSuccess, boolean authorizationServiceStopping, Boolean authorizationIsFinished, Boolean authorizationDBInformationUpdated) {
            if (authorizationSuccess != null) {
                this.authorizationSuccess = authorizationSuccess;
            }
            this.authorizationServiceStopping = authorizationServiceStopping;
            if (authorizationIsFinished != null) {
                this.authorizationIsFinished = authorizationIsFinished;
            }
            if (authorizationDBInformationUpdated != null) {
                this.authorizationDBInformationUpdated = authorizationDBInformationUpdated;
            }
        }
    }

    // для каждой авторизации проверка информации
    // отправка сообщения в зависимотсти от информации из DB
    private class AuthorizationAsyncChecker extends AsyncTask<Void, Void, AuthorizationProcessingResult> {
        /**
         * These fields shadow the service's patientId and clinicId, so inside the task they refer
         * to the record being checked.
         */
        private final int patientId;
        private final int clinicId;
        private final String guid;
        private AuthorizationCompleteResponseModel authorizationResult;

        public AuthorizationAsyncChecker(int patient, int clinic, String guid) {
            this.patientId = patient;
            this.clinicId = clinic;
            this.guid = guid;
        }

        @Override
        protected AuthorizationProcessingResult doInBackground(Void... voids) {

            AuthorizationProcessingResult result = new AuthorizationProcessingResult();
            result.guid = guid;

            // попробуем проверить есть ли еще авторизация на сервере
            // и если такой информации нет то завершить поиск информации об авторизации
            db = new DBHelper(getBaseContext());
            // Optional first step: a non-200 reply to the GUID marks the record finished and stops
            // polling, but the main request below is still sent.
            if (!TextUtils.isEmpty(checkActualAuthirizationURL)) {
                HttpHelper<ClientGUID, String> checkerModel = new HttpHelper<>();
                ClientGUID clientGUID = new ClientGUID();
                clientGUID.GUID = guid;
                ResponseModel<String> response = checkerModel.SendPost(checkActualAuthirizationURL, clientGUID, String.class);
                if (response.statusCode == 200) {
                    // do nothing
                } else {
                    result.authorizationIsFinished = true;
                    stopped = true;
                    db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished,  result.authorizationSuccess, "Нет сведений о текущей авторизации на сервере. Авторизация прекращена");
                    AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG+" запрос 273", "Нет сведений о текущей авторизации на сервере. Авторизация прекращена");
                }
                if ((checkerModel.LastException != null) ) {
                    Log.e(TAG, "Ошибка проверки актуальности авторизации");
                    AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG+" запрос 277", "Ошибка проверки актуальности авторизации");
                }
            }

            SLogger.i(TAG, "Попытка получения сведений об авторизации с сервера");
            HttpHelper<ActionGUID, AuthorizationCompleteResponseModel> sModel = new HttpHelper<>();
            // Branch order matters. 401 is tested before LastException, so a 401 means there is no
            // decision yet: the result keeps every flag false and the record is polled again on a
            // later tick.
            ResponseModel<AuthorizationCompleteResponseModel> response = sModel.SendPost(url, new ActionGUID(guid), AuthorizationCompleteResponseModel.class);
            if (response.statusCode == 401) {
                SLogger.i(TAG, "Данные об авторизации отсутствуют.");
            } else if (sModel.LastException != null) { // позвращаем, что продолжать не нужно
                // Polling stops through onPostExecute, but the record is not edited, so it stays
                // unfinished in the database.
                result.authorizationServiceStopping = true;
                result.authorizationSuccess = false;
                mLastException = sModel.LastException;
                Log.e(TAG, "Ошибка при проверке результатов авторизации" + Arrays.toString(mLastException.getStackTrace()));
                AddToLogAsync.addToLog(
                        getBaseContext(),
                        AddToLogAsync.WARNING,
                        TAG+" запрос 294",
                        "Ошибка при проверке результатов авторизации " + response
                );
            } else if (response.statusCode >= 200 && response.statusCode < 300) { // если получен ответ с кодом 200
                AddToLogAsync.addToLog(
                        getBaseContext(),
                        AddToLogAsync.WARNING,
                        TAG+" запрос 304",
                        response.toString()
                );
                // Set before code200 so that a reply whose ClinicId is zero or less, which code200
                // leaves untouched, still stops polling. The not-yet-processed branch turns this
                // flag back off.
                result.authorizationServiceStopping = true;
                result = code200(response, result);
            } else {
                // Any other status, e.g. 500, stops polling. authorizationIsFinished is still
                // false here, so the record is written with finished and success both false.
                result.authorizationServiceStopping = true;
                result.authorizationSuccess = false;
                stopped = true;

                mLastException = new Exception("Ошибка при проверке результатов авторизации | "
                        + response.statusCode
                        + " | "
                        + response.message
                );
                db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished,  result.authorizationSuccess);
                Log.e(TAG, "Ошибка при проверке результатов авторизации. " + Arrays.toString(mLastException.getStackTrace()));
                AddToLogAsync.addToLog(
                        getBaseContext(),
                        AddToLogAsync.WARNING,
                        TAG+" запрос 302",
                        "Ошибка при проверке результатов авторизации " + response
                );
            }
            return result;
        }

        // если получен ответ с кодом 200
        private AuthorizationProcessingResult code200(ResponseModel<AuthorizationCompleteResponseModel> response, AuthorizationProcessingResult result) {

                // Data, Clinic and Patient must all be present. Otherwise the else branch ends the
                // authorization as a technical error.
                if (response.data != null
                        && response.data.Clinic != null
                        && response.data.Patient != null
                ) {
                    SLogger.i(TAG, "Получен ответ от сервера на запрос о результатах авторизации");

                    if (response.data.Clinic.ClinicId > 0) {
                        String content = "";
                        // When Processed is true the authorization ends either way: rejected when
                        // Success is false, otherwise linked to the clinic and saved.
                        if (response.data.Processed) {

                            stopped = true;
                            // процесс авторизации завершился
                            if (!response.data.Success) {
                                AddToLogAsync.addToLog(
                                        getBaseContext(),
                                        AddToLogAsync.WARNING,
                                        TAG+" запрос 339",
                                        "Авторизация отклонена клиникой" + response.toString()
                                );
                                // неудачная авторизация
                                content += "Авторизация отклонена клиникой. ";
                                if (response.data.Message != null) {
                                    content += "\n" + response.data.Message;
                                }
                                // Rejected: success false, with stopping and finished true.
                                // content already holds the rejection text, so the branch below
                                // writes it to the record and flags a notification for
                                // onPostExecute.
                                result.setBool(false, true, true, null);
                                // обновить информацию
                                if (!TextUtils.isEmpty(content)) {
                                    result.authorizationDBInformationUpdated = true;
                                    editAuthorizationInformation(db, clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, content);
                                }
                                sendBroadcastAuthorizationResult(patientId, content, true);
                                return result;
                            }
                            // добавление информации о пациенте в клинику
                            addConnectionUserAndRegistration(content, response, result);
                            AddToLogAsync.addToLog(
                                    getBaseContext(),
                                    AddToLogAsync.WARNING,
                                    TAG+" запрос 333",
                                    "Добавление связи пользователя и регистрации" + response.toString()
                            );
                            // The patient row is then written by addOrEditPatient, which applies
                            // the main user's phone and inserts the patient if patientId has no
                            // row yet.
                            addOrEditPatient(db, patientId, response.data.Patient);

                        } else { // если результаты не рассмотрены, то не надо завершать проверку результатов авторизации

                            AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG+" запрос 361",
                                    "Необходимо продолжить ожидание результатов " + response.toString());
                            // messageChanged stays true unless the stored record with this GUID
                            // already holds the same message; a repeated waiting text gives false,
                            // so no new notification. It must be computed before
                            // editAuthorizationInformation below stores the new message, or every
                            // comparison would match.
                            boolean messageChanged = true;
                            List<AuthenticationDataModel> stored = db.ReadAllAuthenticationData();
                            if (stored != null) {
                                for (AuthenticationDataModel ad : stored) {
                                    if (guid.equals(ad.actionGUID) && TextUtils.equals(ad.message, response.data.Message)) {
                                        messageChanged = false;
                                    }
                                }
                            }
                            // Polling continues: stopping, success and finished are all false,
                            // which overrides the stopping flag set before code200.
                            result.setBool(false, false, false, messageChanged);
                            content = response.data.Message;

                            editAuthorizationInformation(db, clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, content);

                            // finish false tells the receiver the authorization is still pending.
                            sendBroadcastAuthorizationResult(patientId, content, false);
                        }
                    }

                } else {
                    // Unlike the other finishing paths, no broadcast is sent here. The user learns
                    // of it only through the push notification that onPostExecute builds from the
                    // stored record.
                    AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG + " запрос 374",
                            "Техническая ошибка. Попробуйте авторизоваться позже " + response.toString());
                    //внезапный сбой
                    stopped = true;
                    String content = "Техническая ошибка. Попробуйте авторизоваться позже.";
                    // success false, stop, and the record is stored as finished.
                    result.setBool(false, true, true, true);

                    // обновить информацию,
                    editAuthorizationInformation(db, clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, content);
                    Log.e(TAG,
                            "Получены ответ на запрос о результатах авторизации, но отсутствует одно их ключевых полей"
                    );

                }
                return result;
        }

        /**
         * Success path: links the patient to the clinic found locally by the server's ClinicId,
         * using the server's Barcode and IsInetReception values. It then writes the record,
         * broadcasts the result as final and overwrites the patient row. With an empty starting
         * content the message becomes Patient.toString() followed by the clinic name. If the
         * clinic is not stored locally, success stays false and content carries the server's
         * Message.
         */
        private String addConnectionUserAndRegistration(String content, ResponseModel<AuthorizationCompleteResponseModel> response, AuthorizationProcessingResult result) {

            // The null keeps authorizationSuccess as doInBackground left it, false at this point.
            // It is set below only after the clinic lookup.
            result.setBool(null, true, true, true);
            AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG + " addConnectionUserAndRegistration 392",
                    "Response =  " + response.toString() + "result "+ result );
            // The clinic is looked up by the ClinicId from the server. The authentication record is
            // edited under the clinic of the record that this task checks.
            ClinicDataModel clinic = db.ReadClinic(response.data.Clinic.ClinicId);

            if (clinic != null) {
                db.AddPatientInClinic(
                        patientId,
                        clinic.ClinicId,
                        response.data.Clinic.Barcode,
                        response.data.Clinic.IsInetReception
                );
                // уведомление о результаты авторизации. передается полю сообщения content
                if (response.data.Patient != null) {
                    content += response.data.Patient.toString();
                }
                content += " авторизовался в " + clinic.getName();
                result.authorizationSuccess = true;
            } else {
                AddToLogAsync.addToLog(getBaseContext(), AddToLogAsync.WARNING, TAG + " addConnectionUserAndRegistration 403 ",
                        "Ошибка Response =  " + response.toString() + "result "+ result );
                content += "Ошибка. " + response.data.Message;
                result.authorizationSuccess = false;
            }
            editAuthorizationInformation(db, clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, content);
            sendBroadcastAuthorizationResult(patientId, content, true);
            editPatient( db, patientId,  response.data.Patient);
            return content;
        }


        @Override
        protected void onPostExecute(AuthorizationProcessingResult authorizationProcessingResult) {

            // Releasing the GUID first lets a later tick check this record again if it is still
            // neither successful nor finished.
            inFlightGuids.remove(guid);
            if (authorizationProcessingResult.authorizationServiceStopping) {
                // Завершаем авторизацию, всё пошло не по плану или успешно перестаем проверять авторизацию
                stopped = true;
            }

            if (authorizationProcessingResult.authorizationDBInformationUpdated){
                // регистрация токена Firebase
                UserDataManager userDataManager = UserDataManager.getInstance(getBaseContext());
                // This uses this task's patientId, which shadows the service's patientId inside
                // the task.
                userDataManager.registerFirebaseToken(getBaseContext(), patientId);
                DBHelper DB = new DBHelper(getBaseContext());
                // The stored message, just written by code200, becomes both title and text, e.g.
                // the rejection text for a rejected authorization.
                List<AuthenticationDataModel> adList =  DB.ReadAllAuthenticationData();
                if (adList !=null) {
                    // уведомление выводится только для первой подходящей записи
                    for (AuthenticationDataModel ad:
                            adList) {
                        if (ad.actionGUID.equals(guid) && !TextUtils.isEmpty(ad.message)) {
                            SLogger.w(TAG, "Необходим вывод PUSH уведомления! " + ad.message);
                            NotificationApp notification = addNotificationToDatabase(DB, ad.message, ad.message, NotificationType.AuthorizationResult);
                            pushNotification(notification);
                            break;
                        }
                    }
                }



            }
            SLogger.w(TAG, "--------------------------------------------------------------------");
            super.onPostExecute(authorizationProcessingResult);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task must also release its GUID, or its record would never be checked
            // again.
            inFlightGuids.remove(guid);
            super.onCancelled();
        }

        @Override
        protected void onCancelled(AuthorizationProcessingResult authorizationProcessingResult) {
            // AsyncTask's default implementation calls onCancelled(), which removes the GUID.
            super.onCancelled(authorizationProcessingResult);
        }
    }
}
