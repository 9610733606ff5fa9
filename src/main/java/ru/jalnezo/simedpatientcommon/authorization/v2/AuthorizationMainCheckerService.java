/*
 * Polls a server for the outcome of an authorization request identified by a GUID and records that
 * outcome on the device. onStartCommand copies Intent extras into fields, then
 * startAuthorizationChecker schedules a repeating TimerTask. Each tick launches a new AsyncTask
 * whose background pass posts the GUID to the result URL, and on every fifth tick also to the
 * actuality URL, then writes the authentication record through DBHelper and may send a broadcast.
 * The shared stopped flag is written on the timer, background and main threads; once it is set,
 * the next tick cancels the task. onPostExecute turns a database update into a stored notification
 * and a PUSH notification.
 */
package ru.jalnezo.simedpatientcommon.authorization.v2;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.SLogger;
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

/**
 * Авторизация.
 * <p>
 * Сервис периодически запрашивает у сервера результат авторизации.
 * Если авторизация завершена успешно, пациент сохраняется в базе данных
 * и привязывается к клинике; результат записывается в базу и выводится PUSH уведомлением.
 */
public class AuthorizationMainCheckerService extends Service {
    private final String TAG = "AuthorizationCheckerS";

    /**
     * Replaced on each start command. The old timer is cancelled first, so a repeated start does
     * not leave an earlier timer polling beside the new one.
     */
    private Timer mTimer;
    /**
     * Request GUID. It is copied into rModel, sent as the GUID broadcast extra and used in
     * onPostExecute to find this request's authentication record.
     */
    private String guid;

    /**
     * Last failure seen by a background pass: either the HTTP helper's exception or one built from
     * a non-2xx status code.
     */
    private Exception mLastException;

    /**
     * Body of the result POST. It is built in startAuthorizationChecker, so it exists before any
     * tick runs.
     */
    private ActionGUID rModel;
    /**
     * Tick counter that is read and written only on the timer thread.
     */
    private int iterator = 0;

    /**
     * Result endpoint, polled on every tick.
     */
    private String url;
    /**
     * Optional actuality endpoint. If it is null or empty, the fifth-tick check is skipped.
     */
    private String checkActualAuthirizationURL;
    private String phone;
    private Integer Role;
    /**
     * Milliseconds used both as the first delay and as the period. It falls back to 50000 when it
     * is missing or not positive.
     */
    private int delay;

    /**
     * clinicId and patientId together key the authentication record in the database. patientId
     * also suffixes the broadcast action, and clinicId is stored with the notification.
     */
    private int clinicId;
    private int patientId;

    /**
     * Set to true by a terminal server answer, by onPostExecute or by onDestroy. It is reset to
     * false on each start command.
     */
    private boolean stopped = false;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Set before the timer is cancelled, so a task that is already running still sees it on
        // its next check.
        this.stopped = true;

        if (mTimer != null) {
            mTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SLogger.w(TAG, "Старт сервиса проверки авторизации");

        // Android passes a null intent when it restarts a sticky service after the process was
        // killed. No polling starts in that case, and the fields keep whatever they held.
        if (intent == null) {
            Log.e(TAG, "Ошибка! Intent == NULL. onStartCommand в AuthorizationPhoneHTTPCheckerService");
            return  START_STICKY_COMPATIBILITY;
        }

        unpackIntentData(intent);
        startAuthorizationChecker();

        // The default return value asks the system to keep the service sticky.
        return super.onStartCommand(intent, flags, startId);
    }

