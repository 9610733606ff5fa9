/*
 * Callbacks a date-and-time picker view receives: separate loading-state switches for dates and
 * times, and new lists of free dates and time cells.
 */
package ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView;

import java.util.List;

public interface IDateTimeRecordView {
    void timesLoadingStateChanged(boolean isLoading);

    void datesLoadingStateChanged(boolean isLoading);

    void updateFreeDates(List<String> linkedHashSet);

    void updateTimes(List<DateTimeRecordView.DateTimeReceptionRecordCell> strings);
}
