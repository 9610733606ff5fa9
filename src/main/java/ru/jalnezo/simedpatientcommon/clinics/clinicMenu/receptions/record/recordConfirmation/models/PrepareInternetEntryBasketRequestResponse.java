/*
 * Holds a prepared basket's service lines together with its sum and sumDiscount amounts.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models;

import java.util.List;

public class PrepareInternetEntryBasketRequestResponse {

    public List<InternetEntryBasketService> services;
    public double sum;
    public double sumDiscount;
}
