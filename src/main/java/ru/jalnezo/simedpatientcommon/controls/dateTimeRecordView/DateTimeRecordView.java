/*
 * A one-week booking picker: a row of seven date chips and, below it, chips for the appointment
 * times on the chosen date. Callers push free dates and time cells in through the setters or the
 * IDateTimeRecordView callbacks, and each push rebuilds the matching chip group. The chosen date
 * and times live in mSelectedFreeDate and mSelectedTimes and are reported through the three
 * listener interfaces. A shared ReceptionRecordViewModel supplies the selected doctor; when that
 * doctor takes bookings without a time, no time chips are built and a fixed notice is shown
 * instead. Rebuilding the date row can clear the time row when the chosen date is not a free date
 * or lies outside the shown week.
 */
package ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.AllBranches;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerFreeDayHTTPLoader;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class DateTimeRecordView extends LinearLayout implements IDateTimeRecordView {
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private ChipGroup mChipGroupDate;
    private ChipGroup mChipGroupTime;
    private ProgressBar mPbDate;
    private ProgressBar mPbTime;
    /**
     * When false, a click on a time chip leaves only that chip chosen; when true, each clicked
     * chip is added to mSelectedTimes.
     */
    private boolean mMultiSelectionTime = false;
    private final Context mContext;
    private List<String> mFreeDates;
    private List<DateTimeReceptionRecordCell> mTimes;
    /**
     * First of the seven days on show; the arrows move it by seven days, so the row always covers
     * seven days starting here.
     */
    private DateTimeHelper mFirstDate;
    private String mSelectedFreeDate;
    /**
     * Stays -1 while the chosen date is not found in mFreeDates; updateDatesView clears the times
     * when it is -1.
     */
    private int mSelectedFreeDateIndex;
    private OnDateSelectionChanged onDateSelectionChangedListener;
    private OnTimeSelectionChanged onTimeSelectionChangedListener;
    private OnDateWithoutTimeChanged onDateWithoutTimeChangedListener;
    /**
     * Chosen time cells keyed by time_start, so two cells with the same start time take one slot;
     * timeIsSelected also checks the cell's date against mSelectedFreeDate.
     */
    private Map<String, DateTimeReceptionRecordCell> mSelectedTimes;
    ReceptionRecordViewModel receptionRecordViewModel;
    private TextView tvFreeDay;
    private TextView tvTime;

    /**
     * The context must be a ViewModelStoreOwner, because the cast below throws otherwise; the view
     * model is shared with whoever else asks that owner for ReceptionRecordViewModel.
     */
    public DateTimeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        DateTimeHelper currentDate = new DateTimeHelper();
        // This has to run before updateDatesView, which can call updateTimesView, and that method
        // reads the selected doctor without a null check on the view model.
        receptionRecordViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(ReceptionRecordViewModel.class);
        // Unlike setStartDate, today is not rewound to a Monday, so the first week shown starts on
        // the current weekday.
        mFirstDate = currentDate;
        initContentView();
        updateDatesView();
    }

    /**
     * A non-null date shows the time frame label and moves the week to the one holding that date;
     * null swaps to the free-day label and leaves the week as it is.
     */
    public void setStartDate(Date date) {
        if (tvFreeDay == null)
            tvFreeDay = findViewById(R.id.tv_frame_free_date);
        if (tvTime == null)
            tvTime = findViewById(R.id.tv_frame_time);
        if (date != null) {
            tvFreeDay.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            DateTimeHelper currentDate = new DateTimeHelper();
            currentDate.getCalendar().setTime(date);
            // rewind to the Monday of the week containing the date
            while (currentDate.getCalendar().get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
                currentDate.getCalendar().add(Calendar.DATE, -1);
            // Example: for a Thursday the loop above steps back three days, so the row runs Monday
            // to Sunday of that week.
            mFirstDate = currentDate;
            updateDatesView();
        } else {
            tvTime.setVisibility(View.GONE);
            tvFreeDay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike updateFreeDates, this also drops the chosen date, so after the rebuild no date chip
     * is checked and the times are cleared.
     */
    public void setFreeDates(List<String> freeDates) {
        mFreeDates = freeDates;
        mSelectedFreeDate = null;
        mSelectedFreeDateIndex = -1;

        updateDatesView();
    }

    /**
     * Rebuilds the time chips right away; an empty list also clears mSelectedTimes and reports an
     * empty selection.
     */
    public void setTimes(List<DateTimeReceptionRecordCell> times) {
        mTimes = times;
        updateTimesView();
    }

    public void setMultiselectionTime(boolean multiselection) {
        mMultiSelectionTime = multiselection;
    }

    public void setOnDateSelectionChangedListener(OnDateSelectionChanged onDateSelectionChangedListener) {
        this.onDateSelectionChangedListener = onDateSelectionChangedListener;
    }

    public void setOnTimeSelectionChangedListener(OnTimeSelectionChanged onTimeSelectionChangedListener) {
        this.onTimeSelectionChangedListener = onTimeSelectionChangedListener;
    }

    public void setOnDateWithoutTimeChangedListener(OnDateWithoutTimeChanged onDateWithoutTimeChangedListener) {
        this.onDateWithoutTimeChangedListener = onDateWithoutTimeChangedListener;
    }

    public void setOnWorkerFreeDayListener() {
    }

    public static class DateTimeReceptionRecordCell {
        public String date;
        public String time_start;
        public String time_end;
        public Boolean free;
        public int branch_id;
    }

    @Override
    public void updateFreeDates(List<String> freeDates) {
        // Keeps mSelectedFreeDate, so if that date is still free and in the shown week its chip is
        // checked again after the rebuild.
        mFreeDates = freeDates;
        updateDatesView();
    }

    @Override
    public void updateTimes(List<DateTimeReceptionRecordCell> times) {
        mTimes = times;
        updateTimesView();
    }

    @Override
    public void datesLoadingStateChanged(boolean isLoading) {

        // Loading dates also puts the time row into its loading state, but finishing dates does
        // not end it; timesLoadingStateChanged(false) has to be called for that.
        if (isLoading) {
            mPbDate.setVisibility(VISIBLE);
            mChipGroupDate.setVisibility(INVISIBLE);
            timesLoadingStateChanged(isLoading);
        } else {
            mPbDate.setVisibility(INVISIBLE);
            mChipGroupDate.setVisibility(VISIBLE);
        }
    }

    @Override
    public void timesLoadingStateChanged(boolean isLoading) {
        // For a doctor with recordWithoutTime both the spinner and the time chips stay hidden,
        // whatever isLoading says, because dateNoTime shows text in their place.
        if (receptionRecordViewModel != null
                && receptionRecordViewModel.getSelectedDoctor() != null
                && receptionRecordViewModel.getSelectedDoctor().getValue() != null
                && receptionRecordViewModel.getSelectedDoctor().getValue().recordWithoutTime
        ) {
            mPbTime.setVisibility(INVISIBLE);
            mChipGroupTime.setVisibility(INVISIBLE);
        } else if (isLoading) {
            mPbTime.setVisibility(VISIBLE);
            mChipGroupTime.setVisibility(INVISIBLE);
        } else {
            mPbTime.setVisibility(INVISIBLE);
            mChipGroupTime.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the layout into this view and caches its children; both arrows share one listener
     * that tells them apart by view id.
     */
    private void initContentView() {
        inflate(mContext, R.layout.view_date_time_record, this);

        mIvLeft = findViewById(R.id.iv_left);
        mIvRight = findViewById(R.id.iv_right);
        mChipGroupDate = findViewById(R.id.chipGroup_date);
        mChipGroupTime = findViewById(R.id.chipGroup_time);
        mPbDate = findViewById(R.id.pb_date);
        mPbTime = findViewById(R.id.pb_time);
        tvFreeDay = findViewById(R.id.tv_frame_free_date);
        tvTime = findViewById(R.id.tv_frame_time);

        mChipGroupDate.removeAllViews();
        mChipGroupTime.removeAllViews();

        mIvLeft.setOnClickListener(onDateNavicationClickListener);
        mIvRight.setOnClickListener(onDateNavicationClickListener);

        // Starts in the idle state: spinners hidden, chip groups shown.
        datesLoadingStateChanged(false);
        timesLoadingStateChanged(false);
    }

    /**
     * Scans the whole list, so with duplicate entries the last match sets the index; with no match
     * the date and index are both reset.
     */
    private void setSelectedFreeDate(String shortFormattedDate) {
        boolean isFound = false;
        for (int i = 0; i < mFreeDates.size(); i++) {
            if (mFreeDates.get(i).equals(shortFormattedDate)) {
                setSelectedFreeDateIndex(i);
                mSelectedFreeDate = mFreeDates.get(i);
                isFound = true;
            }
        }
        if (!isFound) {
            mSelectedFreeDateIndex = -1;
            mSelectedFreeDate = null;
        }
    }

    /**
     * The date is stored even if it is not in mFreeDates; the loop then moves the week one step
     * per pass toward it, giving up after 10000 weeks.
     */
    public void setSelectedDateWithoutValidation(String dateWithoutValidation) {
        mSelectedFreeDate = dateWithoutValidation;
        // Example: with the selected date 20 days after mFirstDate, two passes move the week by 7
        // days each, and the third pass sees the date in the shown week and stops the loop.
        for (int i = 0; i < 10000; i++) {
            if (shiftFirstDateAtSelectedDate()) break;
            Log.d("DataTimteRecordView", "setSelectedDate0");
        }
        updateDatesView();
    }

    /**
     * Replaces the whole time selection; a null list just leaves it empty. Cells are keyed by
     * time_start, so a later cell with the same start time replaces an earlier one.
     */
    public void setSelectedTimeList(List<DateTimeReceptionRecordCell> selectedTimeList) {
        mSelectedTimes.clear();
        if (selectedTimeList != null) {
            for (DateTimeReceptionRecordCell time : selectedTimeList) {
                mSelectedTimes.put(time.time_start, time);
            }
        }
        updateTimesView();
    }

    /**
     * Matches by value against mSelectedFreeDate; unlike setSelectedFreeDate, a miss keeps the
     * date string and only resets the index.
     */
    private void updateSelectedFreeDateIndex() {
        boolean isFound = false;
        // Creates an empty list on first use, so callers that run after a rebuild can assume
        // mFreeDates is not null.
        if (mFreeDates == null) mFreeDates = new ArrayList<>();
        for (int i = 0; i < mFreeDates.size(); i++) {
            if (mFreeDates.get(i).equals(mSelectedFreeDate)) {
                setSelectedFreeDateIndex(i);
                isFound = true;
            }
        }
        if (!isFound) {
            mSelectedFreeDateIndex = -1;
        }
    }

    /**
     * An index past the end resets both fields rather than throwing; negative indexes are not
     * checked.
     */
    private void setSelectedFreeDateIndex(int newSelectedFreeDateIndex) {
        if (mFreeDates.size() > newSelectedFreeDateIndex) {
            mSelectedFreeDateIndex = newSelectedFreeDateIndex;
            mSelectedFreeDate = mFreeDates.get(newSelectedFreeDateIndex);
        } else {
            mSelectedFreeDateIndex = -1;
            mSelectedFreeDate = null;
        }
    }

    /**
     * Compares short formatted strings, so mSelectedFreeDate must use the same format as
     * getShortFormattedDate for a match.
     */
    private boolean selectedDateIsInCalendar() {
        boolean isDisplayed = false;

        ArrayList<DateTimeReceptionRecordStruct> dates = getCalendarDateList();
        for (DateTimeReceptionRecordStruct date : dates) {
            if (date.dateTimeHelper.getShortFormattedDate().equals(mSelectedFreeDate)) {
                isDisplayed = true;
                break;
            }
        }

        return isDisplayed;
    }

    /**
     * Moves the shown week by seven days either way and rebuilds the date row, which can clear the
     * times when the chosen date leaves the week.
     */
    OnClickListener onDateNavicationClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_left) {
                mFirstDate = previousFirstDate();
                updateDatesView();
            } else if (view.getId() == R.id.iv_right) {
                mFirstDate = nextFirstDate();
                updateDatesView();
            }
        }
    };

    private DateTimeHelper nextFirstDate() {
        return mFirstDate.addDays(7);
    }

    private DateTimeHelper previousFirstDate() {
        return mFirstDate.addDays(-7);
    }

    /**
     * One step of the search used by setSelectedDateWithoutValidation: returns true when the
     * chosen date is in the shown week, otherwise moves one week toward it and returns false.
     */
    private boolean shiftFirstDateAtSelectedDate() {
        DateTimeHelper selectedDT = new DateTimeHelper();
        selectedDT.Parce(mSelectedFreeDate);

        if (selectedDateIsInCalendar())
            return true;

        // A positive result means mFirstDate is after the chosen date, so the week moves back;
        // otherwise it moves forward.
        if (mFirstDate.CompareDate(selectedDT) > 0) //больше
            mFirstDate = previousFirstDate();
        else //меньше
            mFirstDate = nextFirstDate();

        return false;
    }

    /**
     * Rebuilds all seven date chips from mFirstDate and mFreeDates, rechecks the chip of the
     * chosen date and reports it again, then clears the times if the choice is not a free date in
     * this week.
     */
    private void updateDatesView() {

        ArrayList<DateTimeReceptionRecordStruct> dates = getCalendarDateList();
        mChipGroupDate.removeAllViews();

        for (DateTimeReceptionRecordStruct d : dates) {
            Chip chip = createNewDateChip(d);

            // Set before the setChecked call below, so a rechecked chip also gets the checked text
            // color. Unchecking a chip drops the chosen date and empties the time row.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                    Chip selectedChip = (Chip) compoundButton;
                    updateChipTextColor(selectedChip, isSelected);
                    if (!isSelected) {
                        mSelectedFreeDate = null;
                        // mTimes is not null here, because the first updateDatesView, run from the
                        // constructor, always leaves the index at -1 and so creates the list
                        // below.
                        mTimes.clear(); // List<DateTimeReceptionRecordCell>
                        updateTimesView();
                    }
                }
            });

            // Each rebuild that shows the chosen date calls onDateSelection again, even if the
            // choice has not changed.
            if (d.dateTimeHelper.getShortFormattedDate().equals(mSelectedFreeDate)) {
                chip.setChecked(true);
                if (onDateSelectionChangedListener != null)
                    onDateSelectionChangedListener.onDateSelection(mSelectedFreeDate);
            }
            // The chip has already toggled when this runs, so isChecked is its new state; an
            // unchecked chip is handled by the checked-change listener above.
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Chip selectedChip = (Chip) view;
                    // Keeps a single date checked by hand: the clicked chip becomes the chosen
                    // date and is reported, and every other checked chip is unchecked.
                    if (selectedChip.isChecked()) {
                        //------Отменяем выбранность
                        for (int i = 0; i < mChipGroupDate.getChildCount(); i++) {
                            Chip chip = (Chip) mChipGroupDate.getChildAt(i);

                            if (chip.isChecked()) {
                                // Tags are the per-chip struct objects, so comparing references
                                // finds the clicked chip.
                                if (chip.getTag() == selectedChip.getTag()){
                                    setSelectedFreeDate(((DateTimeReceptionRecordStruct) chip.getTag()).dateTimeHelper.getShortFormattedDate());
                                    if (onDateSelectionChangedListener != null) {
                                        onDateSelectionChangedListener.onDateSelection(mSelectedFreeDate);
                                    }
                                } else {
                                    chip.setChecked(false);
                                }
                            }

                        }
                    }
                }
            });
            mChipGroupDate.addView(chip);
        }


        updateSelectedFreeDateIndex();
        // Example: after moving to the next week the chosen date is no longer shown, so the times
        // are emptied even though the date itself is kept.
        if (!(mSelectedFreeDateIndex >= 0) || !selectedDateIsInCalendar()) {

            if (mTimes == null) {
                mTimes = new ArrayList<>();
            }
            mTimes.clear();
            updateTimesView();
        }
    }

    private void updateChipTextColor(Chip selectedChip, boolean isSelected) {
        if (isSelected) {
            selectedChip.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            selectedChip.setTextColor(getResources().getColor(R.color.colorBlackText));
        }
    }

    /**
     * A cell with no date is never chosen; otherwise both its date and its start time must match
     * the current choice.
     */
    private boolean timeIsSelected(DateTimeReceptionRecordCell time) {
        if (time == null || TextUtils.isEmpty(time.date))
            return false;

        if (mSelectedTimes == null)
            mSelectedTimes = new HashMap<>();
        return time.date.equals(mSelectedFreeDate) && mSelectedTimes.containsKey(time.time_start);
    }

    /**
     * Clears the time chips; with no times it also empties the selection and reports an empty
     * list, so the listener never keeps times from another date.
     */
    private void initializationTimesView() {
        mChipGroupTime.removeAllViews();

        if (mTimes == null)
            mTimes = new ArrayList<>();

        if (mTimes.size() == 0) {
            if (mSelectedTimes == null)
                mSelectedTimes = new HashMap<>();
            mSelectedTimes.clear();
            callbackOnTimeSelectionChanged();
        }
    }

    /**
     * Sets the fixed notice text on the time label and hides the spinner, then reports the chosen
     * date as booked without a time.
     */
    private void dateNoTime() {
        if (tvTime == null)
            tvTime = findViewById(R.id.tv_frame_time);
        if (mPbTime == null) {
            mPbTime = findViewById(R.id.pb_time);
        }
        tvTime.setText("Для согласования времени приема с Вами свяжется администратор медицинского центра");
        mPbTime.setVisibility(INVISIBLE);
        if (onDateWithoutTimeChangedListener != null)
            onDateWithoutTimeChangedListener.onDateWithoutTime(mSelectedFreeDate);
    }

    /**
     * Rebuilds the time chips from mTimes, rechecks those in mSelectedTimes, and reports the free
     * chosen cells once after the loop and again on every click.
     */
    private void updateTimesView() {
        initializationTimesView();
        // Read from the shared view model on each rebuild, so changing the doctor takes effect on
        // the next call.
        if (receptionRecordViewModel.getSelectedDoctor().getValue() != null
                && receptionRecordViewModel.getSelectedDoctor().getValue().recordWithoutTime) {
            //если у выбранного врача клиники нет записи на конкретное время, для этого надо созвниться с администратором
            dateNoTime();
        } else {
            for (DateTimeReceptionRecordCell t : mTimes) {
                Chip chip = createNewTimeChip(t);

                // Checked before any listener is attached, so restoring the state fires no
                // selection callback.
                boolean timeIsSelected = timeIsSelected(t);
                if (timeIsSelected) chip.setChecked(true);

                chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Chip selectedChip = (Chip) compoundButton;
                        updateChipTextColor(selectedChip, b);
                    }
                });

                chip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSelectedTimes == null)
                            mSelectedTimes = new HashMap<>();
                        Chip selectedChip = (Chip) view;

                        // Only time chips tagged with a cell change the selection; a click on any
                        // other tag still reports the current selection.
                        if (selectedChip.getTag() instanceof DateTimeReceptionRecordCell) {
                            DateTimeReceptionRecordCell dateTime = (DateTimeReceptionRecordCell) chip.getTag();
                            if (selectedChip.isChecked()) {
                                // Multi mode adds the clicked cell if its start time is not yet
                                // chosen; single mode below replaces the whole selection with it.
                                if (mMultiSelectionTime) {
                                    if (!mSelectedTimes.containsKey(dateTime.time_start))
                                        mSelectedTimes.put(dateTime.time_start, dateTime);
                                } else {

                                    //------Отменяем выбранность
                                    mSelectedTimes.clear();
                                    mSelectedTimes.put(dateTime.time_start, dateTime);
                                    // Unchecks every other checked chip and sets the branch on the
                                    // view model from the clicked chip's own cell, captured as t.
                                    for (int i = 0; i < mChipGroupTime.getChildCount(); i++) {
                                        Chip chip = (Chip) mChipGroupTime.getChildAt(i);

                                        if (chip.isChecked()) {
                                            receptionRecordViewModel.setBranchId(t.branch_id);
                                            receptionRecordViewModel.setSelectedBranch(
                                                    AllBranches.getModelOnId(t.branch_id));

                                            if (chip.getTag() != selectedChip.getTag()) {
                                                chip.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            } else if (mSelectedTimes.containsKey(dateTime.time_start))
                                mSelectedTimes.remove(dateTime.time_start);
                        }

                        // Called after every click, so the listener always gets the full
                        // selection, not just the change.
                        callbackOnTimeSelectionChanged();
                    }
                });

                mChipGroupTime.addView(chip);
            }
            callbackOnTimeSelectionChanged();
        }
    }


    /**
     * Only cells with free set to true are passed on; the list order follows HashMap iteration,
     * not time order.
     */
    private void callbackOnTimeSelectionChanged() {
        List<DateTimeReceptionRecordCell> selectedCells = new ArrayList<>();
        for (Map.Entry<String, DateTimeReceptionRecordCell> item : mSelectedTimes.entrySet()) {
            if (item.getValue().free)
                selectedCells.add(item.getValue());
        }
        if (onTimeSelectionChangedListener != null)
            onTimeSelectionChangedListener.onTimeSelection(selectedCells);
    }

    /**
     * The chip shows the start time and carries the cell as its tag, which the click handler reads
     * back.
     */
    private Chip createNewTimeChip(DateTimeReceptionRecordCell time) {
        Chip chip = new Chip(mContext);
        chip.setText(time.time_start);
        chip.setTag(time);

        setChipStyle(chip, time.free);

        return chip;
    }

    /**
     * Busy slots get a chip that cannot be checked or clicked, with grey text and no elevation;
     * free slots are checkable, dark and raised.
     */
    private Chip setChipStyle(Chip chip, boolean isFree) {
        if (isFree) {
            chip.setCheckable(true);
            chip.setTextColor(getResources().getColor(R.color.colorBlackText));
            chip.setEnabled(true);
            chip.setElevation(3);
        } else {
            chip.setCheckable(false);
            chip.setEnabled(false);
            chip.setTextColor(getResources().getColor(R.color.colorLine));
            chip.setElevation(0);
        }

        // Weight 1.0 on each chip lets the chips share free width evenly when the parent is a
        // weighted LinearLayout.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        chip.setLayoutParams(param);

        chip.setCheckedIconVisible(false);
        ShapeAppearanceModel sam = chip.getShapeAppearanceModel();
        // Returns 5 whatever the bounds, so every corner keeps the same fixed radius at any chip
        // size.
        sam = sam.withCornerSize(new CornerSize() {
            @Override
            public float getCornerSize(RectF rectF) {
                return 5f;
            }
        });
        chip.setShapeAppearanceModel(sam);
        // The background comes from a color resource, so checked and unchecked chips can get their
        // own colors from it.
        chip.setChipBackgroundColorResource(R.color.chip_background_colors);

        return chip;
    }

    /**
     * The tag is the struct; the date click handler compares these tags by reference and reads the
     * date from them.
     */
    private Chip createNewDateChip(DateTimeReceptionRecordStruct date) {

        Chip chip = new Chip(mContext);
        chip.setTag(date);
        chip.setText(date.dateTimeHelper.getWeeklyDate());

        setChipStyle(chip, date.isFree);


        return chip;
    }

    /**
     * Always seven days, starting at mFirstDate.
     */
    private ArrayList<DateTimeReceptionRecordStruct> getCalendarDateList() {
        return getWeekDateList(mFirstDate);
    }

    /**
     * Chains addDays(1) six times, so the list holds firstDate and the six days after it in order;
     * each is marked free if its short date is in mFreeDates.
     */
    private ArrayList<DateTimeReceptionRecordStruct> getWeekDateList(DateTimeHelper firstDate) {

        DateTimeHelper date2 = firstDate.addDays(1);
        DateTimeHelper date3 = date2.addDays(1);
        DateTimeHelper date4 = date3.addDays(1);
        DateTimeHelper date5 = date4.addDays(1);
        DateTimeHelper date6 = date5.addDays(1);
        DateTimeHelper date7 = date6.addDays(1);

        ArrayList<DateTimeReceptionRecordStruct> dates = new ArrayList<>();
        DateTimeReceptionRecordStruct ds = new DateTimeReceptionRecordStruct(firstDate, inFreeDates(firstDate));
        DateTimeReceptionRecordStruct ds2 = new DateTimeReceptionRecordStruct(date2, inFreeDates(date2));
        DateTimeReceptionRecordStruct ds3 = new DateTimeReceptionRecordStruct(date3, inFreeDates(date3));
        DateTimeReceptionRecordStruct ds4 = new DateTimeReceptionRecordStruct(date4, inFreeDates(date4));
        DateTimeReceptionRecordStruct ds5 = new DateTimeReceptionRecordStruct(date5, inFreeDates(date5));
        DateTimeReceptionRecordStruct ds6 = new DateTimeReceptionRecordStruct(date6, inFreeDates(date6));
        DateTimeReceptionRecordStruct ds7 = new DateTimeReceptionRecordStruct(date7, inFreeDates(date7));
        dates.add(ds);
        dates.add(ds2);
        dates.add(ds3);
        dates.add(ds4);
        dates.add(ds5);
        dates.add(ds6);
        dates.add(ds7);

        return dates;
    }

    /**
     * Exact string match against the short formatted date; a null list means no day is free.
     */
    private boolean inFreeDates(DateTimeHelper dth) {
        if (mFreeDates != null) {
            for (String date : mFreeDates) {
                if (date.equals(dth.getShortFormattedDate()))
                    return true;
            }
        }
        return false;
    }

    /**
     * One shown day and whether it is bookable; it is kept as the date chip's tag.
     */
    public class DateTimeReceptionRecordStruct {
        public DateTimeHelper dateTimeHelper;
        public boolean isFree;

        public DateTimeReceptionRecordStruct(DateTimeHelper dth, boolean isFree) {
            this.dateTimeHelper = dth;
            this.isFree = isFree;
        }
    }

    /**
     * Called with the short formatted date on each click on a date chip and on each rebuild that
     * rechecks the chosen date.
     */
    public interface OnDateSelectionChanged {
        void onDateSelection(String selectedDate);
    }

    /**
     * Gets only free chosen cells, and an empty list when the times are cleared.
     */
    public interface OnTimeSelectionChanged {
        void onTimeSelection(List<DateTimeReceptionRecordCell> selectedTimes);
    }

    /**
     * Called when the selected doctor books without a time, with the date chosen at that moment.
     */
    public interface OnDateWithoutTimeChanged {
        void onDateWithoutTime(String selectedDate);
    }

    /**
     * Reports the nearest free day in tvFreeDay, taken from the first working day of the first
     * worker in the response.
     */
    OnAsynchronousProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse> onWorkerFreeDay = new OnSimpleProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse>() {
        @Override
        public void onPostExecute(WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse result) {
            super.onPostExecute(result);
            try {
                // Any failure here, such as an empty worker or day list or a null result, goes to
                // the catch and shows the no-booking text instead.
                Date date = result.WorkerWorkingDaysList.get(0).WorkingDayList.get(0).FreeDay;
                // Formats the day as two-digit day, month and four-digit year, separated by dots.
                SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                tvFreeDay.setText("Ближайшая запись на прием " + df.format(date));
            } catch (Exception e) {
                tvFreeDay.setText("Записи на ближайшее время нет");
            }
        }

        @Override
        public void onError(Exception ex) {
            super.onError(ex);
        }
    };
}