    private void unpackIntentData(Intent intent) {
        // Cleared so that a new start command resumes polling after an earlier request finished.
        stopped = false;

        // Each field is overwritten only when its extra is present. A missing extra keeps the
        // value from a previous start command.
        if (intent.getSerializableExtra("ACTION_GUID") != null)
            guid = (String) intent.getSerializableExtra("ACTION_GUID");

        if (intent.getSerializableExtra("ACTION_URL") != null)
            url = (String) intent.getSerializableExtra("ACTION_URL");

        if (intent.getSerializableExtra("CHECK_URL") != null)
            checkActualAuthirizationURL = (String) intent.getSerializableExtra("CHECK_URL");

        // Numeric extras go through toString and parseInt, so both Integer and String values are
        // accepted. A non-numeric value throws NumberFormatException.
        if (intent.getExtras().containsKey("ACTION_CLINIC_ID"))
            clinicId = Integer.parseInt(intent.getSerializableExtra("ACTION_CLINIC_ID").toString());

        if (intent.getExtras().containsKey("ACTION_PATIENT_ID"))
            patientId = Integer.parseInt(intent.getSerializableExtra("ACTION_PATIENT_ID").toString());

        if (intent.getSerializableExtra("ACTION_PHONE") != null)
            phone = (String) intent.getSerializableExtra("ACTION_PHONE");

        if (intent.getExtras().containsKey("ACTION_ROLE"))
            Role = Integer.parseInt(intent.getSerializableExtra("ACTION_ROLE").toString());

        if (intent.getExtras().containsKey("ACTION_DELAY"))
            delay = Integer.parseInt(intent.getSerializableExtra("ACTION_DELAY").toString());

        // For example, with no ACTION_DELAY and delay still 0, this gives 50000 ms.
        if (delay <= 0)
            delay = 50000;
    }

    private void startAuthorizationChecker() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        SLogger.w(TAG, "Запуск таймера ");
        // rModel is rebuilt on each start, so the polls use the GUID from the latest intent.
        rModel = new ActionGUID();
        rModel.GUID = guid;

