/*
 * Request for one problem's details: the user fields copied by the constructor plus problemId.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class ProblemInformationRequestModel extends UserInformationRequestModel {
    public ProblemInformationRequestModel() { }
    public ProblemInformationRequestModel(UserInformationRequestModel m) {
        barcode = m.barcode;
        medorgId = m.medorgId;
        phone = m.phone;
    }

    public long problemId;
}
