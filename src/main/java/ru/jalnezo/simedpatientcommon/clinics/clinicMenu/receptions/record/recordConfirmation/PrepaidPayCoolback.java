package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation;

/**
 * Созданный заказ на услугу авто-подтверждение записи. Успешно произошла оплата.
 * */
public interface PrepaidPayCoolback {
    /**
     * Called after payment of the created order has succeeded.
     */
    void successfullyPay();
}
