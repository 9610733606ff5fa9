package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Действие, пришедшее от сервера. ActionType - код PatientActionType, Data - данные действия в JSON.
 */
public class PatientAction {
    public String ActionGUID;
    public int ActionType;
    public String Data;

    /**
     * null, если код типа неизвестен.
     */
    public PatientActionType getActionType() {
        return PatientActionType.getValue(ActionType);
    }
}
