/*
 * Drives the phone authorization screen: forwards a phone number to the repository, turns
 * repository callbacks into step, error and completion updates on the view, and starts a checker
 * service that polls for the result. SendPhone builds the request URL and checks connectivity
 * first; onAuthorizationExecute then asks the repository to check the result using the returned
 * action GUID. Completion is posted to the main thread before the view is touched.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationResponseModel;
import ru.jalnezo.simedpatientcommon.core.network.ConnectionHelper;
import ru.jalnezo.simedpatientcommon.core.network.ConnectionStatusType;

public class AuthorizationPhonePresenter implements AuthorizationPhoneRepository.OnAuthorizationStateChangedListener {

    private IAuthorizationPhoneView mView;
    private Context mContext;
    private AuthorizationPhoneRepository mRepository;
    /**
     * Set by SendPhone and put into the checker intent, because startCheckerService receives no
     * patient id.
     */
    private int patientId;

    public AuthorizationPhonePresenter(IAuthorizationPhoneView view, Context context) {

        this.mView = view;
        this.mContext = context;

        // The repository reports back through this presenter's listener methods.
        mRepository = new AuthorizationPhoneRepository(this, mContext);
        mView.clearCompletion();
    }

    public void SendPhone(int clinicId, int patientId, String phone){
        this.patientId = patientId;


        String urlServer = DataPathDefault.getServerAuthorizationUrl(mContext);
        String apiAuth = mContext.getResources().getString(R.string.authorization_api);
        // The server base and the API path are joined directly, with no separator added.
        String url = urlServer + apiAuth;

        // Without a connection the view shows an error and no request is sent.
        if(!CheckConnection()) return;

        mRepository.Authorization(phone, clinicId, patientId, url);
    }

    public boolean CheckConnection() {
        ConnectionStatusType type = ConnectionHelper.getConnectivityStatusType(mContext);
        if (type==ConnectionStatusType.TYPE_NOT_CONNECTED) {
            onAuthorizationError("Нет подключения к интернету. Авторизация невозможна");
            return false;
        }
        return true;
    }

    @Override
    public void onAuthorizationStart() {
        mView.clearCompletion();
        mView.step1Started();
    }

    @Override
    public void startCheckerService(String guid, String url, int clinicId, String phone) {
        // The delay is kept as a string resource and parsed; a non-numeric value throws
        // NumberFormatException.
        String delayString=mContext.getResources().getString(R.string.comm_service_sending_delay);
        int delay=Integer.parseInt(delayString);

        // Starts the v2 AuthorizationCheckerService with the extra keys ACTION_GUID, ACTION_URL,
        // ACTION_DELAY, ACTION_CLINIC_ID, ACTION_PATIENT_ID and ACTION_PHONE.
        Intent intent = new Intent(mContext,
                AuthorizationCheckerService.class);

        intent.putExtra("ACTION_GUID", guid);
        intent.putExtra("ACTION_URL", url);
        intent.putExtra("ACTION_DELAY", delay);
        intent.putExtra("ACTION_CLINIC_ID",clinicId);
        intent.putExtra("ACTION_PATIENT_ID",patientId);
        intent.putExtra("ACTION_PHONE",phone);

        mContext.startService(intent);
    }

    @Override
    public void onAuthorizationExecute(AuthorizationResponseModel authorizationResponse) {
        // Only a non-empty ActionGUID moves on to the check step; otherwise a debug toast appears
        // and the view stays on step 1.
        if (authorizationResponse!=null && authorizationResponse.ActionGUID!=null && !authorizationResponse.ActionGUID.equals("")) {
            mView.step1Completed();
            Toast.makeText(mContext, "Заапрос на авторизацию отправлен. "+authorizationResponse.ActionGUID, Toast.LENGTH_LONG).show();

            String urlServer = DataPathDefault.getServerAuthorizationUrl(mContext);
            String apiAuth = mContext.getResources().getString(R.string.check_authorization_api);
            String url = urlServer + apiAuth;

            // Result checking uses the separate check API path and the clinic id and phone echoed
            // in the response, not those passed to SendPhone.
            mRepository.CheckAuthorizationResult(authorizationResponse.ActionGUID, url, authorizationResponse.ClinicId, authorizationResponse.PatientIdentification.Phone);
        } else {
            ToastMaster.Debug(mContext,"authorizationResponse пустой");
        }
    }

    @Override
    public void onDestroy() {
        // After this the context and repository are null, so the presenter must not be called
        // again.
        mContext = null;
        mRepository.onDestroy();
        mRepository = null;
    }

    @Override
    public void onAuthorizationError(String message) {
        mView.clearCompletion();
        mView.setError(message);
    }

    @Override
    public void onAuthorizationCheckerStart() {
        mView.step1Completed();
        mView.step2Started();
    }

    @Override
    public void onAuthorizationComplete(final AuthorizationCompleteResponseModel authorizationResult) {
        // Posting to the main looper runs the toast and view updates on the UI thread whatever
        // thread calls this.
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Получены данные авторизации", Toast.LENGTH_LONG).show();
                    mView.step1Completed();
                    mView.step2Completed();
                    mView.onAuthorizationComplete(authorizationResult);
                }
        });

    }

}
