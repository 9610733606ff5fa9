package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Данные действия над записью: guid записи (internetEntryGUID) и карта пациента.
 */
public class GuidBarcodeActionRequestData {
    public String guid;
    public String barcode;

    public GuidBarcodeActionRequestData() {
    }

    public GuidBarcodeActionRequestData(String guid, String barcode) {
        this.guid = guid;
        this.barcode = barcode;
    }
}
