/*
 * Polls a server, from a started service, for the result of a registration action identified by a
 * GUID. onStartCommand copies the GUID, URL and delay from the intent into fields. An AsyncTask
 * then builds the request body and starts a Timer that runs the checker task repeatedly. Each tick
 * posts the request: a null or 401 response keeps polling, while an error or invalid data stops
 * the task. A usable result stores the patient, clinic link and a notification in the database,
 * shows a push notification, then stops. The fields are written on start and read later on the
 * Timer thread.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.SLogger;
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

public class NewProfileHTTPCheckerService extends Service {

    /**
     * Overwritten only when the ACTION_GUID extra is present, so a start without it reuses the
     * value from an earlier start.
     */
    private String guid;
    private String url;
    private int delay;
    /**
     * Request body built once in doInBackground and posted unchanged on every timer tick.
     */
    private ActionGUID rModel;
    private NotificationManager nm;
    private final String TAG = "ProfRegistrationService";

    /**
     * Written from the Timer thread when a poll fails with an exception.
     */
    private Exception mLastException;

    public NewProfileHTTPCheckerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SLogger.i(TAG, "Старт сервиса проверки авторизации");

        // A sticky restart delivers a null intent: there is nothing to check then.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        // The extra is cast to String, so an extra of another Serializable type throws
        // ClassCastException here.
        if (intent.getSerializableExtra("ACTION_GUID") != null)
            guid = (String) intent.getSerializableExtra("ACTION_GUID");

        if (intent.getSerializableExtra("ACTION_URL") != null)
            url = (String) intent.getSerializableExtra("ACTION_URL");

        // Serves as both the first delay and the period: with the default 50000 ms, the first
        // check runs after 50 s and then every 50 s. Timer.schedule throws
        // IllegalArgumentException for a negative delay or a period of zero or less.
        delay = intent.getIntExtra("ACTION_DELAY", 50000);

        // Each start creates its own checker and Timer, so repeated starts run separate pollers
        // over the same shared fields.
        NewProfileHTTPCheckerService.RegistrationChecker checker = new NewProfileHTTPCheckerService.RegistrationChecker();
        checker.execute();

        return super.onStartCommand(intent, flags, startId);
    }

    private class RegistrationChecker extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Only builds the body and schedules; the polling itself runs on the Timer's own
            // thread, so this background step ends at once.
            rModel = new ActionGUID();
            rModel.GUID = guid;

            Timer mTimer = new Timer();

            SLogger.i(TAG,"Запуск таймера проверки регистрации");

            mTimer.schedule(new NewProfileRegistrationCheckerTimerTask(), delay, delay);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private class NewProfileRegistrationCheckerTimerTask extends TimerTask {

        @Override
        public void run() {

            // A new helper per tick, so LastException reflects only this request.
            HttpHelper<ActionGUID, AuthorizationCompleteResponseModel> sModel
                    = new HttpHelper<>();

            ResponseModel<AuthorizationCompleteResponseModel> response = sModel.SendPost(url,
                    rModel,
                    AuthorizationCompleteResponseModel.class);

            // Returns without cancel(), so the timer retries at the next period.
            if (response == null){

                SLogger.i(TAG,"НЕ ПОЛУЧЕНЫ ДАННЫЕ О РЕГИСТРАЦИИ (null)");
                return;
            }

            // Treated as no result yet and checked before LastException, so polling continues.
            if (response.statusCode == 401){

                SLogger.i(TAG,"Данные о регистрации отсутствуют.");
                return;
            }

            // cancel() stops only this TimerTask; no further ticks of it run.
            if (sModel.LastException != null) {

                mLastException = sModel.LastException;
                SLogger.e(TAG,"Ошибка при проверке результатов регистрации" + Arrays.toString(mLastException.getStackTrace()));
                cancel();
                return;
            }

            // Incomplete data also returns without cancel(), so polling goes on.
            if (response.data == null
                    || response.data.Clinic == null
                    || response.data.Patient == null)
                return;

            SLogger.i(TAG,"Получен ответ от сервера на запрос о результатах регистрации");

            int clinicId = response.data.Clinic.ClinicId;
            String barcode = response.data.Clinic.Barcode;
            boolean isInetReception = response.data.Clinic.IsInetReception;
            UserDataModel patientResponse = response.data.Patient;

            // A non-positive clinic id or a missing phone ends polling without writing anything.
            if (clinicId <= 0 || patientResponse.Phone == null || patientResponse.Phone.isEmpty()) {
                cancel();
                return;
            }

            DBHelper db = new DBHelper(getBaseContext());
            UserDataModel patientModel = db.FindPatient(patientResponse);
            ClinicDataModel clinicModel = db.ReadClinic(clinicId);

            // An unknown patient is added, so the clinic link below always refers to a stored
            // patient row.
            if (patientModel == null) {

                // Добавляем пациента
                patientModel = db.AddPatient(patientResponse);
            }

            // AddPatient may still yield null; then only an error is logged before polling ends.
            if (patientModel != null){

                String bodynotification = "";

                // On success the body is the patient's text plus the clinic name; if the clinic is
                // not in the local database, only the patient's text remains.
                if (response.data.Success){

                    // Регистрация пройдена успешно
                    db.AddPatientInClinic(patientModel.PatientId, clinicId, barcode, isInetReception);

                    if (response.data.Patient != null)
                        bodynotification += response.data.Patient.toString();

                    if (clinicModel != null)
                        bodynotification += " зарегистрировался в " + clinicModel.getName();
                }else {

                    // On failure the body is "Ошибка. " followed by the server message, which
                    // prints as "null" when absent.
                    bodynotification += "Ошибка. " + response.data.Message;
                }

                DateTimeHelper date = new DateTimeHelper();

                // Уведомление о регистрации пациента
                NotificationApp notificationApp = new NotificationApp(response.data.Clinic.ClinicId,
                        0,
                        "Результат регистрации",
                        bodynotification,
                        date.setDateTimeNow().toString(),
                        null,
                        false, false, NotificationType.AuthorizationResult, response.dataString,
                        0, 0,"", false, 0, 0);

                // Сохраняем в БД
                db.AddNotification(notificationApp);

                PushNotificationHelper builder = PushNotificationHelper.newInstance(getBaseContext(), notificationApp);
                builder.build();
            } else
                Log.e(TAG,"Отсутствуют сведения пациента");

            // Every handled result, success or failure, ends polling here.
            cancel();
        }
    }
}
