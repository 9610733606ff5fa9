/*
 * Pairs a clinic id with the patient identification data for an authorization request.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class AuthorizationRequestModel
{
    public int clinicId;
    public PatientIdentificationModel patient;
}
