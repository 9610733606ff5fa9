/*
 * Callback that takes a success message, which BaseRecordFragment requires its host context to
 * implement.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record;

public interface IRecordChainListener {
    void onRecordChainSuccess(String message);
}
