/*
 * Kinds of notification. NotificationApp parcels a constant by its name, so a renamed constant can
 * no longer be read back by valueOf.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public enum NotificationType {
    Unknown,
    AuthorizationResult,
    RegistrationResult,
    Notification,
    Mailing,
    ReceptionRecord,
    SiMedMobileProblem,
    MedicalRecord,
    Action,
    DocumentForReview,
    ReceptionRecordReminder,
    DocumentForReviewAdvanced;
}