        // Timer.schedule with a period is fixed-delay. With delay 50000, the first tick comes
        // after 50 s and the next ones about 50 s apart. Ticks do not wait for the HTTP calls,
        // because those run inside the AsyncTask.
        int start = delay;
        int interval = delay;
        mTimer.schedule(new AuthorizationCheckerTimerTask(), start, interval);
    }

    /**
     * Добавление пациента в базу данных, если его там нет, и выбор его текущим пользователем
     */
    private UserDataModel addPatientIfNotExist(DBHelper db, UserDataModel p) {
        // The lookup runs on the incoming model. A new row is added only when none is found, then
        // the stored id and role are copied into p. p is written back so the stored row takes the
        // incoming fields, and it is made the current user. The stored or added model is returned,
        // not p.
        UserDataModel patient;

        // Проверка на наличие пациента в базе данных
        patient = db.FindPatient(p);

        // Если такой пациент не найден
        if (patient == null)
            patient = db.AddPatient(p);

        p.PatientId = patient.PatientId;
        p.Role = patient.Role;

        db.EditPatient(p);
        db.SelectUser(p.PatientId);

        return patient;
    }

    private void sendBroadcastAuthorizationResult(String content, boolean processed) {
        // Отправка широковещательного события
        String NOTIFY = "ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR";
        // Receivers must listen per patient. For example, with patientId 7 the action is the
        // constant followed by 7. FINISH carries whether the server has processed the request.
        String action = NOTIFY + this.patientId;
        Intent myIntent = new Intent();
        myIntent.setAction(action);
        myIntent.putExtra("MESSAGE", content);
        myIntent.putExtra("FINISH", processed);
        myIntent.putExtra("GUID", this.guid);
        myIntent.putExtra("CUSTOM", "value2");

        sendBroadcast(myIntent);
        SLogger.d(TAG, "Отправлено широковещательное сообщение о результатах авторизации. Action: "+ action + " - " + this.guid);
    }

    /**
     * Вывести PUSH уведомление
     */
    private void pushNotification(NotificationApp notif) {
        // Failures while building the notification are logged and swallowed, so onPostExecute
        // continues.
        try {
            PushNotificationHelper pnh;
            pnh = PushNotificationHelper.newInstance(getBaseContext(), notif);

            pnh.build();

            SLogger.w(TAG, "Выведено PUSH уведомление");
        }
        catch (Exception ex) {
            SLogger.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * Внести уведомление в базу данных
     */
    private NotificationApp addNotificationToDatabase(DBHelper dbHelper, String content, String title, String memorandumValue, NotificationType type) {
        NotificationApp notification;

        DateTimeHelper date = new DateTimeHelper();
        String dateTimeNow = date.setDateTimeNowNotTimeZone().toString();
        notification = new NotificationApp(this.clinicId, 0, title, content, dateTimeNow, null, false, false, type, memorandumValue, 0, 0, "", false, 0, 0);
        // AddNotification returns a long row id, which is narrowed to int here.
        notification.notificationId = (int) dbHelper.AddNotification(notification);
        return notification;
    }

    /** -----------------------------------------------------------------------------------
     * TimerTask. Запускает проверку авторизации; каждая пятая проверка
     * дополнительно запрашивает у сервера актуальность авторизации
     */
    private class AuthorizationCheckerTimerTask extends  TimerTask{
        @Override
        public void run() {
            // cancel() removes only this task from the timer. The Timer thread itself ends in
            // onDestroy or at the next start command.
            if (stopped) {
                cancel();
                return;
            }

            // A new AsyncTask is made per tick because an AsyncTask instance can be executed only
            // once.
            AuthorizationAsyncChecker authorizationAsyncChecker = new AuthorizationAsyncChecker();

            // The server actuality check runs on every fifth tick, starting with the very first
            // one, because iterator starts at 0. With the default delay of 50000 ms that is ticks
            // 1, 6, 11 and so on, so roughly every 250 s. The flag is set before execute(), so the
            // background pass sees it.
            if (iterator % 5 == 0) {
                iterator = 0;
                authorizationAsyncChecker.neadCheckServer = true;
            }
            authorizationAsyncChecker.execute();

            // After a reset to 0, the increment leaves the counter at 1 through 4 until it reaches
            // 5 again.
            iterator++;
        }
    }

    /** -----------------------------------------------------------------------------------
     * Результаты обработки
     */
    private class AuthorizationProcessingResult {
        public boolean authorizationDBInformationUpdated;   // Обновлены ли сведения об авторизации в базе данных
        /**
         * Stored as the record's finished flag when the background pass writes the database.
         */
        public boolean authorizationIsFinished;
        public boolean authorizationSuccess;                // Прошла ли авторизация
        public boolean authorizationServiceStopping;        // Нужно ли остановить сервис
        /**
         * Copied from rModel at the start of the pass.
         */
        public String guid;
    }

    /** -----------------------------------------------------------------------------------
     * AsyncTask
     */
    private class AuthorizationAsyncChecker extends AsyncTask<Void, Void, AuthorizationProcessingResult> {
        private AuthorizationCompleteResponseModel authorizationResult;
        /**
         * Set by the timer task before execute() is called.
         */
        private boolean neadCheckServer = false;

        @Override
        protected AuthorizationProcessingResult doInBackground(Void... params) {
            // All flags start false. A path that sets none of them, such as a 401, neither stops
            // polling nor triggers a notification.
            AuthorizationProcessingResult result = new AuthorizationProcessingResult();
            result.guid = rModel.GUID;

            DBHelper db = new DBHelper(getBaseContext());

            //-----------------------------------------------------------
            //  Проверка актуальности авторизации на сервере
            //-----------------------------------------------------------
            if (neadCheckServer && !TextUtils.isEmpty(checkActualAuthirizationURL)) {
                HttpHelper<ClientGUID, String> checkerModel;
                ResponseModel<String> responseModel1;
                checkerModel = new HttpHelper<ClientGUID, String>();


                ClientGUID clientGUID = new ClientGUID();
                // The actuality check sends the same GUID as the result poll.
                clientGUID.GUID = rModel.GUID;

                responseModel1 = checkerModel.SendPost(checkActualAuthirizationURL, clientGUID, String.class);

                // Any status other than 200 marks the record finished with authorizationSuccess
                // still false, and it sets stopped. The result poll below still runs in this same
                // pass. The DB-updated flag is not set, so this path produces no PUSH
                // notification.
                if (responseModel1.statusCode != 200) {                // Данных об авторизации нет
                    result.authorizationIsFinished = true;
                    stopped = true;
                    db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, "Нет сведений о текущей авторизации на сервере. Авторизация прекращена");
                }
                if (checkerModel.LastException != null) {
                    Log.e(TAG, "Ошибка проверки актуальности авторизации");
                }
            }

            SLogger.i(TAG, "Попытка получения сведений об авторизации с сервера");

            //-----------------------------------------------------------
            //  Попытка получить данные об авторизации
            //-----------------------------------------------------------
            HttpHelper<ActionGUID, AuthorizationCompleteResponseModel> sModel = new HttpHelper<>();
            // Sent on every tick, whether or not the actuality check ran.
            ResponseModel<AuthorizationCompleteResponseModel> responseModel = sModel.SendPost(url, rModel, AuthorizationCompleteResponseModel.class);

            //-----------------------------------------------------------
            // 401 - данных об авторизации пока нет, опрос продолжается
            //-----------------------------------------------------------
            if (responseModel.statusCode == 401) {      // Данных об авторизации нет
                // No flags change here, so polling continues on the next tick.
                SLogger.i(TAG, "Данные об авторизации отсутствуют.");

            } else if (sModel.LastException != null) {  // Ошибка обращения
                // This is checked after the 401 case, so a 401 still counts as "not ready yet".
                // This branch writes nothing to the database. Polling stops through onPostExecute,
                // which sets stopped.
                result.authorizationServiceStopping = true;
                result.authorizationSuccess = false;

                mLastException =  sModel.LastException;
                Log.e(TAG, "Ошибка при проверке результатов авторизации" + Arrays.toString(mLastException.getStackTrace()));

            } else if (responseModel.statusCode >= 200 && responseModel.statusCode < 300 ) {

                // This is set before the content checks. If ClinicId is not positive, none of the
                // branches below run, and the pass stops polling with no database write and no
                // broadcast.
                result.authorizationServiceStopping = true; // Ответ получен, сервис необходимо остановить

                if (responseModel != null && responseModel.data != null && responseModel.data.Clinic != null && responseModel.data.Patient != null)  {
                    //-----------------------------------------------------------
                    // В ответе есть сведения о клинике и пациенте
                    //-----------------------------------------------------------
                    SLogger.i(TAG, "Получен ответ от сервера на запрос о результатах авторизации");

                    if (responseModel.data.Clinic.ClinicId > 0) {
                        String message = "";
                        if (responseModel.data.Processed) {  // Авторизация завершена. Получен результат
                            // The request is processed, so polling ends whatever the outcome turns
                            // out to be.
                            stopped = true;

                            if (responseModel.data.Success == false) {  // Авторизация отклонена
                                // The server's own message, if any, is appended on a new line
                                // after this fixed text.
                                message = "Авторизация отклонена клиникой. ";

                                if (responseModel.data.Message != null)
                                    message += "\n" + responseModel.data.Message;

                                result.authorizationSuccess = false;
                                result.authorizationIsFinished = true;
                                result.authorizationServiceStopping = true;

                                if (!TextUtils.isEmpty(message)) {
                                    result.authorizationDBInformationUpdated = true;
                                    db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, message);
                                }

                                sendBroadcastAuthorizationResult(message, true);
                                // Returns early, so the rejection skips the later branches.
                                return  result;

                            } else {                                    // Пациент авторизирован

                                // The patient is saved and selected before the phone check, so the
                                // no-phone branch below still leaves the patient stored.
                                UserDataModel patient = addPatientIfNotExist(db, responseModel.data.Patient);

                                if (responseModel.data.Patient.Phone != null && !responseModel.data.Patient.Phone.isEmpty() ) {
                                   //-----------------------------------------------------------
                                   // Номер телефона пациента получен
                                   //-----------------------------------------------------------
                                    ClinicDataModel clinic = db.ReadClinic(responseModel.data.Clinic.ClinicId);

                                    // Success is already true on this branch, so whether the
                                    // clinic is found locally decides the result. An unknown
                                    // clinic gives "Ошибка. " followed by the server message,
                                    // which may be the text null.
                                    if (responseModel.data.Success == true && clinic != null) {
                                        // The barcode and the internet-reception flag come from
                                        // the server's clinic data, but the clinic id comes from
                                        // the local record.
                                        db.AddPatientInClinic(patient.PatientId, clinic.ClinicId, responseModel.data.Clinic.Barcode, responseModel.data.Clinic.IsInetReception);

                                        if (responseModel.data.Patient != null)
                                            message += responseModel.data.Patient.toString();

                                        // message starts empty, so the text is the patient's
                                        // toString followed by this phrase and the clinic name.
                                        message += " авторизовался в " + clinic.getName();

                                        result.authorizationSuccess = true;
                                    } else {
                                        message += "Ошибка. " + responseModel.data.Message;
                                        result.authorizationSuccess = false;
                                    }

                                    result.authorizationServiceStopping = true;
                                    result.authorizationIsFinished = true;
                                    result.authorizationDBInformationUpdated = true;

                                    db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, message);

                                    sendBroadcastAuthorizationResult(message, true);

                                } else {
                                    //-----------------------------------------------------------
                                    //  С сервера пришли данные пациента, но они не содержат номер телефона.
                                    //-----------------------------------------------------------
                                    message = "Отсутствуют сведения пациента ";
                                    // Unlike the other finished branches, this one sends no
                                    // broadcast. A PUSH notification still follows, because the
                                    // database flag is set.
                                    Log.e(TAG, "Отсутствуют сведения пациента");

                                    result.authorizationServiceStopping = true;

                                    result.authorizationIsFinished = true;
                                    result.authorizationSuccess = false;
                                    result.authorizationDBInformationUpdated = true;

                                    db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, message);
                                }
                            }
                        } else {    // Авторизация не завершена. Продолжаем работу

                            // The server has not processed the request yet. The interim message is
                            // stored and broadcast with FINISH false, and polling continues.
                            // Because the database flag is set, each such tick can raise a PUSH
                            // notification if the message is not empty.
                            result.authorizationServiceStopping = false;
                            result.authorizationSuccess = false;
                            result.authorizationDBInformationUpdated = true;
                            result.authorizationIsFinished = false;
                            String msg = responseModel.data.Message;

                            db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, msg);

                            sendBroadcastAuthorizationResult(msg, false);
                        }
                    }
                } else {
                    //-----------------------------------------------------------
                    // В ответе отсутствует одно из ключевых полей
                    //-----------------------------------------------------------
                    stopped = true;
                    // This message covers a 2xx response that lacks data, Clinic or Patient.
                    // Polling stops after it, and the record is stored as finished.
                    String message = "Техническая ошибка. Попробуйте авторизоваться позже.";

                    // This response is treated as final: polling stops, and a PUSH notification
                    // follows from the stored message.
                    result.authorizationServiceStopping = true;
                    result.authorizationIsFinished = true;
                    result.authorizationSuccess = false;
                    result.authorizationDBInformationUpdated = true;

                    db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess, message);

                    Log.e(TAG, "Получены ответ на запрос о результатах авторизации, но отсутствует одно их ключевых полей");
                }
            } else {
                //-----------------------------------------------------------
                // Другие коды ошибок, например 500
                //-----------------------------------------------------------
                result.authorizationServiceStopping = true;
                result.authorizationSuccess = false;

                stopped = true;

                mLastException = new Exception( "Ошибка при проверке результатов авторизации | " + responseModel.statusCode + " | " +  responseModel.message);
                // Uses the overload that takes no message. authorizationIsFinished is still false
                // at this point. The database flag is not set, so no PUSH notification is raised.
                db.EditAuthenticationInformationAt(clinicId, patientId, result.authorizationIsFinished, result.authorizationSuccess);

                Log.e(TAG, "Ошибка при проверке результатов авторизации. " + Arrays.toString(mLastException.getStackTrace()));
            }

            return  result;
        }

        @Override
        protected void onPostExecute(AuthorizationProcessingResult authorizationProcessingResult) {
            // Logs once when either the result or the shared flag ends the work.
            if (authorizationProcessingResult.authorizationServiceStopping || stopped) {
                SLogger.w(TAG, "Работа службы завершена!");
            }

            // Runs on the main thread. The next timer tick sees the flag and cancels the task.
            if (authorizationProcessingResult.authorizationServiceStopping)
                stopped = true;

            // The notification text is read back from the stored record rather than from the
            // result, so it matches what was written to the database.
            if (authorizationProcessingResult.authorizationDBInformationUpdated) {
                DBHelper db = new DBHelper(getBaseContext());

                List<AuthenticationDataModel> adList;
                adList = db.ReadAllAuthenticationData();

                if (adList != null) {
                    for (AuthenticationDataModel ad : adList) {
                        // Only a record with this request's GUID and a non-empty message is used.
                        if (ad.actionGUID.equals(guid) && !TextUtils.isEmpty(ad.message)  ) {
                            SLogger.w(TAG, "Необходим вывод PUSH уведомления! " + ad.message);

                            // The same message serves as both the content and the memorandum value
                            // of the notification.
                            NotificationApp notification = addNotificationToDatabase(db, ad.message, "Авторизация", ad.message, NotificationType.AuthorizationResult);

                            pushNotification(notification);
                            // Stops after the first match, so each pass raises at most one
                            // notification.
                            break;
                        }
                    }
                }
            }

            SLogger.w(TAG, "--------------------------------------------------------------------");
            super.onPostExecute(authorizationProcessingResult);
        }

        /**
         * Both cancellation overrides only delegate to AsyncTask, so no extra work runs on
         * cancellation.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(AuthorizationProcessingResult authorizationProcessingResult) {
            super.onCancelled(authorizationProcessingResult);
        }
    }
}
