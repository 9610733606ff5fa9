package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

import java.util.List;

/**
 * Записи пациента: подтверждённые (approved), ожидающие подтверждения (waiting) и история (history).
 */
public class UserRecords {
    public List<ReceptionRecord> approved;
    public List<ReceptionRecord> waiting;
    public List<ReceptionRecord> history;
}
