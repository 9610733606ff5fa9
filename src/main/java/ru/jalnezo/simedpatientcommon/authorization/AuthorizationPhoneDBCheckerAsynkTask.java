/*
 * Polls the local database once a second for the result of a phone authorization and reports it
 * through the repository's listener. The setters store the GUID, clinic id and phone before
 * execute. onPreExecute signals the start, and doInBackground opens the database and starts a
 * Timer. The Timer's own thread then runs the checks long after doInBackground has returned. Each
 * check looks for an authorization-result notification for the same phone, and then for a stored
 * patient with that phone.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionGUID;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class AuthorizationPhoneDBCheckerAsynkTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = "DBChecker";
    /**
     * The same listener is handed to the timer task, so its completion callbacks arrive on the
     * Timer thread, not the UI thread.
     */
    private final AuthorizationPhoneRepository.OnAuthorizationStateChangedListener onAuthorizationStateChangedListener;
    UserDataModel authPatient;
    private String errorMessage = "";
    private String userPhone;

    private String guid;

    private DBHelper db;

    private int clinicId;

    private Context mContext;

    private Timer mTimer;

    public AuthorizationPhoneDBCheckerAsynkTask(AuthorizationPhoneRepository.OnAuthorizationStateChangedListener onAuthorizationStateChangedListener, Context context) {
        mContext = context;
        this.onAuthorizationStateChangedListener = onAuthorizationStateChangedListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onAuthorizationStateChangedListener.onAuthorizationCheckerStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        ActionGUID rModel = new ActionGUID();
        rModel.GUID = this.guid;

        db = new DBHelper(mContext);

        mTimer = new Timer();

        // The first check runs after 1000 ms and then every 1000 ms; doInBackground returns at
        // once, so onPostExecute follows almost immediately while polling continues.
        mTimer.schedule(new AuthorizationCheckerTimerTask(onAuthorizationStateChangedListener),
                1000, 1000);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Only the context is released; the database helper was already built from it and stays in
        // use by the timer task.
        mContext = null;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        mContext = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mContext = null;
    }

    AuthorizationPhoneDBCheckerAsynkTask setGUID(String guid){
        this.guid = guid;
        return this;
    }

    AuthorizationPhoneDBCheckerAsynkTask setUrl(String url){
        return this;
    }


    /**
     * Both values are read on every tick: notifications and patients are filtered by clinicId, and
     * a match must have a Phone equal to userPhone.
     */
    AuthorizationPhoneDBCheckerAsynkTask setClinicPatientInformation(int clinicId, String userPhone) {
        this.clinicId = clinicId;
        this.userPhone = userPhone;
        return this;
    }

    /**
     * Because this is an inner class, isCancelled() refers to the enclosing AsyncTask, while an
     * unqualified cancel() is TimerTask.cancel(), which ends only this task's repeats and leaves
     * the timer itself alive.
     */
    private class AuthorizationCheckerTimerTask extends TimerTask {
        AuthorizationPhoneRepository.OnAuthorizationStateChangedListener onAuthorizationStateChangedListener;

        AuthorizationCheckerTimerTask(AuthorizationPhoneRepository.OnAuthorizationStateChangedListener onAuthorizationStateChangedListener) {
            this.onAuthorizationStateChangedListener = onAuthorizationStateChangedListener;
        }
        @Override
        public void run() {
            // The screen was closed: the timer and its thread end.
            if (isCancelled()) {
                mTimer.cancel();
                return;
            }
            List<NotificationApp> notifications = db.ReadNotifications(clinicId);

            // When there are no notifications, this tick ends early and skips the patient check
            // below until a later tick.
            if (notifications == null || notifications.size() == 0) return;

            for (NotificationApp notification : notifications) {
                if (notification.type == NotificationType.AuthorizationResult && !StringHelper.IsNullOrWhiteSpace(notification.memorandumValue)) {
                    JsonHelper<AuthorizationCompleteResponseModel> jhModel = new JsonHelper<>();

                    AuthorizationCompleteResponseModel model = jhModel.ImportFromJSON(notification.memorandumValue, AuthorizationCompleteResponseModel.class);

                    // A notification that yields no model ends the whole tick, so later
                    // notifications and the patient check wait for the next second.
                    if(model == null) {
                        return;
                    }

                    if (model.Patient != null && model.Patient.Phone.equals(userPhone)) {

                        // A successful result is reported on each tick until the repeats stop; a
                        // failed one is reported only if not yet shown, and it is marked shown
                        // before the callback.
                        if (model.Success) {
                            onAuthorizationStateChangedListener.onAuthorizationComplete(model);
                            // cancel stops later ticks, but the current run still goes through the
                            // remaining notifications and the patient check.
                            cancel();
                        } else {
                            if(!notification.isShown){
                                db.EditNotificationIsShown(notification.notificationId, true);
                                onAuthorizationStateChangedListener.onAuthorizationComplete(model);
                                cancel();
                            }
                        }
                    }
                }
            }

            //Authorized
            List<UserDataModel> patients = db.ReadPatientsAtClinicId(clinicId);
            // A patient stored for this clinic with the same phone is kept in authPatient and
            // stops further ticks; no listener call is made here.
            if(patients != null){
                for(UserDataModel patient : patients){
                    if(patient.Phone.equals(userPhone)){
                        authPatient = patient;
                        cancel();
                    }
                }
            }
        }
    }
}
