/*
 * Starts a booking for a clinic object chosen by type and id.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion;

public interface RecordTo {
    void record(int clinicId, int objectType, int objectId);
}
