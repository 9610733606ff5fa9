package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models;

import java.util.List;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ServiceContextRow;

/**
 * paymentUrl is opened in OrderPaymentActivity. orderSum is a boxed Double, so it can be null.
 */
public class Order {
    public String orderNumber;
    public String orderDate;
    public List<ServiceContextRow> services;

    /** Хэш информации об оплате заказа в банке. Используется для идентификации клиента в банке для поиска информации об оплате заказа */
    public String orderSberNumber;
    public String paymentUrl;

    public Double orderSum;
    public boolean paymentStatus;
}
