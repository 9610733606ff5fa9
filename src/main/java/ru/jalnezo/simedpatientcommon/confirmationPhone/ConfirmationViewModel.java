/*
 * Keeps the state of two flows as LiveData for a screen to observe: confirming a phone number with
 * a code, and resetting a password. The setters store the phone number and code and move the
 * confirmation state forward. shipPhone and shipCode pass those values to ConfirmationRepository
 * along with listener objects, and the listeners' callbacks post progress, errors, debug codes and
 * results back into the same LiveData fields. Sending a phone number also starts a 60-second
 * CountDownTimer, which drives the seconds counter and re-enables the resend button when it ends.
 * The reset flow sends two requests through HttpAsyncHelper and reports its progress through
 * ForgotPasswordState. The constructor creates every LiveData field, so the setters can be called
 * without first calling the getters.
 */
package ru.jalnezo.simedpatientcommon.confirmationPhone;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.net.UnknownHostException;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.Decode;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.PatientIdentificationModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class ConfirmationViewModel extends ViewModel {
    //region Состояния
    public enum PhoneConfirmationState {

        /**
         * The code sets these stages as follows: NONE in Initialization, PHONE_ENTERED in setPhone
         * and setPhoneValue, PHONE_SHIPPED and PHONE_SHIPPING_FINISHED in the phone listener,
         * CODE_ENTERED in setCode, and CODE_SHIPPED and RESULT in the code listener.
         * setIsPhoneConfirmed(true) goes straight to RESULT.
         */
        NONE,//пока нет новостей
        PHONE_ENTERED,//Номер введен
        PHONE_SHIPPED,//Номер отправлен
        PHONE_SHIPPING_FINISHED,//СМС ушло
        CODE_ENTERED,//Код введен
        CODE_SHIPPED,//Код отправлен
        RESULT//Телефон подтвержден (результат)

    }
    /**
     * The first reset request moves through STARTED to CODE_RECEIVED, and the second through
     * CODE_CONFIRMATION_STARTED to SUCCESS or FAILURE. FAILURE is also posted when either request
     * is cancelled or fails.
     */
    public enum ForgotPasswordState
    {
        NONE, STARTED, CODE_RECEIVED,CODE_CONFIRMATION_STARTED, SUCCESS, FAILURE
    }
    //endregion

    public boolean IsInitialized = false;

    /**
     * Stays -1 until setMedorgId parses a value, and is sent as-is in the phone, code and reset
     * requests.
     */
    public int medorgId = -1;
    MutableLiveData<PhoneConfirmationState> state;
    MutableLiveData<String> mPhone;
    MutableLiveData<String> mForgotPasswordCode;
    MutableLiveData<ForgotPasswordState> mForgotPasswordState;
    MutableLiveData<String> mPasswordTest;;

    MutableLiveData<String> mCode;
    MutableLiveData<Boolean> mIsPhoneConfirmed;
    MutableLiveData<Boolean> mIsTokenObtained;
    MutableLiveData<Boolean> mIsAccountExist;
    MutableLiveData<String> mError;
    MutableLiveData<Integer> mSecondsRemaining;
    MutableLiveData<Boolean> mResendButtonEnabled;
    MutableLiveData<Boolean> mIsDebug;

    /**
     * Задаёт идентификатор организации
     * @param medorgId - идентификатор в строковом виде
     */
    public void setMedorgId(String medorgId)
    {
        // parseInt throws NumberFormatException for null, empty or non-numeric text, and medorgId
        // then keeps its old value.
        this.medorgId = Integer.parseInt(medorgId);
    }

    /**
     * The constructor already creates the field, so the null check does nothing after construction
     * and every call returns the same instance.
     */
    public LiveData<String> getPhone() {
        if (mPhone == null)
            mPhone = new MutableLiveData<>();
        return mPhone;
    }

    public LiveData<ForgotPasswordState> getForgotPasswordState() {
        if (mForgotPasswordState == null) {
            mForgotPasswordState = new MutableLiveData<>();
        }
        return mForgotPasswordState;
    }

    public LiveData<String> getForgotPasswordCode() {
        if (mForgotPasswordCode == null)
            mForgotPasswordCode = new MutableLiveData<>();
        return mForgotPasswordCode;
    }

    public LiveData<String> getCode() {
        if (mCode == null)
            mCode = new MutableLiveData<>();
        return mCode;
    }

    /**
     * Returns the mutable type, so callers can write to it directly. The phone and reset listeners
     * set it to true when the server response includes a code.
     */
    public MutableLiveData<Boolean> getIsDebug(){
        if (mIsDebug == null)
            mIsDebug = new MutableLiveData<>();
        return mIsDebug;
    }

    public LiveData<String> getError() {
        if (mError == null)
            mError = new MutableLiveData<>();
        return mError;
    }

    public LiveData<PhoneConfirmationState> getState() {
        if (state == null)
            state = new MutableLiveData<>();
        return state;
    }

    /**
     * Starts as false, both here and in Initialization. It only becomes true when a code is
     * accepted or setIsPhoneConfirmed(true) is called.
     */
    public LiveData<Boolean> getIsPhoneConfirmed() {
        if (mIsPhoneConfirmed == null) {
            mIsPhoneConfirmed = new MutableLiveData<>();
            mIsPhoneConfirmed.setValue(false);
        }
        return mIsPhoneConfirmed;
    }

    public MutableLiveData<Boolean> getIsTokenObtained() {
        if (mIsTokenObtained == null) {
            mIsTokenObtained = new MutableLiveData<>();
            mIsTokenObtained.setValue(false);
        }
        return mIsTokenObtained;
    }

    public LiveData<String> getPasswordTest() {
        if (mPasswordTest == null)
            mPasswordTest = new MutableLiveData<>();
        return mPasswordTest;
    }

    public LiveData<Boolean> getIsAccountExist() {
        if (mIsAccountExist == null) {
            mIsAccountExist = new MutableLiveData<>();
            mIsAccountExist.setValue(false);
        }
        return mIsAccountExist;
    }

    /**
     * Exposes mResendButtonEnabled. It is true at start, when the countdown finishes, and when
     * sending fails or there is no network, and false after a successful send.
     */
    public LiveData<Boolean> getResetButtonEnabling(){
        if (mResendButtonEnabled == null)
            mResendButtonEnabled = new MutableLiveData<>();
        return mResendButtonEnabled;
    }

    public LiveData<Integer> getSecondsRemaining(){
        if (mSecondsRemaining == null)
            mSecondsRemaining = new MutableLiveData<>();
        return mSecondsRemaining;
    }

    /**
     * The countdown length in milliseconds, ticking every 1000 ms. Each tick posts the whole
     * seconds left, so 42500 ms left posts 42.
     */
    private int millisInFuture = 60000;
    private CountDownTimer mTimer;

    /**
     * Returns false without sending anything when the phone number is blank. Otherwise it returns
     * true only when the repository call returns null or whitespace. The outcome of the request
     * itself arrives later through onPhoneSendingListener.
     */
    public boolean shipPhone(Context context) {
        if (StringHelper.IsNullOrWhiteSpace(getPhone().getValue()))
            return false;

        String result = ConfirmationRepository.SendPhoneToConfirm(
                context, onPhoneSendingListener, getPhone().getValue(), medorgId);
        return StringHelper.IsNullOrWhiteSpace(result);
    }

    /**
     * Needs both a non-blank code and a non-blank phone number before sending. The return value
     * follows the same rule as in shipPhone.
     */
    public boolean shipCode(Context context) {
        if (StringHelper.IsNullOrWhiteSpace(getCode().getValue()))
            return false;
        if (StringHelper.IsNullOrWhiteSpace(getPhone().getValue()))
            return false;

        String result = ConfirmationRepository.SendCodeToConfirm(
                context, onCodeSendingListener,
                getPhone().getValue(), getCode().getValue(), medorgId);

        return StringHelper.IsNullOrWhiteSpace(result);
    }
    OnAsynchronousProcessingChangesListener<PatientIdentificationModel.ConfirmationCode> onPhoneSendingListener =
            new OnAsynchronousProcessingChangesListener<PatientIdentificationModel.ConfirmationCode>() {
                @Override
                public void onPreExecute() {
                    // Clears the last error and any previously shown code before a new send
                    // starts.
                    mError.postValue("");
                    mCode.postValue("");
                    state.postValue(PhoneConfirmationState.PHONE_SHIPPED);

                    // Запускаем секундомер
                    if (mTimer != null)
                        mTimer.cancel();
                    // The previous timer is cancelled first, so only one countdown posts to
                    // mSecondsRemaining at a time, even when the user presses resend repeatedly.
                    mTimer = new CountDownTimer(millisInFuture, 1000) {
                        @Override
                        public void onTick(long l) {
                            mSecondsRemaining.postValue((int) (l / 1000));
                        }

                        @Override
                        public void onFinish() {
                            // Re-enables resending once the full countdown has passed.
                            mResendButtonEnabled.postValue(true);
                        }
                    }.start();

                }

                @Override
                public void doInBackground() {

                }

                @Override
                public void onPostExecute(PatientIdentificationModel.ConfirmationCode resultData) {
                    // A null result or any HTTP status other than 200 counts as a failed send.
                    if (resultData == null || resultData.httpCode != 200) {
                        // Both values are posted. If both are still pending when the main thread
                        // runs, LiveData delivers only the last one, the message.
                        mError.postValue("");
                        mError.postValue("Код не отправлен");
                        mResendButtonEnabled.postValue(true);
                    } else {
                        // A code in the response puts the screen in debug mode: the code prefills
                        // mCode and mIsDebug becomes true. A blank code sets mIsDebug to false.
                        if (StringHelper.IsNullOrWhiteSpace(resultData.code))
                            mIsDebug.postValue(false);
                        else {
                            mCode.postValue(resultData.code);
                            mIsDebug.postValue(true);
                        }


                        state.postValue(PhoneConfirmationState.PHONE_SHIPPING_FINISHED);

                        // Resend is turned off after a successful send. The running timer's
                        // onFinish turns it back on when the countdown ends.
                        mResendButtonEnabled.postValue(false);
                    }
                }

                @Override
                public void onCancelled() {
                    mError.postValue("Отменено");
                }

                @Override
                public void onError(Exception ex) {
                    // Only UnknownHostException gets the connectivity message and re-enables
                    // resend. Other exceptions show their own message and leave the button as it
                    // was.
                    if (ex instanceof UnknownHostException) {
                        mError.postValue("");
                        mError.postValue("Ошибка при отправке номера телефона. Проверьте подключение к интернету");
                        mResendButtonEnabled.postValue(true);
                    }
                    else
                    {
                        mError.postValue("");
                        mError.postValue(ex.getMessage());
                    }
                }
            };

    OnAsynchronousProcessingChangesListener<PatientIdentificationModel.ConfirmationCodeResult> onCodeSendingListener =
            new OnAsynchronousProcessingChangesListener<PatientIdentificationModel.ConfirmationCodeResult>() {

                @Override
                public void onPreExecute() {
                    mError.postValue("");
                }

                @Override
                public void doInBackground() {

                }

                @Override
                public void onPostExecute(PatientIdentificationModel.ConfirmationCodeResult resultData) {
                    // Clears any earlier test password before handling the new result.
                    mPasswordTest.postValue("");

                    // A null result only shows an error and leaves the state unchanged.
                    if (resultData == null) {
                        mError.postValue("Результат проверки кода не известен");
                    } else {
                        // RESULT is posted whether or not the code was accepted, so observers need
                        // mIsPhoneConfirmed to tell the two cases apart. When result is false,
                        // mIsPhoneConfirmed and mIsAccountExist keep their old values.
                        state.postValue(PhoneConfirmationState.CODE_SHIPPED);
                        if (resultData.result) {
                            mIsPhoneConfirmed.postValue(true);
                            mIsAccountExist.postValue(resultData.accountExist);
                            if(!StringHelper.IsNullOrWhiteSpace(resultData.password_test))
                                mPasswordTest.postValue(resultData.password_test);
                        }
                        state.postValue(PhoneConfirmationState.RESULT);
                    }
                }

                @Override
                public void onCancelled() {
                    mError.postValue("Отменено");
                }

                @Override
                public void onError(Exception ex) {
                    mError.postValue(ex.getMessage());
                }
            };
    public void setForgotPasswordState(ForgotPasswordState state)
    {
        if(mForgotPasswordState==null)
            mForgotPasswordState = new MutableLiveData<>();
        // This uses setValue, which LiveData allows only on the main thread.
        mForgotPasswordState.setValue(state);
    }
    public void setForgotPasswordCode(String code)
    {
        if(mForgotPasswordCode == null)
            mForgotPasswordCode = new MutableLiveData<>();
        // Observers are notified only when the code actually changes. For example, a stored "1234"
        // followed by setForgotPasswordCode("1234") does nothing, while any call made while the
        // value is null stores the new code.
        if(mForgotPasswordCode.getValue()==null || (mForgotPasswordCode.getValue()!=null && !mForgotPasswordCode.getValue().equals(code)))
            mForgotPasswordCode.setValue(code);
    }

    /**
     * Does the same as setPhoneValue: stores the number and marks it as entered. It must be called
     * on the main thread.
     */
    public void setPhone(String phone) {
        mPhone.setValue(phone);
        state.setValue(PhoneConfirmationState.PHONE_ENTERED);
    }

    /**
     * true also posts RESULT. false only clears the flag and leaves the state where it is.
     */
    public void setIsPhoneConfirmed(boolean bool){
        mIsPhoneConfirmed.setValue(bool);
        if(bool)
            state.postValue(PhoneConfirmationState.RESULT);
    }

    public void setPhoneValue(String phone) {
        mPhone.setValue(phone);
        state.setValue(PhoneConfirmationState.PHONE_ENTERED);
    }

    public void setCode(String code) {
        mCode.setValue(code);
        state.setValue(PhoneConfirmationState.CODE_ENTERED);
    }

    /**
     * Uses postValue, so it can be called from any thread. The value reaches observers later, on
     * the main thread.
     */
    public void setError(String message) {
        if (mError == null)
            mError = new MutableLiveData<>();

        mError.postValue(message);
    }

    public ConfirmationViewModel() {
        super();
        Initialization();
    }

    /**
     * Calling this again replaces every LiveData field. Observers attached to the old instances
     * then stop receiving updates.
     */
    public void Initialization() {
        mForgotPasswordCode = new MutableLiveData<>();
        mForgotPasswordState = new MutableLiveData<>();
        state = new MutableLiveData<>();
        mError = new MutableLiveData<>();
        mPhone = new MutableLiveData<>();
        mCode = new MutableLiveData<>();
        mSecondsRemaining = new MutableLiveData<>();
        mResendButtonEnabled = new MutableLiveData<>();
        mIsPhoneConfirmed = new MutableLiveData<>();
        mIsTokenObtained = new MutableLiveData<>();
        mIsAccountExist = new MutableLiveData<>();
        mPasswordTest = new MutableLiveData<>();

        // The boolean flags are set at once, but state, mIsDebug, mResendButtonEnabled and
        // mSecondsRemaining are posted and only take their values on a later main-thread pass.
        state.postValue(PhoneConfirmationState.NONE);
        mIsPhoneConfirmed.setValue(false);
        mIsTokenObtained.setValue(false);
        mIsAccountExist.setValue(false);
        mIsDebug = new MutableLiveData<>();
        mIsDebug.postValue(false);
        mResendButtonEnabled.postValue(true);
        mSecondsRemaining.postValue(0);

        IsInitialized = true;
    }

    @Override
    protected void onCleared() {
        // Stops the countdown so that its callbacks do not keep posting after the ViewModel is
        // cleared.
        if (mTimer != null)
            mTimer.cancel();
        super.onCleared();
    }
    //region Восстановление пароля
    public void startResetPassword(Context mContext)
    {
        // The request carries the phone number, medorgId, a guid and the domain string. The phone
        // number should be set before this is called.
        FogotPasswordRequest model = new FogotPasswordRequest();
        model.medorgId = medorgId;
        model.phone = getPhone().getValue();
        String keyForPhoneConfirmation =  mContext.getString(R.string.keyForPhoneConfirmation);
        // The guid is the MD5 of the phone number followed by a key read from resources. A null
        // phone number would be concatenated as the text "null".
        model.guid = Decode.MD5(getPhone().getValue() + keyForPhoneConfirmation);
        model.medorgDomain = mContext.getString(R.string.phone_prefix_for_token);

        // The endpoint is the server base URL followed by a path read from resources.
        String url = DataPathDefault.getServerUrl(mContext);
        url+= mContext.getResources().getString(R.string.forgot_password);
        HttpAsyncHelper<FogotPasswordRequest, FogotPasswordRequestResposne> http = new HttpAsyncHelper<>(url, onForgotPasswordInitStateChangingListener);
        http.post(model, FogotPasswordRequestResposne.class);

    }

    public void startConfirmForgotPassword(Context mContext)
    {
        ConfirmFogotPasswordRequest model = new ConfirmFogotPasswordRequest();
        model.medorgId = medorgId;
        model.phone = getPhone().getValue();
        // Sends the code the user entered through setForgotPasswordCode, or the one prefilled from
        // the first request's response.
        model.code = mForgotPasswordCode.getValue();
        model.medorgDomain = mContext.getResources().getString(R.string.phone_prefix_for_token);

        String url = DataPathDefault.getServerUrl(mContext);
        url+= mContext.getResources().getString(R.string.confirm_forgot_password);
        HttpAsyncHelper<ConfirmFogotPasswordRequest, ConfirmFogotPasswordRequestResponse> http = new HttpAsyncHelper<>(url, onForgotPasswordConfirmationStateChangingListener);
        http.post(model, ConfirmFogotPasswordRequestResponse.class);

    }
    /**
     * Plain public-field holders for the bodies and responses of the two reset requests.
     */
    public class FogotPasswordRequest{
        public int medorgId;
        public String phone;
        public String guid;
        public String medorgDomain;
    }
    public class FogotPasswordRequestResposne{
        public boolean success;
        public String code;
    }
    public class ConfirmFogotPasswordRequest{
        public int medorgId;
        public String phone;
        public String code;
        public String medorgDomain;
    }
    public class ConfirmFogotPasswordRequestResponse{
        public boolean success;
        public String password;
    }
    OnAsynchronousProcessingChangesListener<FogotPasswordRequestResposne> onForgotPasswordInitStateChangingListener =
            new OnAsynchronousProcessingChangesListener<FogotPasswordRequestResposne>() {
                @Override
                public void onPreExecute() {
                    mForgotPasswordState.postValue(ForgotPasswordState.STARTED);
                }

                @Override
                public void doInBackground() {

                }

                @Override
                public void onPostExecute(FogotPasswordRequestResposne result) {
                    // A code is stored and debug mode turned on only when the response carries
                    // one. CODE_RECEIVED is posted even for a null result, and success is never
                    // checked.
                    if(result!=null && !TextUtils.isEmpty(result.code)) {
                        mForgotPasswordCode.postValue(result.code);
                        mIsDebug.postValue(true);
                    }
                    mForgotPasswordState.postValue(ForgotPasswordState.CODE_RECEIVED);
                }

                @Override
                public void onCancelled() {
                    mForgotPasswordState.postValue(ForgotPasswordState.FAILURE);
                }

                @Override
                public void onError(Exception ex) {
                    mForgotPasswordState.postValue(ForgotPasswordState.FAILURE);
                }
            };
    OnAsynchronousProcessingChangesListener<ConfirmFogotPasswordRequestResponse> onForgotPasswordConfirmationStateChangingListener =
            new OnAsynchronousProcessingChangesListener<ConfirmFogotPasswordRequestResponse>() {
                @Override
                public void onPreExecute() {
                    mForgotPasswordState.postValue(ForgotPasswordState.CODE_CONFIRMATION_STARTED);
                }

                @Override
                public void doInBackground() {

                }

                @Override
                public void onPostExecute(ConfirmFogotPasswordRequestResponse result) {
                    // A null response counts as FAILURE.
                    if(result == null){
                        mForgotPasswordState.postValue(ForgotPasswordState.FAILURE);
                        return;
                    }
                    if(result.success) {
                        mForgotPasswordState.postValue(ForgotPasswordState.SUCCESS);
                        // Defaults to an empty string, so mPasswordTest never receives null from
                        // this path.
                        String password = "";
                        if(!TextUtils.isEmpty(result.password)) password = result.password;
                        mPasswordTest.postValue(password);
                    }
                    else {
                        mForgotPasswordState.postValue(ForgotPasswordState.FAILURE);
                    }
                }

                @Override
                public void onCancelled() {
                    mForgotPasswordState.postValue(ForgotPasswordState.FAILURE);
                }

                @Override
                public void onError(Exception ex) {
                    mForgotPasswordState.postValue(ForgotPasswordState.FAILURE);
                }
            };
    //endregion

}
