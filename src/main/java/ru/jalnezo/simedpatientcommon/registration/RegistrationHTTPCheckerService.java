/*
 * Polls a server at a fixed interval with a stored action GUID until the server returns a
 * registration outcome. It then records the patient, links the patient to the clinic when the
 * result is a success, and shows a notification. Each start command reads the GUID, URL and delay
 * from the intent and runs an AsyncTask that builds the request model and replaces any running
 * Timer. The timer task posts that shared model to the shared URL on the timer thread. A 401 keeps
 * polling, a connection exception stops the timer, and a response carrying both clinic and patient
 * stops it after handling. onBind returns null, so the service can only be started and not bound,
 * and onDestroy cancels the timer.
 */
package ru.jalnezo.simedpatientcommon.registration;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionGUID;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.PushNotificationHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

//проверочный сервис о завершении регистрации на сервере
//проверяет через регулярные промежутки времени, добавился ли пациент в пациенты при входе в клинику
//если он получил данные о добавлении пациента, то добавляет его и у себя.
//После того, как пациент добавлен, процесс регистрации считается завершенным
public class RegistrationHTTPCheckerService extends Service
{
    private final String TAG = "RegistrationService";
    private Exception mLastException;
    private NotificationManager nm;
    private String guid;
    /**
     * Request body shared by two tasks: the start-command task builds it and the timer task posts
     * it on each tick.
     */
    private ActionGUID rModel;
    private String url;
    private int delay;
    private Timer mTimer;

    public RegistrationHTTPCheckerService() { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent == null)
            return super.onStartCommand(intent, flags, startId);
        // A missing GUID or URL extra keeps the value from an earlier start, so a later start may
        // change just the delay.
        if(intent.getSerializableExtra("ACTION_GUID") != null)
            guid = (String) intent.getSerializableExtra("ACTION_GUID");
        if(intent.getSerializableExtra("ACTION_URL") != null)
            url = (String) intent.getSerializableExtra("ACTION_URL");

        // Used as both the first delay and the polling period, in milliseconds as Timer expects;
        // it falls back to 20000 when the extra is absent.
        delay = intent.getIntExtra("ACTION_DELAY", 20000);
        // Each start command replaces the Timer of the previous start, which is cancelled.
        RegistrationChecker checker = new RegistrationChecker();
        // The setup runs in an AsyncTask, so the timer is replaced after onStartCommand has
        // returned.
        checker.execute();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() { if(mTimer != null) mTimer.cancel(); super.onDestroy(); }

    private class RegistrationChecker extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // A fresh model is built on each start, so every poll sends the GUID from the latest
            // start command.
            rModel = new ActionGUID();
            rModel.GUID = guid;
            if(mTimer != null)
                mTimer.cancel();
            mTimer = new Timer();
            // With the default 20000, requests go out at 20 s, 40 s, 60 s and so on until the
            // timer is cancelled.
            mTimer.schedule(new RegistrationCheckerTimerTask(), delay, delay);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) { super.onPostExecute(result);}
    }

    private class RegistrationCheckerTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            HttpHelper<ActionGUID, AuthorizationCompleteResponseModel> sModel =
                    new HttpHelper<ActionGUID, AuthorizationCompleteResponseModel>();
            ResponseModel<AuthorizationCompleteResponseModel> response = sModel.SendPost(url, rModel, AuthorizationCompleteResponseModel.class);
            // A null response skips this tick without stopping the timer, so the next period tries
            // again.
            if(response == null)
                return;
            // The empty branch leaves the timer scheduled, so the server is asked again on the
            // next tick.
            if(response.statusCode == 401)
            {
                //такой пользователь с таким номером телефона еще не найден
            }
            else
            {
                if(sModel.LastException != null)//аварийная ошибка в ходе подключения к серверу, сервис завершается
                {
                    mLastException = sModel.LastException;
                    // cancel() drops this task and mTimer.cancel() discards the timer and its
                    // thread, so no further poll runs.
                    cancel();
                    mTimer.cancel();
                }
                else
                {
                    // Polling ends only when data, clinic and patient are all present; if any of
                    // them is missing, the timer keeps running even on a non-401 status.
                    if(response.data != null && response.data.Clinic != null && response.data.Patient != null)
                    {
                        // A clinic id of 0 or less, or a blank phone, skips the database work and
                        // the notification, but the timer is still stopped below.
                        if(response.data.Clinic.ClinicId > 0 && (response.data.Patient.Phone != null && !response.data.Patient.Phone.isEmpty()))
                        {
                            DBHelper db = new DBHelper(getBaseContext());
                            // The patient is added only when FindPatient returns null; if adding
                            // also yields null, no notification is made.
                            UserDataModel patient = db.FindPatient(response.data.Patient);
                            ClinicDataModel clinic = db.ReadClinic(response.data.Clinic.ClinicId);
                            if(patient == null)
                                patient = db.AddPatient(response.data.Patient);
                            if(patient != null)
                            {
                                String content = "";
                                // On success the patient is linked to the clinic with the barcode
                                // and reception flag from the response, and the text names the
                                // clinic when it exists locally; on failure the text carries the
                                // server message.
                                if(response.data.Success)
                                {
                                    db.AddPatientInClinic(patient.PatientId, response.data.Clinic.ClinicId, response.data.Clinic.Barcode, response.data.Clinic.IsInetReception);
                                    if(response.data.Patient != null)
                                        content += response.data.Patient.toString();
                                    if(clinic != null)
                                        content += " зарегистрировался в " + clinic.getName();
                                }
                                else
                                    content += "Ошибка. " + response.data.Message;
                                DateTimeHelper date = new DateTimeHelper();
                                String dateTimeNow = date.setDateTimeNow().toString();
                                // The notification is typed as an authorization result and carries
                                // the raw response string alongside the readable title and
                                // content.
                                NotificationApp notif = new NotificationApp
                                        (
                                                response.data.Clinic.ClinicId,
                                                0,
                                                "Результат регистрации",
                                                content,
                                                dateTimeNow,
                                                null,
                                                false,
                                                false,
                                                NotificationType.AuthorizationResult,
                                                response.dataString,
                                                0,
                                                0,
                                                "",
                                                false,
                                                0,
                                                0
                                        );
                                // The notification is saved to the database first and is then
                                // shown as a push notification.
                                db.AddNotification(notif);
                                PushNotificationHelper.newInstance(getBaseContext(), notif).build();
                            }
                        }
                        // Reached whenever clinic and patient were present, so polling stops even
                        // after a failed result or when the patient could not be stored.
                        cancel();
                        mTimer.cancel();
                    }
                }
            }
        }
    }
}
