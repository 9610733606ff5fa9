/*
 * Response to adding a message: the problem's id and one MessageDialog.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class AddMessageToProblemRequestResponse {
    public long problemId;
    public MessageDialog message;
}
