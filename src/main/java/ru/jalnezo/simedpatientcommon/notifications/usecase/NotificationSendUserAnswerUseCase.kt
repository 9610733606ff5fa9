/*
 * Keeps the NotificationDialogRepository it is constructed with as the private property
 * notificationRepository.
 */
package ru.jalnezo.simedpatientcommon.notifications.usecase

import ru.jalnezo.simedpatientcommon.notifications.repository.NotificationDialogRepository

class NotificationSendUserAnswerUseCase(private val notificationRepository: NotificationDialogRepository) {

}
