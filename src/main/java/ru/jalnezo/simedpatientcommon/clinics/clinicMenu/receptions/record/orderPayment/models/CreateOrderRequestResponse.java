/*
 * Create-order response: the order to pay and the agreement document shown first.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models;

public class CreateOrderRequestResponse {
    public Order order;
    public DocumentData document;
}
