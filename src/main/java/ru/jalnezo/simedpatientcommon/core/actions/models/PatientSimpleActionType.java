package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Простой тип действия: что делается, без деления на запрос и ответ. Код хранится в ACTION.simple_action_type.
 */
public enum PatientSimpleActionType {
    cancel_record(1),     // отмена записи на приём
    get_medical_data(2);  // получение медицинских документов

    private final int code;

    PatientSimpleActionType(int code) {
        this.code = code;
    }

    public int getSimpleActionTypeCode() {
        return code;
    }
}
