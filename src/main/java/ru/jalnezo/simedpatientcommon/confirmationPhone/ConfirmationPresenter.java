/*
 * Coordinates the two-step phone confirmation for one patient. It sends the patient's stored phone
 * to the server and runs a 60-second countdown before resend is offered. It then sends the code
 * the user enters and reports the outcome to the view. Both AsyncPhoneSender and AsyncCodeSender
 * are started through ConfirmationRepository with the same listener object, which tells their
 * results apart by type in onPostExecute. The phone and organisation id are read once in the
 * constructor, while isСodeReceived and isConfirmationSuccess carry state from one task's
 * completion to the next.
 */
package ru.jalnezo.simedpatientcommon.confirmationPhone;

import android.content.Context;
import android.os.CountDownTimer;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.PatientIdentificationModel;

/**
 * Презентер фрагмента с формой подтверждения телефона
 */
public class ConfirmationPresenter {
    String TAG = "ConfirmationPresenter";

    private CountDownTimer mTimer;
    private boolean isСodeReceived = false;
    IConfirmationView view;
    ConfirmationRepository repository;

    private final Context mContext;
    private String mPhone;
    private int patientId;
    private final int medorgId;

    private boolean isConfirmationSuccess;

    private ConfirmationPresenter(IConfirmationView iConfirmationView, Context context, int patientId) {
        view = iConfirmationView;
        this.mContext = context;
        this.repository = new ConfirmationRepository();
        this.setPatientId(patientId);
        // The patient id is stored first. The phone is then looked up in the local patient list
        // and is an empty string when no patient matches. An empty phone later fails the length
        // check in SendPhoneToConfirm and is reported as an error.
        this.mPhone = repository.getPatientPhone(context, patientId);
        this.medorgId = DataPathDefault.clinicIdLoadFromXml(context);
    }

    /**
     * Метод создаёт и возвращает новый экземпляр данного класса
     * @param iConfirmationView - представление формы подтверждения
     * @param context           - контекст приложения
     * @param patientId         - id пациента, номер телефона которого подтверждается
     * @return - new instance of ConfirmationPresenter
     */
    public static ConfirmationPresenter NewInstance(IConfirmationView iConfirmationView, Context context, int patientId) {
        ConfirmationPresenter model = new ConfirmationPresenter(iConfirmationView, context, patientId);
        return model;
    }

    private void setPhone(String phone) {
        mPhone = phone;
    }

    private void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void onResendButtonClick() {
        SLogger.d(TAG, "onResendButtonClick не реализован");
    }

    /**
     * Shared by every send task this presenter starts. Its onPreExecute and onPostExecute run on
     * the main thread, while doInBackground and onError are called from the task's worker thread.
     */
    OnAsynchronousProcessingChangesListener mAsyncSendListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            view.onResendButtonEnabled(false);
            SLogger.w(TAG, "onPreExecute");

            // A countdown is started only while no code has been received. After the phone reply
            // sets isСodeReceived, later sends such as the code check still hide the resend button
            // but start no new timer.
            if (!isСodeReceived) {
                // mTimer для таймаута повторной отправки СМС
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so with 59999 ms left the message reads 59.
                        view.onMessageChange("seconds remaining: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        view.onResendButtonEnabled(true);
                    }
                }.start();
            }
        }

        @Override
        public void doInBackground() {
            SLogger.w(TAG, "doInBackground");
        }

        @Override
        public void onPostExecute(Object result) {
            if (result != null) {
                if (result instanceof PatientIdentificationModel.ConfirmationCode) {
                    // send phone to confirmation
                    PatientIdentificationModel.ConfirmationCode res = (PatientIdentificationModel.ConfirmationCode) result;
                    // AsyncPhoneSender copies the HTTP status into httpCode. A value of 0 is
                    // treated as no connection, and any other status counts as a code having been
                    // sent.
                    if (res.httpCode == 0) {
                        view.onConfirmationFailure("Ошибка. Проверьте подключение к интернету");
                    }
                    else {
                        isСodeReceived = true;
                        String code = "";
                        // The server's reply may carry the code itself. It goes into the field, or
                        // an empty string is used when it is absent.
                        if (res.code != null) {
                            code = res.code;
                        }
                        view.setCode(code);
                        view.onMessageChange("Введите код из SMS сообщения");
                    }
                } else if (result instanceof PatientIdentificationModel.ConfirmationCodeResult) {
                    // send code to confirmation
                    isConfirmationSuccess = ((PatientIdentificationModel.ConfirmationCodeResult) result).result;
                }
            }
            else {
                // A null result covers a non-200 code check, a transport error and a phone reply
                // without a body, and all of them show the same connection message.
                view.onConfirmationFailure("Ошибка. Проверьте подключение к интернету");
            }
            // Checked after either result type. It is set only by a code-check result and is not
            // reset within this presenter.
            if (isConfirmationSuccess) {
                view.onConfirmationSuccess();
            }
        }

        @Override
        public void onCancelled() {
            SLogger.w(TAG, "onCancelled");
            mTimer.cancel();
        }

        @Override
        public void onError(Exception ex) {
            SLogger.w(TAG, ex.toString());
            // Cancelling stops the countdown, so onFinish never runs and the resend button stays
            // hidden after a transport error.
            mTimer.cancel();
        }
    };

    public void onConfirmButtonClick(String code) {
        if (repository != null) {
            // Null or empty input yields an error string synchronously and sends no request.
            // Otherwise the code task starts and its outcome arrives through mAsyncSendListener.
            String error = ConfirmationRepository.SendCodeToConfirm(mContext, mAsyncSendListener, mPhone, code, medorgId);
            if (error != null) {
                view.onConfirmationFailure(error);
            }
        }
    }

    /**
     * Запуск подтверждения: отправка телефона серверу
     */
    public void onConfirmationStart() {
        if (repository != null){
            // Called from the fragment's onCreateView. A phone of 7 characters or fewer is
            // rejected with an error text instead of being sent.
            String error = ConfirmationRepository.SendPhoneToConfirm(mContext, mAsyncSendListener, mPhone, medorgId);
            if (error != null) {
                view.onConfirmationFailure(error);
            }
        }
    }

    /**
     * Сообщить приложению, что номер пользователь подтвердил
     * @param isConfirmed - статус подтверждения номера
     */
    public void ConfirmUserPhone(boolean isConfirmed){
        // Writes the confirmed flag for the patient given at construction. The repository then
        // reloads the user manager's data from the database.
        repository.confirmPhone(mContext, isConfirmed, patientId);
    }
}
