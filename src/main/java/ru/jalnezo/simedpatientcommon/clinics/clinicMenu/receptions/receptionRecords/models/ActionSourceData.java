/*
 * Holds a clinic id, a barcode and a phone as public fields, with no behavior.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

public class ActionSourceData {
    public int ClinicId;
    public String Barcode;
    public String Phone;
}
