/*
 * Holds an authorization reply: date, clinic id, action GUID and patient identification.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class AuthorizationResponseModel
    {
        public String Date;
        public int ClinicId;
        public String ActionGUID;
        public PatientIdentificationModel PatientIdentification;
    }
