/*
 * Holds a NotificationDialogRepository given at construction as a private property.
 */
package ru.jalnezo.simedpatientcommon.notifications.usecase

import ru.jalnezo.simedpatientcommon.notifications.repository.NotificationDialogRepository

class NotificationClinicAnswerUseCase(private val repository: NotificationDialogRepository) {

}
