package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Запрос на создание действия. actionType - код PatientActionType, actionData - данные действия в JSON.
 */
public class CreateActionRequest extends BaseActionRequestModel {
    public int actionType;
    public String actionData;

    public CreateActionRequest(BaseActionRequestModel baseModel, int actionType, String actionData) {
        super(baseModel.medorgId, baseModel.barcode, baseModel.phone);
        this.actionType = actionType;
        this.actionData = actionData;
    }

    /**
     * Простой тип действия по коду actionType. Не отправляется на сервер: это метод, а не поле.
     */
    public PatientSimpleActionType getSimpleActionType() {
        return PatientActionType.getValue(actionType).getSimpleActionType();
    }
}
