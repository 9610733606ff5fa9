package ru.jalnezo.simedpatientcommon.confirmationPhone;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ConfirmationRepository {
    public String getPatientPhone(Context context, int patientId) {
        DBHelper db = new DBHelper(context);
        List<UserDataModel> patients = db.ReadPatients();
        for (UserDataModel patient : patients) {
            if (patient.PatientId == patientId)
                return patient.Phone;
        }

        return "";
    }

    /**
     * Сохранить статус подтверждения телефона пациента
     *
     * @param mContext    - контекст приложения
     * @param isConfirmed - подтвержден или нет
     * @param patientId   - id пользователя, номер телефона которого подтверждается
     */
    public void confirmPhone(Context mContext, boolean isConfirmed, int patientId) {
        DBHelper db = new DBHelper(mContext);
        db.close();
        UserDataModel user = db.ReadPatient(patientId);
        if (user != null) {
            user.ConfirmPhone(mContext, isConfirmed);
        }
        ApplicationDataManager.getInstance(mContext).getUserManager().LoadFromDB();
    }

    /**
     * Запуск асинхронной отправки кода серверу
     * @param onAsynchronousProcessingChangesListener - слушатель событий AsyncTask
     * @param phone                                   - номер телефона для подтверждения
     * @param code                                    - код подтверждения от СМС, который ввёл пользователь
     * @return текст ошибки или null, если отправка запущена
     */
    public static String SendCodeToConfirm(Context context, OnAsynchronousProcessingChangesListener onAsynchronousProcessingChangesListener, String phone, String code, int medorgId) {
        String error = null;
        if ((code != null) && (!code.isEmpty())) {
            AsyncCodeSender asyncSender = new AsyncCodeSender(context, phone, code, medorgId);
            asyncSender.setListener(onAsynchronousProcessingChangesListener);
            asyncSender.execute();
        }
        else {
            error = "Неверно введен код";
        }

        return error;
    }

    /**
     * Запуск асинхронной отправки телефона серверу
     * @param phone                                   - номер телефона для подтверждения
     * @return текст ошибки или null, если отправка запущена
     */
    public static String SendPhoneToConfirm(Context context, OnAsynchronousProcessingChangesListener onAsynchronousProcessingChangesListener, String phone, int medorgId) {
        String error = null;
        if ((phone != null) && (!phone.isEmpty()) && (phone.length() > 7)) {
            AsyncPhoneSender asyncSender = new AsyncPhoneSender(context, phone, medorgId);
            asyncSender.setListener(onAsynchronousProcessingChangesListener);
            asyncSender.execute();
        }
        else {
            error = "Неверно задан номер телефона";
        }

        return error;
    }
}
