/*
 * Callback that CheckActionWorker invokes after deleting server-missing actions.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices

interface OnUpdateUI {
    fun update()
}
