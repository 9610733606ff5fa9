/*
 * Request to add one message to a problem, with a content type; the copy constructor takes
 * barcode, medorgId and phone from a user model.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class AddProblemMessageRequestModel extends UserInformationRequestModel {
    public AddProblemMessageRequestModel() { }
    public AddProblemMessageRequestModel(UserInformationRequestModel m) {
        barcode = m.barcode;
        medorgId = m.medorgId;
        phone = m.phone;
    }

    public long problemId;
    public String message;
    public int contentType;
}
