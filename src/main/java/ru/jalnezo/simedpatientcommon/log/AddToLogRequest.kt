/*
 * Mutable body posted to the log endpoint; medorgId is overwritten before sending.
 */
package ru.jalnezo.simedpatientcommon.log

data class AddToLogRequest(
        var medorgId: Int,
        var barcode: String,
        var phone: String,
        var type: String,
        var source: String,
        var message: String
)
