package ru.jalnezo.simedpatientcommon.core.entities;

/**
 * Настройка клиники в том виде, как она хранится в таблице CLINIC_SETTINGS.
 */
public class MobileSettingsEntity {
    public int id;
    public int clinicId;
    public String name;
    public String value;
    public boolean system;

    public MobileSettingsEntity() {
    }

    public MobileSettingsEntity(int id, int clinicId, String name, String value, boolean system) {
        this.id = id;
        this.clinicId = clinicId;
        this.name = name;
        this.value = value;
        this.system = system;
    }
}
