/*
 * Public fields for a message-list request, where onlyNew and messageType accompany medorgId,
 * barcode and phone.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

public class GetMessagesRequest {
    public int medorgId;
    public String barcode;
    public String phone;
    public boolean onlyNew;
    public int messageType;
}
