package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection;

/**
 * Request body naming a medical organization and one of its branches.
 */
public class MedorgInfoRequest {
    /** Код медицинской организации */
    int medorgId;
    /** Код территориального отделения */
    int branchId;
}
