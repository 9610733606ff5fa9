/*
 * Polls a server over HTTP in the background for the outcome of a phone authorization action
 * identified by a GUID, then stores and announces the result. onStartCommand reads the action from
 * intent extras and runs an AsyncTask that checks the local database for an unfinished record,
 * adds a start record and schedules a Timer task. Each timer run posts the GUID, interprets the
 * reply, writes patient, clinic link and notifications through DBHelper, broadcasts the result and
 * stops the service once finished. The ids and outcome flags are shared by the main thread, the
 * AsyncTask and the timer thread, and onDestroy writes the final flags back.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionGUID;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.PushNotificationHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AuthorizationPhoneHTTPCheckerService extends Service {

    private final String TAG = "AuthorizationChecker";

    /**
     * Action GUID from the intent; sent in every poll and used as the key when the stored record
     * is updated in onDestroy.
     */
    private String guid;
    private String url;
    /**
     * Zero unless set by the intent, copied from the stored record by isActual, or taken from a
     * response; start and final records are written only when both ids are positive.
     */
    private int clinicId;
    private int patientId;
    private String phone;
    private Integer Role;
    /**
     * Milliseconds before the first poll and between polls; 50000 when the intent has no
     * ACTION_DELAY.
     */
    private int delay;

    /**
     * Request body for every poll, holding only the GUID; rebuilt on each start in doInBackground.
     */
    private ActionGUID rModel;

    private Exception mLastException;
    private NotificationManager nm;

    /**
     * Outcome flags set by the timer task and stored by onDestroy; isFinished true at the end of a
     * run stops polling.
     */
    private boolean authenticationSuccess = false;
    private boolean isFinished = false;

    private Timer mTimer;

    public AuthorizationPhoneHTTPCheckerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Writes the last known flags to the record for guid; skipped when the ids were never
            // resolved, as beginningRecord also requires both ids.
            if(this.clinicId>0 && this.patientId>0) {
                DBHelper db = new DBHelper(getBaseContext());
                db.EditAuthenticationInformationAt(guid,isFinished,authenticationSuccess);
            }
        } catch(Exception ex) {
            // The error is kept in mLastException, so a database failure does not escape
            // onDestroy.
            mLastException = ex;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no action, so no checker is started.
        if (intent == null) return Service.START_STICKY_COMPATIBILITY;

        // One action is polled at a time: a new start stops the earlier timer and begins unfinished.
        if (mTimer != null) mTimer.cancel();
        isFinished = false; authenticationSuccess = false;

        // Extras missing from a later intent keep the values of the previous start, because fields
        // are overwritten only when the extra is present.
        if (intent.getSerializableExtra("ACTION_GUID") != null) {
            guid = (String) intent.getSerializableExtra("ACTION_GUID");
        }
        if (intent.getSerializableExtra("ACTION_URL") != null) {
            url = (String) intent.getSerializableExtra("ACTION_URL");
        }
        if(intent.getExtras().containsKey("ACTION_CLINIC_ID")) {
            // Ids may arrive as any serializable whose toString parses as an int, e.g. Integer 12
            // or the string "12"; a non-numeric value throws NumberFormatException.
            clinicId = Integer.parseInt(intent.getSerializableExtra("ACTION_CLINIC_ID").toString());
        }
        if(intent.getExtras().containsKey("ACTION_PATIENT_ID")) {
            patientId = Integer.parseInt(intent.getSerializableExtra("ACTION_PATIENT_ID").toString());
        }
        if (intent.getSerializableExtra("ACTION_PHONE") != null) {
            phone = (String) intent.getSerializableExtra("ACTION_PHONE");
        }
        if(intent.getExtras().containsKey("ACTION_ROLE")) {
            Role = Integer.parseInt(intent.getSerializableExtra("ACTION_ROLE").toString());
        }

        // For example ACTION_DELAY 30000 polls first after 30 s and then every 30 s.
        delay = intent.getIntExtra("ACTION_DELAY", 50000);

        // Database reads and the start record run off the main thread in the AsyncTask.
        AuthorizationChecker checker = new AuthorizationChecker();
        checker.execute();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stores a notification for the current clinicId stamped with the current time and returns it
     * with notificationId set from AddNotification, ready for pushNotification.
     */
    private NotificationApp addNotificationToDatabase(DBHelper db,String message,String messageTitle,String custom,NotificationType notificationType){

        DateTimeHelper date = new DateTimeHelper();
        String dateTimeNow = date.setDateTimeNow().toString();

        NotificationApp notif = new NotificationApp(clinicId, 0, messageTitle, message, dateTimeNow, null, false, false,
                notificationType, custom, 0, 0, "", false, 0, 0);

        notif.notificationId = (int)db.AddNotification(notif);

        return notif;
    }

    /** Отправка PUSH-уведомления */
    private void pushNotification(NotificationApp notif){
        // Errors while building the push are swallowed, so a failed push does not interrupt the
        // timer run that called it.
        try {
            PushNotificationHelper push = PushNotificationHelper.newInstance(getBaseContext(), notif);
            push.build();
        } catch (Exception e){};
    }

    /**
     * Prepares one polling session: resets the request body, creates the Timer and schedules it
     * only when isActual finds an unfinished record.
     */
    private class AuthorizationChecker extends AsyncTask<Void, Void, Void> {

        private AuthorizationCompleteResponseModel authorizationResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            rModel = new ActionGUID();
            rModel.GUID = guid;

            // mTimer is replaced before the actuality check, so a later onStartCommand can cancel
            // this instance; when isActual fails nothing is scheduled on it.
            mTimer = new Timer();
            if(!isActual()) return null;
            // Adds a new unfinished record for this GUID, tagged with the service name, before the
            // first poll.
            beginningRecord();
            mTimer.schedule(new AuthorizationCheckerTimerTask(), delay, delay);
            return null;
        }

        private void beginningRecord() {
            try {
                if(clinicId>0 && patientId>0) {
                    Context context = getBaseContext();
                    if(context!=null) {
                        DBHelper db =new DBHelper(context);
                        db.AddAuthenticationInformation(  "AuthorizationPhoneHTTPCheckerService", patientId,clinicId, phone,false,false,guid, "");
                    }
                }
            } catch(Exception ex) {
                mLastException = ex;
            }
        }

        /**
         * With both ids known, returns true when any stored record for that clinic and patient is
         * unfinished, whatever its GUID. Otherwise it looks the GUID up, copies that record's ids
         * into the fields and returns true only if it is unfinished. A missing context or any
         * exception yields false.
         */
        private boolean isActual() {
            try{
                if(clinicId>0 && patientId>0) {
                    Context context =getBaseContext();
                    if(context!=null) {
                        DBHelper db =new DBHelper(context);
                        List<AuthenticationDataModel> authList=db.ReadAllAuthenticationData();
                        if(authList!=null && authList.size()>0) {
                            for(AuthenticationDataModel auth:authList){
                                if(auth.clinicId==clinicId && auth.patientId==patientId && !auth.isFinished) return true;
                            }
                        }
                    }
                }else {
                    if(!TextUtils.isEmpty(guid)) {

                        Context context = getBaseContext();
                        if(context!=null) {
                            DBHelper db =new DBHelper(context);
                            List<AuthenticationDataModel> authList=db.ReadAllAuthenticationData();
                            if(authList!=null && authList.size()>0) {
                                for(AuthenticationDataModel auth:authList){
                                    // Ids are copied even from a finished record, so onDestroy can
                                    // still update that record by GUID.
                                    if(auth.actionGUID.equals(guid)) {
                                        clinicId=auth.clinicId;
                                        patientId=auth.patientId;

                                        if(!auth.isFinished)  return true;
                                    }
                                }
                            }
                        }
                    }
                }

            }catch(Exception e){
            }
            return  false;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private class AuthorizationCheckerTimerTask extends TimerTask {

        @Override
        public void run() {

            // Status 401 changes nothing and the next period polls again; an exception recorded by
            // HttpHelper, any other non-2xx code, or a 2xx body without clinic and patient ends
            // polling.
            HttpHelper<ActionGUID, AuthorizationCompleteResponseModel> sModel = new HttpHelper<ActionGUID, AuthorizationCompleteResponseModel>();
            ResponseModel<AuthorizationCompleteResponseModel> response = sModel.SendPost(url, rModel, AuthorizationCompleteResponseModel.class);
            DBHelper db =new DBHelper(getBaseContext());

            if(response.statusCode!=401) {
                if (sModel.LastException != null) {
                    isFinished = true;  authenticationSuccess = false;
                    mLastException = sModel.LastException;
                    cancel();
                } else if (response.statusCode >= 200 && response.statusCode < 300) {
                    // A 2xx reply marks the action finished unless the unprocessed branch below
                    // resets it.
                    isFinished = true;
                    if (response!=null && response.data!=null && response.data.Clinic!=null && response.data.Patient!=null) {
                        // A non-positive clinic id leaves isFinished true with no record or
                        // notification, so the run simply stops.
                        if (response.data.Clinic.ClinicId>0) {
                            String content="";
                            clinicId = response.data.Clinic.ClinicId;
                            if (response.data.Patient.PatientId>0){
                                patientId = response.data.Patient.PatientId;
                            }
                            if(response.data.Processed) {
                                // An empty phone in a processed reply ends polling without any
                                // notification.
                                if(response.data.Patient.Phone!=null && !response.data.Patient.Phone.isEmpty()) {
                                    if (response.data.Success) {
                                        UserDataModel patient = addPatientIfNotExist(db,response.data.Patient);
                                        // A patient that is neither found nor created ends the
                                        // action as a failure with an error notification.
                                        if(patient==null) {
                                            NotificationApp notification = addNotificationToDatabase(db,"Не получены данные пользователя","Ошибка авторизации",response.dataString, NotificationType.AuthorizationResult);
                                            pushNotification(notification); isFinished = true; cancel();
                                        }
                                        else {
                                            ClinicDataModel clinic=db.ReadClinic(response.data.Clinic.ClinicId);
                                            // Success is already true here, so the else branch
                                            // runs only when the clinic is missing from the local
                                            // database, and the patient is then not linked.
                                            if (response.data.Success && clinic!=null) {
                                                db.AddPatientInClinic(patient.PatientId, clinic.ClinicId, response.data.Clinic.Barcode,response.data.Clinic.IsInetReception);
                                                if (response.data.Patient!=null) {
                                                    content += response.data.Patient.toString();
                                                }
                                                content += " авторизовался в "+clinic.getName();
                                            } else {
                                                content += "Ошибка. "+response.data.Message;
                                            }
                                            NotificationApp notification = addNotificationToDatabase(db,content,"Результат авторизации",response.dataString, NotificationType.AuthorizationResult);
                                            pushNotification(notification);

                                            // The patient-specific broadcast carries FINISH true,
                                            // and the success flag is set for onDestroy to store.
                                            sendBroadcastAuthorizationResult(content, true);
                                            isFinished = true;
                                            authenticationSuccess = true;
                                        }
                                    } else {
                                        // A processed but unsuccessful reply sends the server
                                        // message as a notification when it is non-empty, then
                                        // ends polling.
                                        content += response.data.Message;
                                        if(!TextUtils.isEmpty(content)) {
                                            NotificationApp notification = addNotificationToDatabase(db,content,"Сведения об авторизации",response.dataString, NotificationType.AuthorizationResult);
                                            pushNotification(notification);
                                        }
                                        authenticationSuccess = false; cancel();
                                    }
                                }
                            } else {
                                // An unprocessed reply means no decision yet: flags are reset, the
                                // server message (if any) is stored against clinic and patient, a
                                // broadcast with FINISH false is sent, and polling continues.
                                isFinished = false; authenticationSuccess = false;
                                content = response.data.Message;
                                if(TextUtils.isEmpty(content))   {  db.EditAuthenticationInformationAt(response.data.Clinic.ClinicId,response.data.Patient.PatientId,isFinished,authenticationSuccess);  } else {
                                    db.EditAuthenticationInformationAt(response.data.Clinic.ClinicId,response.data.Patient.PatientId,isFinished,authenticationSuccess, content);
                                }
                                sendBroadcastAuthorizationResult(content, false);
                            }
                        }
                    } else {
                        isFinished = true; authenticationSuccess = false;
                        // Missing clinic or patient data in a 2xx reply ends polling with a
                        // generic technical error notification.
                        String content = "Техническая ошибка. Попробуйте авторизоваться позже.";
                        NotificationApp notification = addNotificationToDatabase(db,content,"Ошибка авторизации",response.dataString, NotificationType.AuthorizationResult);
                        pushNotification(notification);
                    }
                } else {
                    isFinished = true;  authenticationSuccess = false;
                    // For example status 500 with message "Internal" gives a text ending in "| 500
                    // | Internal".
                    mLastException = new Exception("Ошибка при проверке результатов авторизации | "+response.statusCode+" | " +response.message);
                    cancel();
                }
            }

            // Catches every branch that set isFinished without calling cancel itself; cancel stops
            // further runs of this task, and stopSelf lets onDestroy store the final state.
            if(isFinished) { cancel(); stopSelf(); }
        }

        /**
         * Returns the local patient matching the model, else the result of adding it; null from
         * both makes the caller report missing user data.
         */
        private UserDataModel addPatientIfNotExist(DBHelper db, UserDataModel patientModel) {
            UserDataModel patient=db.FindPatient(patientModel);
            if(patient==null) {
                patient=db.addPatientElseNotUser(patientModel);
            }
            return patient;
        }

        private void sendBroadcastAuthorizationResult(String content,boolean processed) {
            // The action name ends with the patient id, e.g. patient 42 gives
            // ...AUTHORIZATION_RESULR42, so only receivers registered for that patient get it;
            // setPackage keeps delivery inside this app.
            String action="ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR"+patientId;
            SLogger.d("AuthorizationChecker","send "+action);

            Intent myIntent = new Intent();
            myIntent.setAction(action);
            myIntent.setPackage(getPackageName());
            myIntent.putExtra("MESSAGE",content);
            myIntent.putExtra("FINISH", processed);  // true авторизация прошла
            // CUSTOM carries the same flag as FINISH.
            myIntent.putExtra("CUSTOM",processed);
            sendBroadcast(myIntent);

            // A second broadcast without the patient id tells listeners on the UPDATE_UI action to
            // refresh.
            Intent updateUI = new Intent();
            updateUI.setAction("ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR_UPDATE_UI");
            sendBroadcast(updateUI);
        }
    }
}
