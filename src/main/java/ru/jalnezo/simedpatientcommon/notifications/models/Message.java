package ru.jalnezo.simedpatientcommon.notifications.models;

/**
 * Сообщение (уведомление или рассылка) с сервера. Ключ сreationDate начинается с кириллической "с"
 * (U+0441): так его присылает сервер.
 */
public class Message {
    public int id;
    public String title;
    public String message;
    public String сreationDate;
    public String expiryDate;
    /** 1 - уведомление, иначе рассылка */
    public int type;
    public boolean readed;
    public boolean imageExists;
    /** Картинка в base64, приходит только при запросе одного сообщения */
    public String image;
    public int objectType;
    public String objectId;
    public boolean allowRecord;
    public int recordObjectType;
    public int recordObjectID;
}
