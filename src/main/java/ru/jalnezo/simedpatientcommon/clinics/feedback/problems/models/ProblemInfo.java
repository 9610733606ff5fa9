/*
 * Describes one problem with its state, messages and a raw dateTime string, and adds a cached
 * parsed date and an unread-message check.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class ProblemInfo {
    public long problemId;
    public int medorgId;
    public int categoryId;
    public String message;
    public ProblemStateHistory state;
    public List<MessageDialog> messages;
    public String dateTime;

    private DateTimeHelper _dateTime = null;
    public DateTimeHelper getDate() {
        // The string is parsed on the first call only, so changes to dateTime after that are not
        // seen.
        if (_dateTime == null) {
            DateTimeHelper dth = new DateTimeHelper();
            dth.ParceUTC(dateTime);
            dth.SetDefaultTimeZone();
            _dateTime = dth;
        }
        return _dateTime;
    }

    public boolean hasUnread() {
        boolean readed = true;
        // A null list is replaced with an empty one, so the loop is safe and the result is false.
        if (messages == null) messages = new ArrayList<>();
        for (MessageDialog msg : messages) {
            // source 1: message sent by the clinic
            if (!msg.readed && msg.getSource() == 1) {
                readed = false;
                break;
            }
        }

        return !readed;
    }
}
