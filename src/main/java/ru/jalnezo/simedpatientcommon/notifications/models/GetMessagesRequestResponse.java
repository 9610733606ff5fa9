/*
 * Response holder whose only field is the list of Message objects; it stays null unless it is set.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

import java.util.List;

public class GetMessagesRequestResponse {
    public List<Message> messages;
}
