/*
 * Contract with one operation, sending a ConfirmRecordRequest; it returns nothing.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository

import ru.jalnezo.simedpatientcommon.notifications.models.ConfirmRecordRequest

interface NotificationDialogRepository {
    fun sendConfirmRecord(model: ConfirmRecordRequest)
}
