/*
 * Runs the date-and-time step of recording a reception. It asks the server for the schedule from
 * today to one year ahead and marks each day with at least one free cell as selectable. When the
 * user picks a day, it loads the time cells for that day. The chosen date and times stay in this
 * fragment's fields and are copied into the activity-scoped ReceptionRecordViewModel only when
 * Next is pressed. The fragment then reports success up the record chain. After the date or time
 * list arrives, any date or time list already stored in the view model is applied back to the
 * view.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.BaseRecordFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerFreeDayHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class DateTimeSelectionFragment extends BaseRecordFragment {
    private static final String TAG = "DateTimeSelectionFr";
    private TextView mTvBack;
    private ReceptionRecordViewModel receptionRecordViewModel;

    /**
     * Date string as the DateTimeRecordView delivers it. It is null until a day is picked or
     * restored.
     */
    private String mSelectedDate;
    /**
     * Chosen time cells. It is null until the first time or date-without-time callback, and an
     * empty list after a selection is cleared.
     */
    private List<DateTimeRecordView.DateTimeReceptionRecordCell> mSelectedTimeList;
    private DateTimeRecordView mDateTimeRecordView;
    private Button mBtnNext;

    /**
     * Pattern for the request range bounds built by getDate and getEndDate.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date_time_selection;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Re-selects a date stored in the view model from an earlier pass. The date is set without
     * validation, and a null or empty value leaves the view unchanged. It is called only after
     * setFreeDates, so the view already holds its free-date list.
     */
    private void restoreDateState(){

        if(receptionRecordViewModel != null){
            if(receptionRecordViewModel != null && receptionRecordViewModel.getSelectedReceptionRecordDate() != null && receptionRecordViewModel.getSelectedReceptionRecordDate().getValue() != null){
                if(receptionRecordViewModel.getSelectedReceptionRecordDate() != null && receptionRecordViewModel.getSelectedReceptionRecordDate().getValue() != null ){

                    mSelectedDate = receptionRecordViewModel.getSelectedReceptionRecordDate().getValue();
                    if(!TextUtils.isEmpty(mSelectedDate)) mDateTimeRecordView.setSelectedDateWithoutValidation(mSelectedDate);
                }
            }

        }
    }

    /**
     * Pushes the stored time list back into the view after new times are loaded. A null stored
     * value is passed on as it is.
     */
    private void restoreTimeState(){
        if(receptionRecordViewModel != null){
            List<DateTimeRecordView.DateTimeReceptionRecordCell> timeList = receptionRecordViewModel.getSelectedReceptionRecordTime().getValue();
            mDateTimeRecordView.setSelectedTimeList(timeList);
        }
    }

    @Override
    protected void initUI(final View view) {
        // Scoped to the activity, so every step of the record chain shares these ids and
        // selections. initData reads this field, so it depends on initUI having run first.
        receptionRecordViewModel = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
        mTvBack = view.findViewById(R.id.tv_back);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mDateTimeRecordView = (DateTimeRecordView) view.findViewById(R.id.dateTimeRecordView);
        // Both the date and time areas show loading until the first responses arrive.
        mDateTimeRecordView.datesLoadingStateChanged(true);
        mDateTimeRecordView.timesLoadingStateChanged(true);

        mBtnNext = view.findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(onNextBtnClick);
        // Next stays hidden until a non-blank date and at least one time cell are both chosen.
        mBtnNext.setVisibility(View.INVISIBLE);

        // On a date pick, Next is hidden and shown again only if a time list is still held. Times
        // are then requested for that single day, with date_start and date_end equal, using the
        // same ids as initData.
        mDateTimeRecordView.setOnDateSelectionChangedListener(new DateTimeRecordView.OnDateSelectionChanged() {
            @Override
            public void onDateSelection(String selectedDate) {
                mSelectedDate = selectedDate;
                mBtnNext.setVisibility(View.INVISIBLE);

                // mSelectedTimeList may still hold cells from the previously picked day here, so
                // Next can reappear before the new day's times load.
                if (!StringHelper.IsNullOrWhiteSpace(mSelectedDate) && mSelectedTimeList != null && mSelectedTimeList.size() > 0) {
                    mBtnNext.setVisibility(View.VISIBLE);
                }

                int branchId = receptionRecordViewModel.getBranchId().getValue();
                int medorgId = receptionRecordViewModel.getMedorganizationId().getValue();
                int doctorId = receptionRecordViewModel.getDoctorId().getValue();
                int workId = receptionRecordViewModel.getWorkerId().getValue();
                int reception_kind = receptionRecordViewModel.getReceptionKind();
                ReceptionTimesHTTPLoader.ReceptionTimesRequestModel requestModel = new ReceptionTimesHTTPLoader.ReceptionTimesRequestModel();
                requestModel.branch_id = branchId;
                requestModel.doctor_id = doctorId;
                requestModel.medorg_id = medorgId;
                requestModel.worker_id = workId;
                requestModel.date_start = selectedDate;
                requestModel.date_end = selectedDate;
                requestModel.reception_kind = reception_kind;
                ReceptionTimesHTTPLoader loader = new ReceptionTimesHTTPLoader(getContext(), onTimeLoadingListener,requestModel);
                loader.execute();

            }
        });

        mDateTimeRecordView.setOnTimeSelectionChangedListener(new DateTimeRecordView.OnTimeSelectionChanged() {
            @Override
            public void onTimeSelection(List<DateTimeRecordView.DateTimeReceptionRecordCell> times) {

                // A non-empty list replaces the selection. A null or empty one resets it to an
                // empty list and hides Next, so the Next click check fails.
                if(times  != null && times.size() > 0) {
                    String timeString = "";
                    mSelectedTimeList = times;
                    mBtnNext.setVisibility(View.INVISIBLE);
                    if (!StringHelper.IsNullOrWhiteSpace(mSelectedDate) && mSelectedTimeList != null && mSelectedTimeList.size() > 0) {

                        mBtnNext.setVisibility(View.VISIBLE);
                    }
                    for (DateTimeRecordView.DateTimeReceptionRecordCell item : times) {
                        timeString += " " + item.time_start + "-"+ item.time_end + " ";
                    }
                }else {
                    mSelectedTimeList = new ArrayList<>();
                    mBtnNext.setVisibility(View.INVISIBLE);
                }
            }
        });

        // For a date picked without a time, the time list is filled with a single cell carrying
        // only the date. This makes the list size 1, so Next shows whenever the date is non-blank.
        mDateTimeRecordView.setOnDateWithoutTimeChangedListener(new DateTimeRecordView.OnDateWithoutTimeChanged() {
            @Override
            public void onDateWithoutTime(String selectedDate) {
                mSelectedDate = selectedDate;
                mSelectedTimeList = new ArrayList<>();
                if (!StringHelper.IsNullOrWhiteSpace(mSelectedDate) && mSelectedTimeList != null && mSelectedTimeList.size() > 0) {
                    mBtnNext.setVisibility(View.VISIBLE);
                }

                // Empty time_start and time_end mark the cell as having no time range. The date
                // and this one-element list are what Next saves to the view model.
                List<DateTimeRecordView.DateTimeReceptionRecordCell> times = new ArrayList<>();
                DateTimeRecordView.DateTimeReceptionRecordCell dtrrc = new DateTimeRecordView.DateTimeReceptionRecordCell();
                dtrrc.date = selectedDate;
                dtrrc.time_start = "";
                dtrrc.time_end = "";

                times.add(dtrrc);
                mSelectedTimeList = times;
                if (!StringHelper.IsNullOrWhiteSpace(mSelectedDate) && mSelectedTimeList != null && mSelectedTimeList.size() > 0) {
                    mBtnNext.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Repeats the visibility check, so a click does nothing unless the date is non-blank and the
     * time list is non-empty.
     */
    View.OnClickListener onNextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!StringHelper.IsNullOrWhiteSpace(mSelectedDate) && mSelectedTimeList != null && mSelectedTimeList.size() > 0) {
                onNextClick();
            }
        }
    };

    /**
     * Saves the date, then the times, into the shared view model before notifying the chain, so
     * the next step can read both.
     */
    private void onNextClick() {
        receptionRecordViewModel.setSelectedReceptionDate(mSelectedDate);
        receptionRecordViewModel.setSelectedTimeList(mSelectedTimeList);
        onRecordChainSuccess(getTag());
    }

    /**
     * Starts two independent requests. One fetches the schedule for today through one year ahead
     * and fills the free dates in onDateLoading. The other fetches the worker's free days to set
     * the calendar's start date in onWorkerFreeDay.
     */
    @Override
    protected void initData(View view) {
        int branchId = receptionRecordViewModel.getBranchId().getValue();
        int medorgId = receptionRecordViewModel.getMedorganizationId().getValue();
        int doctorId = receptionRecordViewModel.getDoctorId().getValue();
        int workId = receptionRecordViewModel.getWorkerId().getValue();
        int RECEPTION_KIND = receptionRecordViewModel.getReceptionKind();
        WorkersHTTPLoader.WORKER value = receptionRecordViewModel.getSelectedWorker().getValue();

        ReceptionTimesHTTPLoader.ReceptionTimesRequestModel requestModel = new ReceptionTimesHTTPLoader.ReceptionTimesRequestModel();
        requestModel.branch_id = branchId;
        requestModel.doctor_id = doctorId;
        requestModel.medorg_id = medorgId;
        requestModel.worker_id = workId;
        // The range runs from today to the same day one year later, both in yyyy-MM-dd form.
        requestModel.date_start = getDate();
        requestModel.date_end = getEndDate();
        requestModel.reception_kind = RECEPTION_KIND;
        ReceptionTimesDateHTTPLoader dateLoader = new ReceptionTimesDateHTTPLoader(getContext(),onDateLoading,requestModel);
        dateLoader.execute();

        WorkerFreeDayHTTPLoader loader = new WorkerFreeDayHTTPLoader(getContext(), onWorkerFreeDay, medorgId, branchId, doctorId, workId, 0);
        loader.execute();

    }

    /**
     * Today in the device's default time zone, formatted with df.
     */
    private String getDate(){
        Date date = new Date();
        return df.format(date);
    }

    /**
     * Parses today's string back into a Calendar and adds one year. If parsing fails, the Calendar
     * keeps the current instant, so the result is still one year ahead of now. Adding a year to a
     * leap day lands on the last day of that month in the next year.
     */
    private String getEndDate(){
        String dt = getDate();  // Start date
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(df.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.YEAR, 1);  // one year ahead
        dt = df.format(c.getTime());  // dt is now the new date
        return dt;
    }


    /**
     * Handles the year-long schedule response. It turns it into the set of selectable dates and
     * then clears both loading indicators.
     */
    OnAsynchronousProcessingChangesListener onDateLoading = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            if(mDateTimeRecordView != null){
                mDateTimeRecordView.timesLoadingStateChanged(true);
                mDateTimeRecordView.datesLoadingStateChanged(true);
            }

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(Object result) {

            // A Set, so a date listed in more than one schedule entry is offered only once.
            Set<String> days = new HashSet<>();

            ReceptionTimesHTTPLoader.ReceptionTimesResponseModel times = (ReceptionTimesHTTPLoader.ReceptionTimesResponseModel) result;
            // Only the first worker's schedule is read. A day is counted as soon as one of its
            // cells is free, and the break skips that day's remaining cells. A null response or
            // empty worker list leaves the set empty, so no date is selectable.
            if(times != null && times.workers.size() > 0) {
                for (ReceptionTimesHTTPLoader.ResponseSchedule schedule : times.workers.get(0).schedule) {
                    for (DateTimeRecordView.DateTimeReceptionRecordCell cell: schedule.cells) {
                        if(cell.free) {

                            days.add(schedule.date);
                            break;
                        }
                    }
                }
            }
            if(mDateTimeRecordView != null) {
                // Free dates are set before restoreDateState runs, so the restored date lands in a
                // populated view.
                mDateTimeRecordView.setFreeDates(new ArrayList<String>(days));
                mDateTimeRecordView.timesLoadingStateChanged(false);
                mDateTimeRecordView.datesLoadingStateChanged(false);

                restoreDateState();
            }

        }

        @Override
        public void onCancelled() {
            if(mDateTimeRecordView != null){
                mDateTimeRecordView.timesLoadingStateChanged(false);
                mDateTimeRecordView.datesLoadingStateChanged(false);
            }
        }

        @Override
        public void onError(Exception ex) {
            if(mDateTimeRecordView != null){
                mDateTimeRecordView.timesLoadingStateChanged(false);
                mDateTimeRecordView.datesLoadingStateChanged(false);
            }
        }
    };

    /**
     * Handles the single-day times request started from the date listener. The result is cast to a
     * list of time cells, and null is passed to setTimes as it is. restoreTimeState then runs, so
     * a time list stored in the view model is shown again.
     */
    OnAsynchronousProcessingChangesListener onTimeLoadingListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            if(mDateTimeRecordView != null) mDateTimeRecordView.timesLoadingStateChanged(true);
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(Object result) {

            List<DateTimeRecordView.DateTimeReceptionRecordCell> values = null;
            if (result != null) {
                values = ((List<DateTimeRecordView.DateTimeReceptionRecordCell>) result);
            }
            mDateTimeRecordView.setTimes(values);
            mDateTimeRecordView.timesLoadingStateChanged(false);
            restoreTimeState();
        }

        @Override
        public void onCancelled() {
            if(mDateTimeRecordView != null) mDateTimeRecordView.timesLoadingStateChanged(false);
        }

        @Override
        public void onError(Exception ex) {
            if(mDateTimeRecordView != null) mDateTimeRecordView.timesLoadingStateChanged(false);
        }
    };

    /**
     * Takes the first free day of the first working-day entry for the first worker as the calendar
     * start date. Any exception, such as a null result or an empty list, falls back to
     * setStartDate(null).
     */
    OnAsynchronousProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse> onWorkerFreeDay = new OnSimpleProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse>() {

        @Override
        public void onPostExecute(WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse result) {
            super.onPostExecute(result);
            try {
                Date date = result.WorkerWorkingDaysList.get(0).WorkingDayList.get(0).FreeDay;
                SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy");
                mDateTimeRecordView.setStartDate(date);
            }catch (Exception e){
                mDateTimeRecordView.setStartDate(null);
            }

        }

        @Override
        public void onError(Exception ex) {
            super.onError(ex);
        }
    };


    /**
     * Passes the tag up to the chain listener held by the base class. Nothing happens when no
     * listener is set.
     */
    @Override
    public void onRecordChainSuccess(String tag){
        if(mRecordChainListener != null)
            mRecordChainListener.onRecordChainSuccess(tag);
    }
}
