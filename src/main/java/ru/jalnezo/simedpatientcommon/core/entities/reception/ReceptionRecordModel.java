/*
 * Holds one reception record: id, duration, raw date and time strings, and a rating.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

public class ReceptionRecordModel
{
    public int record_id;
    public int record_duration;
    public String record_date;
    public String record_time;
    public float evaluation;
}
