package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Кто выполняет действие: клиника, карта пациента в ней и телефон. Общая часть запросов действий.
 */
public class BaseActionRequestModel {
    public int medorgId;
    public String barcode;
    public String phone;

    public BaseActionRequestModel() {
    }

    public BaseActionRequestModel(int medorgId, String barcode, String phone) {
        this.medorgId = medorgId;
        this.barcode = barcode;
        this.phone = phone;
    }
}
