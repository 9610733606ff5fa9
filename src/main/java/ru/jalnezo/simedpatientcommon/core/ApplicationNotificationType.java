package ru.jalnezo.simedpatientcommon.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification kinds keyed by numeric code. Codes from 100 up are local to the application; the
 * lower ones come from outside.
 */
public enum ApplicationNotificationType {
    unknown(0),
    reception_record(1),
    SiMedMobileProblem(2),
    emr_documents(3),
    notification(100),//свое уведомление
    Action(101),//свое указание
    DocumentForReview(103),//свое - уведомление того, что есть документы.
    ReceptionRecordReminder(104),//свое - напоминание о скорой записи
    DocumentForReviewAdvanced(105);//расширение предыдущего

    private static final Map<Integer, ApplicationNotificationType> map = new HashMap<>();

    static {
        for (ApplicationNotificationType type : ApplicationNotificationType.values()) {
            map.put(type.applicationTargetViewType, type);
        }
    }


    /**
     * Код типа действия, на которое должно перенаправить приложение
     */
    private final int applicationTargetViewType;

    /**
     * Получить тип по значению кода
     */
    public static ApplicationNotificationType getValue(int type) {
        // Returns null for any code not listed, e.g. 102 or 4.
        return map.get(type);
    }

    public static ApplicationNotificationType getValue(String type) {
        // Throws NumberFormatException if the text is null or not an integer, and returns null for
        // an unlisted code.
        return map.get(Integer.parseInt(type));
    }

    ApplicationNotificationType(int levelCode) {
        this.applicationTargetViewType = levelCode;
    }

    public int getTypeCode() {
        return this.applicationTargetViewType;
    }
}
