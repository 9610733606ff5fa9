package ru.jalnezo.simedpatientcommon.core.entities;

/**
 * Связь пациента с клиникой (строка таблицы CLINIC_PATIENT): штрихкод карты пациента в клинике.
 */
public class Clinic_PatientDataModel {
    public int Id;
    public int PatientId;
    public int ClinicId;
    public String Barcode;
}
