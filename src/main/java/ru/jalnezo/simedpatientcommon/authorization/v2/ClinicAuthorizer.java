/*
 * Sends patient registration requests and rechecks stored authorizations, both through
 * AuthorizationHttpInteractor. startUserAuthorization copies the clinic, branch and patient from
 * the caller's model into a fresh request and passes it on with the listener.
 * updateAuthorizationState reads every stored authentication record from the local database and
 * switches the current user to the main user. It then starts one actuality check per unfinished
 * record, all sharing one listener. If no check is started, it reports completion itself with 0.
 */
package ru.jalnezo.simedpatientcommon.authorization.v2;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;

public class ClinicAuthorizer {

    private final String TAG = "ClinicAuthenticator";
    private final Context mContext;

    public ClinicAuthorizer(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Для какой-то клиники отправляет запрос на сервер
     * @param requestModel Модель запроса Регистрации
     */
    public void startUserAuthorization(RegistrationRequestModel requestModel, OnAsynchronousProcessingChangesListener<RegistrationResponseModel> listener) {

        // Only ClinicId, BranchId and Patient are carried over; any other field set on
        // requestModel keeps its default in the request actually sent.
        RegistrationRequestModel model = new RegistrationRequestModel();
        model.ClinicId = requestModel.ClinicId;
        model.BranchId = requestModel.BranchId;
        model.Patient = requestModel.Patient;

        AuthorizationHttpInteractor.sendAuthorizationRequest(mContext, model, listener);
    }

    /**
     * Обновляет данные авторизации
     * @param onAsynchronousProcessingChangesListener Событие конца обработки
     */
    public void updateAuthorizationState(OnAsynchronousProcessingChangesListener<Integer> onAsynchronousProcessingChangesListener) {
        DBHelper db = new DBHelper(mContext);

        List<AuthenticationDataModel> authList = db.ReadAllAuthenticationData();
        // Runs before any check starts, so the main stored user is current whichever path below is
        // taken.
        UserDataManager.getInstance(mContext).setCurrentUserAt(UserDataManager.ID_MAIN_USER_IN_BD);

        boolean authCheckActualityIsRun = false;

        if (authList.size() > 0) {
            for (AuthenticationDataModel authDM : authList) {
                if (!authDM.isFinished) {
                    authCheckActualityIsRun = true;
                    // The same listener goes to every check started here; for example, two
                    // unfinished records start two checks sharing one listener.
                    AuthorizationHttpInteractor.checkActualityAuthorizationInformation(mContext, onAsynchronousProcessingChangesListener, authDM);
                }
            }
        }


        // The flag makes this fire only when no check was started, so a caller waiting to unlock
        // the interface is still told it is done; a null listener is skipped.
        if (!authCheckActualityIsRun && onAsynchronousProcessingChangesListener != null) {
            //Событие о том, что авторизация завершена и можно разблокировать интерфейс и обновить данные
            onAsynchronousProcessingChangesListener.onPostExecute(0);
        }

    }
}
