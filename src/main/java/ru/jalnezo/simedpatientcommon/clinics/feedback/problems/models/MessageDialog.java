/*
 * Dialog message held in plain fields with getters; after construction only message and readed can
 * change. getBitmap decodes message through ImageHelper and applies only to contentType 2.
 * getDateTimeHelper turns a server UTC string into the device's local time.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

import android.content.Context;
import android.graphics.Bitmap;

import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.ImageHelper;

/**
 * Сообщение диалога (обращение или диалог подтверждения записи).
 * source: 1 - клиника, 2 - пациент. contentType: 2 - картинка (message в base64), иначе текст.
 * dateTime - в UTC.
 */
public class MessageDialog {
    private long messageId;
    private String message;
    private int contentType;
    private String dateTime;
    private int source;
    public boolean readed;

    /**
     * Leaves the ids and numbers at zero and the strings null, so code that uses the getters must
     * allow for that.
     */
    public MessageDialog() {
    }

    public MessageDialog(long messageId, String message, int contentType, String dateTime, int source) {
        this.messageId = messageId;
        this.message = message;
        this.contentType = contentType;
        this.dateTime = dateTime;
        this.source = source;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getSource() {
        return source;
    }

    /**
     * Картинка из message (base64), уменьшенная до 700x700.
     */
    public Bitmap getBitmap(Context context) {
        // Call this only when getContentType() is 2; a text message would hand plain text to the
        // base64 decoder.
        return ImageHelper.getResizedBitmapFromBase64(context, message, 700, 700);
    }

    /**
     * Дата-время сообщения (UTC) в часовом поясе устройства.
     */
    public static DateTimeHelper getDateTimeHelper(String dateTime) {
        DateTimeHelper dateTimeHelper = new DateTimeHelper();
        // The string is parsed as UTC first, and only then is the helper switched to the device
        // time zone for display.
        dateTimeHelper.ParceUTC(dateTime);
        dateTimeHelper.SetDefaultTimeZone();
        return dateTimeHelper;
    }
}
