/*
 * Connects the registration view to the repository. A button click passes the request model to the
 * repository, with this presenter as the listener. The repository's callbacks are then forwarded
 * back to the view. When the server response carries an action GUID, the presenter starts the
 * background checker service with the check URL, polling delay and patient details as intent
 * extras. onDestroy clears the view and repository references, and any response that arrives later
 * is ignored.
 */
package ru.jalnezo.simedpatientcommon.registration;

import android.content.Context;
import android.content.Intent;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

/**
 * управлящий компонент регистрационного раздела программы
 */
public class RegistrationPatientPresenter implements RegistrationPatientRepository.OnRegistrationStateChangedListener
{
    private String TAG = "RegistrationPatientPresenter";
    private IRegistrationPatientView mView;
    private RegistrationPatientRepository mRepository;

    public RegistrationPatientPresenter(IRegistrationPatientView registrationPatientView)
    {
        mView = registrationPatientView;
        // Each presenter creates its own repository, so separate views do not share registration
        // state.
        mRepository = new RegistrationPatientRepository();
    }

    /**
     * при нажатии на кнопку регистрации
     * @param patient данные регистрируемого пациента
     */
    public void onRegistrationBtnClick(RegistrationRequestModel patient)
    {
        Context context = mView.getContext();
        // False means the repository could not start, for example because the server URL is blank
        // or setup threw an exception; that case is reported through the same error path as server
        // failures.
        boolean result = mRepository.StartRegistration (context, this, patient);
        if (!result)
            onRegistrationError("Не удалось инициализировать регистрацию");
    }

    /**
     * при начале регистрации
     */
    @Override
    public void onRegistrationStart() {}

    /**
     * после выполнения запроса на сервер
     * @param registrationResponse ответ сервера
     */
    @Override
    public void onRegistrationExecute(RegistrationResponseModel registrationResponse)
    {
        // Guards against a response that arrives after onDestroy has cleared the view.
        if (mView == null)
            return;
        mView.onRegistrationRequestComplete(registrationResponse);
        // The checker service starts only for a non-null response with a non-blank ActionGUID. A
        // null response, as when an earlier authentication for this clinic and patient is still
        // unfinished, only updates the view.
        if(registrationResponse != null && !StringHelper.IsNullOrWhiteSpace(registrationResponse.ActionGUID))
            onRegistrationCheckerServiceStart
            (
                    registrationResponse.ActionGUID,
                    registrationResponse.clinicId,
                    registrationResponse.patientId,
                    registrationResponse.phone
            );
    }

    @Override
    public void onDestroy()
    {
        mRepository = null;
        mView = null;
    }

    /**
     * при ошибке при регистрации
     * @param error сообщение об ошибке
     */
    @Override
    public void onRegistrationError(String error)
    {
        // The repository calls this from its background thread, which is why the view posts its
        // update to the main looper.
        mView.setRegistrationError(error);
    }

    /**
     * для запуска фоновой службы проверки регистрации
     * @param guid уникальный идентификатор запроса
     * @param clinicId идентификатор клиники
     * @param patientId идентификатор пациента
     * @param phone телефон пациента
     */
    @Override
    public void onRegistrationCheckerServiceStart(String guid, int clinicId, int patientId, String phone)
    {
        Context context = mView.getContext();
        String url = DataPathDefault.getServerAuthorizationUrl(context);
        String api = context.getString(R.string.check_registration_api);
        // The full check URL is the authorization server base joined directly to the
        // check-registration path resource.
        url = url + api;
        String delayString = context.getResources().getString(R.string.comm_service_sending_delay);
        // The delay resource must parse as an int, or NumberFormatException is thrown here before
        // the service starts.
        int delay = Integer.parseInt(delayString);

        Intent intent = new Intent(context, RegistrationHTTPCheckerService.class);
        intent.putExtra("ACTION_GUID", guid);
        intent.putExtra("ACTION_URL", url);
        intent.putExtra("ACTION_DELAY", delay);
        intent.putExtra("ACTION_CLINIC_ID", clinicId);
        intent.putExtra("ACTION_PATIENT_ID", patientId);
        intent.putExtra("ACTION_PHONE", phone);
        // A service that is already running receives a new start command and replaces its timer,
        // so a second instance is not created.
        context.startService(intent);
    }
}
