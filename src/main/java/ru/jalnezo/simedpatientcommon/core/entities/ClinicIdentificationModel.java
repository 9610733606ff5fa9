package ru.jalnezo.simedpatientcommon.core.entities;

/**
 * Clinic id and branch id that together identify one branch.
 */
public class ClinicIdentificationModel {

    ///ID клиники
    public int medorg_id;

    ///ID корпуса клиники
    public int branch_id;
}
