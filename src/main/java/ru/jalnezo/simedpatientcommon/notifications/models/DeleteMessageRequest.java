/*
 * Public mutable fields for a delete-message request: messageId with medorgId, barcode and phone.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

public class DeleteMessageRequest {
    public int messageId;
    public int medorgId;
    public String barcode;
    public String phone;
}
