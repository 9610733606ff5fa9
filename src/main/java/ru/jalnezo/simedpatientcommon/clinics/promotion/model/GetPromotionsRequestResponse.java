package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

import java.util.ArrayList;

// Ответ с сервера на запрос на получение списка баннеров RequestGetAllPromotion
public class GetPromotionsRequestResponse {
    /**
     * PromotionHTTPLoader hands this to its listener only when the request raised no exception.
     */
    public ArrayList<Promotion> promotions;
}
