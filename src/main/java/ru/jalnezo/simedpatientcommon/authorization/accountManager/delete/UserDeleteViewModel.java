/*
 * Drives a two-step deletion of the main user's account. startDeleteUserHttpRequest asks the
 * server to begin, and startConfirmDeleteUser posts the code the user entered. The account values
 * are read once, at construction. Results reach the UI through LiveData, apart from a toast for an
 * unexpected status. The first request starts a 60-second countdown and may return a code that
 * turns on the debug flag, and the confirmation maps the returned status into State.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager.delete;

import android.app.Application;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class UserDeleteViewModel extends AndroidViewModel {

    /**
     * Latest failure from either request or from setException, posted for the screen to show.
     */
    private final MutableLiveData<Exception> errorConf = new MutableLiveData<>();
    MutableLiveData<State> state;
    MutableLiveData<Boolean> mIsDebug;
    private MutableLiveData<Boolean> isRunTimer;
    private CountDownTimer mTimer;
    private MutableLiveData<Long> second;
    private final Application application;
    private int medorgId;
    private String phone;
    private String barcode;
    private MutableLiveData<String> code;

    public LiveData<String> getCode() {
        return code;
    }

    public LiveData<Boolean> getIsDebug() {
        return mIsDebug;
    }

    public LiveData<State> getState() {
        return state;
    }

    public LiveData<Long> getSecond() {
        return second;
    }

    public LiveData<Boolean> getIsRunTimer() {
        return isRunTimer;
    }



    public UserDeleteViewModel(Application application) {
        super(application);
        this.application = application;
        Initialization();
        initArgHTTP();
    }

    public LiveData<Exception> getErrorConf() {
        return errorConf;
    }

    public void setException(Exception ex) {
        errorConf.postValue(ex);
    }

    public void setErrorState() {
        state.postValue(State.FAILURE);
    }

    private void Initialization() {
        code = new MutableLiveData<>();
        state = new MutableLiveData<>();
        state.postValue(State.NONE);
        second = new MutableLiveData<>();
        isRunTimer = new MutableLiveData<>();
        mIsDebug = new MutableLiveData<>();
        mIsDebug.postValue(false);
        initTimer();
    }

    private void initTimer() {
        // 60 s in total with 1 s ticks. Integer division turns 59 999 ms left into 59, so the
        // first posted value is 59. onFinish, not a tick, marks the end by posting false to
        // isRunTimer.
        mTimer = new CountDownTimer(60000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                second.postValue(millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                isRunTimer.postValue(false);
            }
        };
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the countdown so it no longer posts into LiveData after the view model is cleared.
        mTimer.cancel();
    }

    private void initArgHTTP() {
        UserDataManager userDataManager = UserDataManager.getInstance(application);
        UserDataModel user = userDataManager.getMainUser();
        // Captured once here and reused by both requests, so this instance does not pick up a
        // later change of main user.
        medorgId = DataPathDefault.clinicIdLoadFromXml(application.getBaseContext());
        phone = user.Phone;
        barcode = userDataManager.getBarcodeObserver(medorgId, user.PatientId);
    }




    OnAsynchronousProcessingChangesListener<DeleteUserRequestResponse> deleteUserListener = new OnAsynchronousProcessingChangesListener<DeleteUserRequestResponse>(){

        @Override
        public void onPreExecute() {
            mTimer.start();
            isRunTimer.postValue(true);
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(DeleteUserRequestResponse result) {
            if (result != null) {
                // The code is posted even when it is null, which clears any earlier value. Only a
                // non-null code sets mIsDebug to true, and nothing here sets it back to false.
                code.postValue(result.code);
                if (result.code!=null){
                    mIsDebug.postValue(true);
                }

            }

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {
            // On failure the countdown is stopped and marked as not running, so the UI stops
            // waiting on it.
            mTimer.cancel();
            isRunTimer.postValue(false);
            errorConf.postValue(ex);
        }
    };

    OnAsynchronousProcessingChangesListener<Integer> confirmDeleteUserListener = new OnAsynchronousProcessingChangesListener<Integer>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(Integer result) {
            System.out.println(result);
            if (result != null) {
                // The result is an Integer status. 200 gives SUCCESS, 401 or 403 give a failure,
                // and any other value only shows a toast.
                if (result == 200) {
                    state.postValue(State.SUCCESS);
                }
                else if (result == 403 || result == 401){
                    // Unlike postValue, setValue delivers each value at once, so observers see
                    // FAILURE_CLEAR and then FAILURE instead of only the last one. This requires
                    // the callback to run on the main thread.
                    state.setValue(State.FAILURE_CLEAR);
                    state.setValue(State.FAILURE);
                }
                else {
                    Toast.makeText(application, "Ошибка", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {
            state.postValue(State.FAILURE_CLEAR);
            errorConf.postValue(ex);
        }

    };

    class UserDeleteResponse{
        public String Message;
    }

    public void startDeleteUserHttpRequest() {
        DeleteUserRequest model = new DeleteUserRequest(medorgId, phone, barcode);
        // The endpoint path comes from a string resource appended to the server URL. The reply is
        // parsed into DeleteUserRequestResponse and handed to deleteUserListener.
        String url = DataPathDefault.getServerUrl(application) + application.getResources().getString(R.string.delete_user);
        HttpAsyncHelper<DeleteUserRequest, DeleteUserRequestResponse> http = new HttpAsyncHelper<>(url, deleteUserListener);
        http.post(model, DeleteUserRequestResponse.class);

    }

    public void startConfirmDeleteUser(String userInputCode) {

        // Reuses the medorgId, phone and barcode loaded at construction, so the confirmation
        // targets the same account as the deletion request.
        ConfirmDeleteUserRequest model = new ConfirmDeleteUserRequest(medorgId, phone, barcode, userInputCode);
        String url = DataPathDefault.getServerUrl(application) + application.getResources().getString(R.string.confirm_delete_user);
        HttpAsyncHelper<ConfirmDeleteUserRequest, Integer> http = new HttpAsyncHelper<>(url, confirmDeleteUserListener);
        http.post(model, Integer.class);

    }



    /**
     * On 401 or 403, FAILURE_CLEAR is set just before FAILURE. On a confirmation error it is
     * posted alone.
     */
    public enum State {
        NONE,
        SUCCESS,
        FAILURE,
        /**
         * Сброс состояний.
         */
        FAILURE_CLEAR,

    }
}
