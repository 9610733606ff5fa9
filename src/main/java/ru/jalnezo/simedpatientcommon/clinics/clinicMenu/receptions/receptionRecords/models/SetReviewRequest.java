/*
 * Carries the fields of a review for a record, with rating boxed so it can stay null.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

public class SetReviewRequest {
    public String barcode;
    public int medorgId;
    public String recordGUID;
    public Integer rating;
    public String review;
    public String phone;
}
