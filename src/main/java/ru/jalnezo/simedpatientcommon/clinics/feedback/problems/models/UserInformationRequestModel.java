/*
 * Identifies the user to the server by barcode, medorgId and phone.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class UserInformationRequestModel {
    public String barcode;
    public int medorgId;
    public String phone;
}
