/*
 * Request body naming clinic, user and promotion for statistics posts.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

public class OnShowPromotionRequest {
    public int medorgId;
    public String barcode;
    public String phone;

    public int promoId;
}
