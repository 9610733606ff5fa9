/*
 * Wraps one mutable Calendar that the setters, the Parce/ParceUTC parsers and the add* methods
 * fill, and that the get* methods and toString turn into fixed text layouts. Parsing picks a
 * SimpleDateFormat pattern from the shape of the input (year first or day first, then 'T', space
 * or date only) and pads a lone hours:minutes time with seconds. The add* methods return a new
 * helper and leave this one unchanged. Setters, parsers and SetDefaultTimeZone change this
 * instance and return it for chaining. Several formatters create a current-time calendar when the
 * field is null, so reading can also write state.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import ru.jalnezo.simedpatientcommon.SLogger;

public class DateTimeHelper {

    /**
     * Every method shares this calendar. setDate and setCalendar store the caller's object itself,
     * so later changes here, such as SetDefaultTimeZone or a parse, also change the caller's
     * Calendar, and the reverse.
     */
    public Calendar calendar;
    /**
     * Holds the pattern chosen by the latest Parce or ParceUTC call. It is assigned before
     * parsing, so it changes even when parsing then fails; the text getters build their strings by
     * hand and do not read it.
     */
    public SimpleDateFormat format;

    public DateTimeHelper() {
        calendar = GregorianCalendar.getInstance();
        format = new SimpleDateFormat();
    }

    /**
     * Month is zero-based as in Calendar, so 0 is January. Calendar.set leaves the millisecond
     * field at the value from the current clock, so two helpers set to the same fields can still
     * differ by a few milliseconds in CompareDate.
     */
    public DateTimeHelper setTime(int year, int month, int day, int hour, int minute, int second) {
        calendar = GregorianCalendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return this;
    }

    public DateTimeHelper setDate(Calendar c) {
        calendar = GregorianCalendar.getInstance();
        calendar = c;
        return this;
    }

    public DateTimeHelper setDateTimeNow() {
        calendar = GregorianCalendar.getInstance();
        return this;
    }

    /**
     * TimeZone.getTimeZone returns the GMT zone for any ID it does not recognise, so the zone here
     * is whatever that lookup yields for the given name. The instant is still the current time.
     */
    public DateTimeHelper setDateTimeNowNotTimeZone() {
        calendar = new GregorianCalendar();
        calendar = Calendar.getInstance(TimeZone.getTimeZone("Исландия"));
        return this;
    }

    public DateTimeHelper setDateTimeNowUTC() {
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return this;
    }

    // 1 - позже; -1 - раньше; 0 - совпадает
    public int CompareDate(DateTimeHelper datetime) {
        // after and before compare instants in milliseconds, so two calendars in different zones
        // that show different hours can still compare as 0.
        if (calendar.after(datetime.calendar))
            return 1;

        if (calendar.before(datetime.calendar))
            return -1;

        return 0;
    }

    /**
     * Copies only year, month and day into a fresh default-zone calendar; Calendar.set(y, m, d)
     * leaves hour, minute, second and millisecond at the fresh calendar's current clock values.
     * add rolls over months and years, so day 31 of a 31-day month plus 1 gives day 1 of the next
     * month, and a negative count goes back.
     */
    public DateTimeHelper addDays(int days) {
        DateTimeHelper d = new DateTimeHelper();
        Calendar c = new GregorianCalendar();
        c.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DAY_OF_MONTH, days);
        d.setCalendar(c);
        return d;
    }

    /**
     * Builds the new calendar from the date and time-of-day fields before adding.
     */
    public DateTimeHelper addMinutes(int minutes) {
        DateTimeHelper d = new DateTimeHelper();
        Calendar c = new GregorianCalendar();
        c.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH),
                this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), this.calendar.get(Calendar.SECOND));
        // add carries into hours and days: 23:50 plus 15 gives 00:05 on the next day.
        c.add(Calendar.MINUTE, minutes);
        d.setCalendar(c);
        return d;
    }

    /**
     * Copies the same fields as addMinutes and then adds seconds, so second 59 plus 2 becomes
     * second 1 of the next minute; the original helper stays unchanged.
     */
    public DateTimeHelper addSeconds(int seconds) {
        DateTimeHelper d = new DateTimeHelper();
        Calendar c = new GregorianCalendar();
        c.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH),
                this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), this.calendar.get(Calendar.SECOND));
        c.add(Calendar.SECOND, seconds);
        d.setCalendar(c);
        return d;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public String toString() {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }

        // Only the month is zero-padded and the other fields print bare, so day 5 of
        // Calendar.MARCH at 9:07:03 gives '<year>-03-5 9:7:3'.
        return String.format("%d-%s-%d %d:%d:%d", calendar.get(Calendar.YEAR), getMonthInt(calendar.get(Calendar.MONTH)), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * Gives the same text as toString. With a four-digit year and the space, getDateFormat picks
     * 'yyyy-MM-dd HH:mm:ss', which still reads the unpadded numbers because SimpleDateFormat
     * parsing ignores the letter count for fields divided by separators.
     */
    public String getFullDateForSending() {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        return String.format("%d-%s-%d %d:%d:%d", calendar.get(Calendar.YEAR), getMonthInt(calendar.get(Calendar.MONTH)), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public String getShortDate() {
        String date = "";
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }

        // Gives 'dd-MM-yyyy'. For example, day 7 of Calendar.JANUARY becomes '07-01-<year>', which
        // getDateFormat maps back to the day-first date pattern.
        date += getDateInt(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + getMonthInt(calendar.get(Calendar.MONTH)) + "-" + calendar.get(Calendar.YEAR);
        return date;
    }

    public String getShortDottedDate() {
        String date = "";
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }

        date += getDateInt(calendar.get(Calendar.DAY_OF_MONTH)) + "." + getMonthInt(calendar.get(Calendar.MONTH)) + "." + calendar.get(Calendar.YEAR);
        return date;
    }

    public String getWeeklyDate() {
        String date = "";
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }

        // Weekday, comma, padded day and month abbreviation: a Monday on day 3 of Calendar.MAY
        // gives 'пн, 03-Май'.
        date += getWeekString(calendar.get(Calendar.DAY_OF_WEEK)) + ", " + getDateInt(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + getMonthString(calendar.get(Calendar.MONTH));
        return date;
    }

    public String getShortFormattedDate() {
        String date = "";
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }

        date += calendar.get(Calendar.YEAR) + "-" + getMonthInt(calendar.get(Calendar.MONTH)) + "-" + getDateInt(calendar.get(Calendar.DAY_OF_MONTH));
        return date;
    }

    public String getLongDate() {
        String date = "";

        String monthName;
        try {
            // The month name comes from the default locale, and the hand-written abbreviations are
            // used only if this throws. There is no null check here, so calendar must be set.
            monthName = new SimpleDateFormat("MMM").format(calendar.getTime());
        } catch (Exception e) {
            monthName = getMonthString(calendar.get(Calendar.MONTH));
        }

        date += calendar.get(Calendar.DAY_OF_MONTH) + " " + monthName + " " + calendar.get(Calendar.YEAR);
        return date;
    }

    public String getTime() {
        String date = "";
        // Hours and minutes are padded to two digits, so 9 and 5 give '09:05'; seconds are left
        // out.
        date += addInsignificantZero(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + addInsignificantZero(calendar.get(Calendar.MINUTE));
        return date;
    }

    /**
     * Pads only 0 to 9; negative and larger values print as they are.
     */
    private String addInsignificantZero(int value) {
        return value < 10 && value >= 0 ? "0" + value : "" + value;
    }

    /**
     * Empty or null input logs an error and leaves calendar and format unchanged. A ParseException
     * is printed and swallowed, so a failed parse leaves the previous calendar value in place. The
     * text is read in the default zone, and setTimeInMillis keeps the calendar's own zone.
     */
    public void Parce(String date) {
        if(TextUtils.isEmpty(date)) {
            SLogger.e("DateTime", "Невозможно распарсить дату. Отсутствуют данные");
            return;
        }

        try {
            SimpleDateFormat sdf = getDateFormat(date);
            format = sdf;
            String tmpDate = date;

            // Exactly one colon means hours and minutes only. Every pattern that has a time needs
            // seconds, so '…10:30' becomes '…10:30:00'.
            if (date.split(":").length == 2) {
                tmpDate += ":00";
            }

            Date d = sdf.parse(tmpDate);

            if (calendar == null) {
                calendar = new GregorianCalendar();
            }

            if (d != null) {
                calendar.setTimeInMillis(d.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text as UTC wall time and keeps the calendar in the UTC zone. Calling
     * SetDefaultTimeZone afterwards shows local fields: '…T10:00:00' shows hour 13 with a UTC+3
     * default zone.
     */
    public DateTimeHelper ParceUTC(String date) {
        if(TextUtils.isEmpty(date)) {
            SLogger.e("DateTime", "Невозможно распарсить дату. Отсутствуют данные");
            return this;
        }

        Calendar previous = calendar;
        try {
            // The calendar is reset to the current UTC time before parsing. After a ParseException
            // the previous value is restored.
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            TimeZone timeZone = calendar.getTimeZone();

            SimpleDateFormat sdf = getDateFormat(date);
            format = sdf;
            // Without this the pattern would use the default zone, and the stored instant would
            // shift by the local offset.
            sdf.setTimeZone(timeZone);
            String tmpDate = date;
            if (date.split(":").length == 2) {
                tmpDate += ":00";
            }
            Date d = sdf.parse(tmpDate);

            if (d != null) {
                calendar.setTimeInMillis(d.getTime());
            }
        } catch (ParseException e) {
            calendar = previous;
            e.printStackTrace();
        }

        return this;
    }

    //Для дат раобтющих по UTC
    public DateTimeHelper SetDefaultTimeZone(){
        // setTimeZone keeps the instant and changes only how fields are computed, so getter hours
        // move by the offset while CompareDate results stay the same.
        calendar.setTimeZone(TimeZone.getDefault());
        return this;
    }


    /**
     * A first '-' segment of four characters means year first. 'T' is tested before a space, and
     * anything else is date only: 'dd-MM-yyyy HH:mm'-shaped text gets 'dd-MM-yyyy HH:mm:ss'. Each
     * call builds a new SimpleDateFormat in the default locale and zone.
     */
    private SimpleDateFormat getDateFormat(String date) {
        String decodedDate = date;
        String tmpDate = date;
        SimpleDateFormat sdf;
        if (decodedDate == null) return  new SimpleDateFormat("dd-MM-yyyy");

        String[] arr = date.split("-");
        if (arr.length > 0 && arr[0].length() == 4) {

            if (tmpDate.contains("T")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            } else if (tmpDate.contains(" ")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
        } else {
            if (tmpDate.contains("T")) {
                sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss");
            } else if (tmpDate.contains(" ")) {
                sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("dd-MM-yyyy");
            }
        }

        return sdf;
    }

    /**
     * Joins the parts with 'T' so getDateFormat takes a 'T' pattern; an hours-and-minutes time
     * then gets ':00' added by Parce.
     */
    public void Parce(String date, String time) {
        Parce(date + "T" + time);
    }

    /**
     * Calendar months are zero-based, so JANUARY (0) gives '01' and DECEMBER (11) gives '12'; any
     * other value gives an empty string.
     */
    private String getMonthInt(int month) {
        switch (month) {
            case Calendar.JANUARY:
                return ("01");
            case Calendar.FEBRUARY:
                return ("02");
            case Calendar.MARCH:
                return ("03");
            case Calendar.APRIL:
                return ("04");
            case Calendar.MAY:
                return ("05");
            case Calendar.JUNE:
                return ("06");
            case Calendar.JULY:
                return ("07");
            case Calendar.AUGUST:
                return ("08");
            case Calendar.SEPTEMBER:
                return ("09");
            case Calendar.OCTOBER:
                return ("10");
            case Calendar.NOVEMBER:
                return ("11");
            case Calendar.DECEMBER:
                return ("12");
        }

        return "";
    }

    /**
     * Pads 1 to 9 to two digits, so 7 gives '07'; any other value, such as 0 or 31, prints
     * unchanged.
     */
    private String getDateInt(int month) {
        switch (month) {
            case 1:
                return ("01");
            case 2:
                return ("02");
            case 3:
                return ("03");
            case 4:
                return ("04");
            case 5:
                return ("05");
            case 6:
                return ("06");
            case 7:
                return ("07");
            case 8:
                return ("08");
            case 9:
                return ("09");
        }

        return month + "";
    }

    private String getMonthString(int month) {
        switch (month) {
            case Calendar.JANUARY:
                return ("Янв");
            case Calendar.FEBRUARY:
                return ("Фев");
            case Calendar.MARCH:
                return ("Мар");
            case Calendar.APRIL:
                return ("Апр");
            case Calendar.MAY:
                return ("Май");
            case Calendar.JUNE:
                return ("Июн");
            case Calendar.JULY:
                return ("Июл");
            case Calendar.AUGUST:
                return ("Авг");
            case Calendar.SEPTEMBER:
                return ("Сен");
            case Calendar.OCTOBER:
                return ("Окт");
            case Calendar.NOVEMBER:
                return ("\u041d\u043e\u044f");
            case Calendar.DECEMBER:
                return ("Дек");
        }

        return "";
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, from SUNDAY (1) to SATURDAY (7), to two-letter
     * abbreviations; unknown values give an empty string.
     */
    private String getWeekString(int week) {
        switch (week) {
            case 0:
                return "сб";

            case Calendar.SUNDAY:
                return "вс";

            case Calendar.MONDAY:
                return "пн";

            case Calendar.TUESDAY:
                return "вт";

            case Calendar.WEDNESDAY:
                return "ср";

            case Calendar.THURSDAY:
                return "чт";

            case Calendar.FRIDAY:
                return "пт";

            case Calendar.SATURDAY:
                return "сб";

        }

        return "";
    }

    /**
     * Stores the given object as is. After null, the getters with a null check create a
     * current-time calendar, while getTime, getLongDate and the comparisons need a non-null one.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * The result is positive when this helper is later than dth. Integer division truncates toward
     * zero, so 150 s gives 2 and -90 s gives -1.
     */
    public long differenceInMinutes(DateTimeHelper dth) {
        long difference = (this.getTimeInMillis() - dth.getTimeInMillis()) / 1000 / 60;

        return difference;
    }
}
