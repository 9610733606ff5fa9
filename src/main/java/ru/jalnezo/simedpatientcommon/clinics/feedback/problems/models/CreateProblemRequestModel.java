/*
 * Fields for creating a problem: barcode, medorgId, phone, category id and message text.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class CreateProblemRequestModel {
    public String barcode;
    public int medorgId;
    public int categoryId;
    public String message;
    public String phone;
}
