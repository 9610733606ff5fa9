/*
 * Notification type subclass of NotificationType whose id is fixed at 2.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

class SiMedMobileProblem : NotificationType() {
    override val id: Int = 2
}
