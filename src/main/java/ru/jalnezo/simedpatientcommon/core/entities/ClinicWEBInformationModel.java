/*
 * Web address tied to a specific clinic and branch by id.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class ClinicWEBInformationModel  {
    public String url;
    public int branch_id;
    public int clinic_id;
}
