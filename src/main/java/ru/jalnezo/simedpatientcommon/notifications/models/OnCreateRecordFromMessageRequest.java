/*
 * Public fields for creating a record from a message; idr is sent with medorgId, barcode, phone
 * and messageId.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

public class OnCreateRecordFromMessageRequest {
    public int idr;
    public int medorgId;
    public String barcode;
    public String phone;
    public int messageId;

}
