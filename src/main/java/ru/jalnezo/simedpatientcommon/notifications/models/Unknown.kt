package ru.jalnezo.simedpatientcommon.notifications.models

class Unknown : NotificationType() {
    /**
     * Starts at 0, and nothing in this class reassigns it.
     */
    private var id = 0

    override fun getId(): Int {
        return id
    }
}
