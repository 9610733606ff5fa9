package ru.jalnezo.simedpatientcommon.core.entities;

import java.util.List;

/**
 * Ответ сервера со списком клиник (all_clinics / clinic).
 */
public class ClinicsDataModel {
    public List<ClinicDataModel> clinics;
}
