/*
 * Public fields medorgId, barcode, phone and messageId, with no behavior.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

public class OnGoToRecordFromMessage {
    public int medorgId;
    public String barcode;
    public String phone;
    public int messageId;
}
