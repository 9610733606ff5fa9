/*
 * Mutable holder for a created action's date, GUID and source data, all nullable.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models

data class CreateActionResponse(
        var Date: String? = null,
        var ActionGUID: String? = null,
        var ActionSourceData: ActionSourceData? = null
)
