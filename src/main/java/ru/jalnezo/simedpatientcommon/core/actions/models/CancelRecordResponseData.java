package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Данные ответа на отмену записи: успех, текст ошибки и guid.
 */
public class CancelRecordResponseData {
    public boolean success;
    public String error;
    public String guid;
}
