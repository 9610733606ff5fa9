/*
 * Callbacks a view implements to receive a barcode with a context, an exception, the patient's
 * name and a card-information response.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequestResponse;

public interface IAndromedaBarcodeView {
    void setBarcode(Context context, String code);
    void exception(Exception ex);
    void setUserData(String patientName);
    void setCardInformation(ClientCardInfoRequestResponse response);
}
