/*
 * Holds one visit in flattened form: ids, organization, branch and staff names, rating, comment,
 * sent flag, date, time and duration, plus an optional image and a parsed date-time.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

import android.graphics.Bitmap;

import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class MedorganizationRecordHistoryDataModel
{
    public int _id;
    public int OriginalRecordId;
    public int MedorgId;
    public int BranchId;
    public int PatientId;

    public String MedorganizationName;
    public String BranchAddress;
    public String BranchName;
    public String Doctor;
    public String Worker;

    public float evaluation;
    public String Date;
    public String Time;
    public int Duration;

    public String comment;

    public boolean IsSentEvaluation;

    private Bitmap _image;

    private DateTimeHelper _datetime;

    public void setImage(Bitmap img)
    {
        this._image = img;
    }

    public Bitmap getImage()
    {
        return _image;
    }

    /**
     * Replaces Date and Time with the short-date and time forms that DateTimeHelper.Parce derives
     * from the raw strings, and keeps the helper in _datetime; convertToRecordHistoryList sets the
     * raw strings directly without calling this.
     */
    public void setDateAndTime(String column_date, String column_time)
    {
        DateTimeHelper dth = new DateTimeHelper();
        dth.Parce(column_date, column_time);

        Date = dth.getShortDate();
        Time = dth.getTime();
        _datetime = dth;
    }
}
