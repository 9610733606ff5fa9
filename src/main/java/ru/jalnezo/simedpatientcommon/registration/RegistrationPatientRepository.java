package ru.jalnezo.simedpatientcommon.registration;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * Sends a registration request on a background task and reports each stage to a listener.
 */
public class RegistrationPatientRepository
{
    private DBHelper db;

    //слушатель этапов регистрации
    public interface OnRegistrationStateChangedListener
    {
        void onRegistrationStart();
        void onRegistrationExecute(RegistrationResponseModel registrationResponse);
        void onRegistrationError(String error);
        void onDestroy();
        void onRegistrationCheckerServiceStart(String guid, int clinicId, int patientId, String phone);
    }

    /**
     * Старт регистрации пациента на сервере
     * @param context текущий контекст приложения
     * @param listener прослушиватель моментов завершения регистрации
     * на сервере
     * @param patient данные пациента для регистрации
     * @return результат запуска
     */
    public boolean StartRegistration(Context context, OnRegistrationStateChangedListener listener, RegistrationRequestModel patient)
    {
        try
        {
            //адрес веб-сервиса
            String serverUrl = DataPathDefault.getServerAuthorizationUrl(context);
            //формирование ссылки
            String registrationURL = context.getString(R.string.registration_api);
            //полный адрес для запроса на отправку регистрации
            registrationURL = serverUrl + registrationURL;

            // A blank address means registration cannot start, and the caller gets false.
            if (StringHelper.IsNullOrWhiteSpace(serverUrl))
                return false;

            //через БД
            db = new DBHelper(context);

            //передаем регистрацию пациента на сервер
            SendRegistrationData sender = new SendRegistrationData(listener);
            sender.setRegistrationRequestModel(patient);
            sender.setURL(registrationURL);

            // Returns before the request completes, so true only means the task was started. Any
            // exception during setup becomes false.
            sender.execute();
        }
        catch (Exception e) { return false;}
        return true;
    }

    public class SendRegistrationData extends AsyncTask<Void, Void, RegistrationResponseModel>
    {
        /**
         * The listener is fixed at construction. setRegistrationRequestModel and setURL must be
         * called before execute.
         */
        private final OnRegistrationStateChangedListener mRegistrationStateChangedListener;
        private RegistrationRequestModel rModel;
        private String url;

        /**
         * определение данных для регистрации на сервере
         * @param registrationModel данные запроса на сервер
         */
        public void setRegistrationRequestModel(RegistrationRequestModel registrationModel)
        {
            rModel = registrationModel;
        }

        public SendRegistrationData(OnRegistrationStateChangedListener nRegistrationStateChangedListener)
        {
            super();
            mRegistrationStateChangedListener = nRegistrationStateChangedListener;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            //нотификация того, что запрос пошел
            mRegistrationStateChangedListener.onRegistrationStart();
        }

        /**
         * Runs off the main thread, and onRegistrationError is called from here, so listeners must
         * hand UI work to the main thread. If an authentication for this clinic and patient was
         * started and not finished, the request is skipped and null is returned.
         */
        @Override
        protected RegistrationResponseModel doInBackground (Void... params)
        {
            //попытка узнать информацию о последнем запуске аутентификации,
            AuthenticationDataModel authenticationModel = db.getStartedAuthenticationInformationAt(rModel.ClinicId, rModel.Patient.PatientId);
            //если попытка аутентификации уже была начата для этой клиники и этого пользователя,
            //то просто выходим и не занимаемся регистрацией
            if (authenticationModel != null && !authenticationModel.isFinished)
                return null;

            HttpHelper<RegistrationRequestModel, RegistrationResponseModel> sModel =
                    new HttpHelper<RegistrationRequestModel, RegistrationResponseModel>();
            //ResponseModel - специальная модель данных для получения ответа от сервера
            ResponseModel<RegistrationResponseModel> response = sModel.SendPost(url, rModel, RegistrationResponseModel.class);
            //ЕСли получили исключение, то это аварийная ошибка, мы не смогли отправить запрос
            if (sModel.LastException != null)
            {
                //указываем в нотификации, какое исключение получили
                mRegistrationStateChangedListener.onRegistrationError(sModel.ExceptionTypeString + ": " + sModel.LastException.toString());
            }
            else
            {
                //если все нормально и не было исключения, запоминаем идентификатор клиники,
                //идентификатор пациента и его телефон
                response.data.clinicId = rModel.ClinicId;
                // The request's clinic id, patient id and phone are copied into the response so
                // the presenter can pass them on to the checker service.
                response.data.patientId = rModel.Patient.PatientId;
                response.data.phone = rModel.Patient.Phone;
            }
            return response.data;
        }

        @Override
        protected void onPostExecute(RegistrationResponseModel result)
        {
            // Runs on the main thread after doInBackground, including when the request was
            // skipped, so the listener must accept a null result.
            super.onPostExecute(result);
            //уведомляем клиента о том, что запрос завершен и выполнен
            mRegistrationStateChangedListener.onRegistrationExecute(result);
        }

        public void setURL(String registrationURL)
        {
            url = registrationURL;
        }
    }
}
