/*
 * Callback that takes a success message; BaseRecordFragment declares it and leaves the body to
 * subclasses.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record;

public interface IRecordChainElement {
    void onRecordChainSuccess(String message);
}
