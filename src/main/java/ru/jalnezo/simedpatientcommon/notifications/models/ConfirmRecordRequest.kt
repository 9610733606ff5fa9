/*
 * Body of a record-confirmation post. confirmationState is a plain Int, such as a
 * ConfirmationState id, and comment defaults to an empty string.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

data class ConfirmRecordRequest(
        val medorgId: Int,
        val barcode: String,
        val phone: String,
        val recordGUID: String,
        val confirmationState: Int,
        val comment: String? = ""
) {
    enum class ConfirmationState(val id: Int) {
        None(0),
        Agree(11),
        Disagree(12),
        NoAnswer(13),
        NeedOperatorHelp(14)

    }
}
