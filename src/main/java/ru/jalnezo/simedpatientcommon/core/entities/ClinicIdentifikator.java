package ru.jalnezo.simedpatientcommon.core.entities;

/**
 * Запрос с кодом медицинской организации (system_settings).
 */
public class ClinicIdentifikator {
    public int medorgId;
}
