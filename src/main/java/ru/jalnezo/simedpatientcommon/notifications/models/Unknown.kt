/*
 * Notification type subclass of NotificationType whose id is fixed at 0.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

class Unknown : NotificationType() {
    override val id: Int = 0
}
