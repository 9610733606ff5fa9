/*
 * Declares the callbacks a worker list item uses for its info and record actions.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

public interface ItemClickWorker {
    void clickInfo(WorkersHTTPLoader.WORKER worker);
    void clickRecord(WorkersHTTPLoader.WORKER worker);
}
