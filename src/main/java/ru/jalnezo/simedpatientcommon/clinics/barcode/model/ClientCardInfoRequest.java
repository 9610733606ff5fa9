/*
 * Plain mutable holder of a barcode, medorgId and phone, with no behaviour.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode.model;

public class ClientCardInfoRequest {
    public String barcode;
    public int medorgId;
    public String phone;
}
