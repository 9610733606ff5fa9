package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

/**
 * One service line of a record. count can be fractional; cost is boxed and may be null.
 */
public class ServiceContextRow {
    public int  number;        // номер услуги в списке
    public int  servId;        // идентификатор услуги
    public String servCode;    // код услуги
    public String servName;    // название услуги
    public double count;       // количество
    public Double cost;        // стоимость
}
