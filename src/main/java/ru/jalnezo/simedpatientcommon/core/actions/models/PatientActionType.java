/*
 * Patient action types, each tied to a numeric code. The request and response kinds also carry the
 * simple action they belong to.
 */
package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Тип действия пациента. Код передаётся серверу (actionType) и хранится в ACTION.action_type.
 */
public enum PatientActionType {
    cancel_record_request(1, PatientSimpleActionType.cancel_record),
    cancel_record_response(2, PatientSimpleActionType.cancel_record),
    /**
     * The authorization and custom responses map to no simple type, so getSimpleActionType returns
     * null for them.
     */
    authorization_response(3, null),
    custom_action_response(4, null),
    get_medical_data_request(5, PatientSimpleActionType.get_medical_data),
    get_medical_data_response(6, PatientSimpleActionType.get_medical_data);

    private final int code;
    private final PatientSimpleActionType simpleActionType;

    PatientActionType(int code, PatientSimpleActionType simpleActionType) {
        this.code = code;
        this.simpleActionType = simpleActionType;
    }

    public int getPatientActionTypeCode() {
        return code;
    }

    public PatientSimpleActionType getSimpleActionType() {
        return simpleActionType;
    }

    /**
     * Тип по коду; null для неизвестного кода.
     */
    public static PatientActionType getValue(int code) {
        // A linear scan over values(). The codes are unique, so the first match is the only one;
        // for example, 6 gives get_medical_data_response.
        for (PatientActionType type : values()) {
            if (type.code == code) return type;
        }
        return null;
    }
}
