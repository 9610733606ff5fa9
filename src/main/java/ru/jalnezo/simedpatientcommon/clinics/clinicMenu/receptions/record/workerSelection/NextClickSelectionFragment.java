/*
 * Supplies the worker that the next reception-record step should use.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

interface NextClickSelectionFragment {
    WorkersHTTPLoader.WORKER nextWorkerReceptionRecord();
}
