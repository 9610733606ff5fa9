/*
 * Notification kind whose id is fixed at 2.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

class Notification : NotificationType() {

    override val id: Int = 2
}
