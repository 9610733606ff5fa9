package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

// Запрос к серверу для получения списка баннеров - RequestGetAllPromotion
public class GetPromotionsRequest {
    /**
     * The 3-argument PromotionViewModel.startHttpLoaderOneItem also sends this type, with location
     * and promotionType left at 0.
     */
    public int medorgId;
    public String barcode;
    public String phone;

    public int location; // место показа
    public int promoContId; // ID выбираемого Баннера
    public int promotionType; // Тип используемого шаблона
}
