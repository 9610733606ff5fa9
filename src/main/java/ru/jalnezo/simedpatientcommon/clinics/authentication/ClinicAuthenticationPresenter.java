/*
 * Builds registration requests from stored patient and clinic data and runs a clinic registration
 * through RegistrationPatientRepository, reporting back to a view. The presenter passes itself to
 * the repository as the listener. onStartAuthentication hands the request over, and the response
 * or error comes back through the listener callbacks. When a response carries a non-blank
 * ActionGUID, the presenter starts AuthorizationCheckerService with that GUID, the server's check
 * URL, a polling delay and the clinic, patient and phone. onDestroy drops both the view and the
 * repository, so no callback should reach the presenter after it.
 */
package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.content.Context;
import android.content.Intent;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.registration.RegistrationPatientRepository;

/**
 * Every callback except onRegistrationStart goes through mView, so the view must be set, and not
 * yet cleared by onDestroy, when callbacks arrive.
 */
public class ClinicAuthenticationPresenter implements RegistrationPatientRepository.OnRegistrationStateChangedListener {
    private final String TAG = "ClinicAuthPresenter";

    private IClinicAuthenticationView mView;
    private RegistrationPatientRepository mRepository;

    public ClinicAuthenticationPresenter(IClinicAuthenticationView view) {
        mView = view;
        mRepository = new RegistrationPatientRepository();
    }

    /*
    * Входные параметры: id клиники выбранной пользователем, текущий профиль пользователя
    * Результат: сформированный объект
    * */
    public static RegistrationRequestModel getRegistrationRequestModel(IClinicAuthenticationView view, int clinicId) {
        // Uses the currently selected user, and looks up the clinic in local storage by its id.
        UserDataModel patient = ApplicationDataManager.getInstance(view.getContext()).getUserManager().getCurrentUser();
        ClinicDataModel clinicDataModel = ApplicationDataManager.getInstance(view.getContext()).getClinicManager().getLocalClinic(clinicId);
        return getRegistrationRequestModel(patient, clinicDataModel);
    }
    public static RegistrationRequestModel getRegistrationRequestModel(Context context, int clinicId) {
        UserDataModel patient = ApplicationDataManager.getInstance(context).getUserManager().getCurrentUser();
        ClinicDataModel clinicDataModel = ApplicationDataManager.getInstance(context).getClinicManager().getLocalClinic(clinicId);
        return getRegistrationRequestModel(patient, clinicDataModel);
    }
    /**
     * Unlike the overloads above, this one takes a specific stored patient by id instead of the
     * current user.
     */
    public static RegistrationRequestModel getRegistrationRequestModel(Context context, int clinicId, int parientId) {
        UserDataModel patient = ApplicationDataManager.getInstance(context).getUserManager().getLocalUser(parientId);
        ClinicDataModel clinicDataModel = ApplicationDataManager.getInstance(context).getClinicManager().getLocalClinic(clinicId);
        return getRegistrationRequestModel(patient, clinicDataModel);
    }

    /**
     * Copies the patient and clinic id into a new request and takes the first branch as BranchId.
     * For example, branches with ids 12 and 15 give BranchId 12; with a null or empty branch list,
     * BranchId keeps the model's default.
     */
    public static RegistrationRequestModel getRegistrationRequestModel(UserDataModel patient, ClinicDataModel clinicDataModel) {
        RegistrationRequestModel model = new RegistrationRequestModel();
        model.Patient = patient;
        model.ClinicId = clinicDataModel.getClinicId();
        if(clinicDataModel.Branches == null || clinicDataModel.Branches.size() == 0){

        } else {
            model.BranchId = clinicDataModel.Branches.get(0).branchId;
        }

        return model;
    }

    /*
    * Функция выполняет соединение с клиникой и отправку данных
    * Входные параметры: модель для заявки
    * */

    public void onStartAuthentication(RegistrationRequestModel requestModel) {
        Context context = mView.getContext();
        // StartRegistration reports false when registration could not begin. That failure is then
        // routed through the same onRegistrationError path as asynchronous errors, so the view
        // sees a single error channel.
        boolean result = mRepository.StartRegistration(context,this, requestModel);
        if(!result)
            onRegistrationError("Не удалось инициализировать регистрацию");
    }

    @Override
    public void onRegistrationStart() {
    }

    @Override
    public void onRegistrationExecute(RegistrationResponseModel registrationResponse) {
        // The view is told about every response, including a null one. The status checker starts
        // only for a non-null response with a non-blank ActionGUID.
        mView.onRegistrationRequestComplete(registrationResponse);
        if(registrationResponse != null && !StringHelper.IsNullOrWhiteSpace(registrationResponse.ActionGUID)) {
            onRegistrationCheckerServiceStart(
                    registrationResponse.ActionGUID,
                    registrationResponse.clinicId,
                    registrationResponse.patientId,
                    registrationResponse.phone);
        }
    }

    @Override
    public void onDestroy() {
        mRepository = null;
        mView = null;
    }

    @Override
    public void onRegistrationError(String error) {
        mView.setRegistrationError(error);
    }

    @Override
    public void onRegistrationCheckerServiceStart(String guid, int clinicId, int patientId, String phone) {
        Context context = mView.getContext();
        // Without a context, neither resources nor the service can be reached, so nothing is
        // started.
        if (context == null) {
            return;
        }

        // The check URL is the server authorization base URL with the check API path from
        // resources appended.
        String url = DataPathDefault.getServerAuthorizationUrl(context);
        String api = context.getString(R.string.check_authorization_api);
        url += api;

        String delayString = context.getResources().getString(R.string.comm_service_sending_delay);
        // The delay is kept as a string resource and parsed here; a non-numeric value throws
        // NumberFormatException.
        int delay = Integer.parseInt(delayString);

        Intent intent = new Intent(context, AuthorizationCheckerService.class);
        // The extra names are the keys the values are packed under for the service.
        intent.putExtra("ACTION_GUID", guid);
        intent.putExtra("ACTION_URL", url);
        intent.putExtra("ACTION_DELAY", delay);
        intent.putExtra("ACTION_CLINIC_ID", clinicId);
        intent.putExtra("ACTION_PATIENT_ID", patientId);
        intent.putExtra("ACTION_PHONE", phone);
        context.startService(intent);
    }

    /**
     * Contract the hosting screen implements. It supplies the context and receives the raw
     * response or an error text.
     */
    public interface IClinicAuthenticationView {
        Context getContext();
        void onRegistrationRequestComplete(RegistrationResponseModel response);
        void setRegistrationError(String error);
    }
}
