/*
 * Sealed root for notification kinds; each subclass supplies its own integer id.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

sealed class NotificationType {
    abstract val id: Int

}
