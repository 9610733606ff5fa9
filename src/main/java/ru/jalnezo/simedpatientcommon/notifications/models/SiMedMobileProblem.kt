package ru.jalnezo.simedpatientcommon.notifications.models

class SiMedMobileProblem : NotificationType() {
    /**
     * Fixed at 2, so every instance reports the same id.
     */
    private val id = 2

    override fun getId(): Int {
        return id
    }
}
