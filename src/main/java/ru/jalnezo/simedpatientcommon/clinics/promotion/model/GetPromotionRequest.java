/*
 * Request body carrying clinic, user identity, and a promotion or content-item ID.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

public class GetPromotionRequest {
    public int medorgId;
    public String barcode;
    public String phone;

    public int promoId;
    public int promoContId;
}
