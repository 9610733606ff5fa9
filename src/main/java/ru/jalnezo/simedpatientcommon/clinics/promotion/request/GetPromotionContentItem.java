/*
 * Request body carrying clinic, user identity and the content item to fetch.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.request;

class GetPromotionContentItem {
        public int medorgId;

        public String barcode;
        public String phone;

        public int promoContId; // ID выбираемого Баннера
    }
