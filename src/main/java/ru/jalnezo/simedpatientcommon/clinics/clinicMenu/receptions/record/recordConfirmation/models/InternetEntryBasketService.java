/*
 * Holds one basket line: service id, quantity and a nullable price.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models;

public class InternetEntryBasketService {

    public int servId;
    public int count;
    public Double price;
}
