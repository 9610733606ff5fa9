package ru.jalnezo.simedpatientcommon.core.entities;

public class PatientIdentificationModel {

    ///Номер телефона
    public String Phone;

    ///ID клиники
    public int medorgId;

    ///GUID пациента в базе сервера из прошлой авторизации
    public String guid;


    public class ConfirmationCodeResult {
        public String password_test;
        public String code;
        public boolean result;

        /**
         * Stays false unless the response sets it.
         */
        public boolean accountExist = false;
    }

    public class ConfirmationCode {
        public int httpCode;
        public String code;
    }
}
