/*
 * Notification kind whose id is fixed at 1.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

class ReceptionRecord: NotificationType()  {
    override val id: Int = 1
}
