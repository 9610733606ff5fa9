/*
 * Screen contract that BarcodePresenter fills with barcode, title, card or logo, patient name,
 * errors and loading state; getContext supplies storage access.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import android.content.Context;
import android.graphics.Bitmap;

public interface IBarcodeView {
    void setBarcode(String barcode);
    void setError(String exception);
    void setTitleText(String titleText);
    void setLogo(Bitmap logo);
    void setCard(Bitmap receiveCard);
    void setFIO(String patientName);
    void cardLoading(boolean value);

    Context getContext();
}
