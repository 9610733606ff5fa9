/*
 * Holds one problem-feedback message as public fields. getDateTime parses dateTime as UTC on first
 * use, moves it to the default time zone and caches the result. getBitmap decodes message through
 * ImageHelper with 700 and 700 as the target size.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

import android.content.Context;
import android.graphics.Bitmap;

import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.ImageHelper;

public class ProblemMessage {

    public long messageId;

    public int source;

    public String dateTime;

    public String message;

    public int contentType;

    public boolean readed;

    private DateTimeHelper _dateTime = null;

    public DateTimeHelper getDateTime() {
        // The parse runs only once, so if dateTime is changed after the first call, later calls
        // still return the old cached value.
        if(_dateTime == null) {
            DateTimeHelper dateTimeHelper = new DateTimeHelper();
            dateTimeHelper.ParceUTC(dateTime);
            dateTimeHelper.SetDefaultTimeZone();
            _dateTime = dateTimeHelper;
        }
        return _dateTime;
    }
    public Bitmap getBitmap(Context context){
        return ImageHelper.getResizedBitmapFromBase64(context, message, 700, 700);
    }
}
