package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

/**
 * Has the same identifying fields as OnShowPromotionRequest, plus idr.
 * StatisticPromotion.startHttpCreateRecordFromPromotion sends it.
 */
public class OnCreateRecordFromPromotionRequest {
    public int medorgId;
    public String barcode;
    public String phone;

    public int idr; // айди записи из баннера
    public int promoId; // айди баннера
}
