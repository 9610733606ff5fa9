/*
 * Carries the fields for preparing an internet-entry basket: phone, barcode, clinic, worker,
 * branch, doctor, date, remote flag and the chosen service lines.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models;

import java.util.List;

public class PrepareInternetEntryBasketRequest {

    public String phone;
    public String barcode;
    public int medorgId;
    public int workerId;
    public int branchId;
    public int doctorId;
    public String date;
    public boolean remote;
    public List<InternetEntryBasketService> services;
}
