/*
 * Public mutable fields for fetching one message by messageId, together with medorgId, barcode and
 * phone.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

public class GetMessageRequest {
    public int medorgId;
    public String barcode;
    public String phone;
    public int messageId;
}
