/*
 * Plain mutable holder that adds discount, bonus points and a bonus-use flag to a barcode,
 * medorgId and phone.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode.model;

public class ClientCardInfoRequestResponse {
    public String barcode;
    public int medorgId;
    public double discount;
    public int bonusPoints;
    public boolean useBonusPoints;
    public String phone;
}
