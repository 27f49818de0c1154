/*
 * A compound view for picking a date period. It combines a "when" option chosen from a
 * bottom-sheet list, start and end dates chosen in two calendar dialogs, and a row of weekday
 * checkboxes. Choosing a listed option hands the bounds, option and active dates to
 * ManagerChangesUtils, which returns the start and end dates. Picking a date by hand switches the
 * option to the custom string and re-checks the weekdays that fall between the two dates. These
 * paths end in dataChanged, which notifies the listener. The context must be an Activity that is
 * also a LifecycleOwner, and callers set bounds through setRequiredDataToView after construction.
 */
package com.selnenix.shiftapp.view.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.custom_view_lib.SelectWeekdaysCheckBoxULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewCalendarULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.SelectItemViewHolder;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.ManagerChangesUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class ShiftPeriodPickerView extends ConstraintLayout {
    private TitleDescriptionTextViewCalendarULIB tvStartPeriod, tvEndPeriod;
    private TitleDescriptionTextViewULIB tvWhen;
    private SelectWeekdaysCheckBoxULIB inDaysSelection;
    private ManagerChangesUtils managerChangesUtils;

    //data
    private DateTime minDate, maxDate;
    /**
     * Weekday numbers passed to both calendars and to the checkbox row; null until
     * setRequiredDataToView supplies them.
     */
    @Nullable
    private List<Integer> activeDays;
    /**
     * Starts as today; becomes null when an end date is picked while a listed option is still
     * selected.
     */
    @Nullable
    private DateTime selectedStartDate = DateTime.today(TimeZone.getDefault());
    /**
     * Starts as today; becomes null when a start date is picked while a listed option is still
     * selected.
     */
    @Nullable
    private DateTime selectedEndDate = DateTime.today(TimeZone.getDefault());

    /**
     * Replaced by new instances on every initCalendar call, so any earlier dialog is no longer
     * referenced.
     */
    private CalendarDialog calendarDialogStartDate, calendarDialogEndDate;
    /**
     * Exact selectable dates, kept sorted; initCalendar passes null to the calendars instead of an
     * empty list.
     */
    @Nullable
    private List<Date> activeCalendarDates;

    public ShiftPeriodPickerView(Context context) {
        this(context, null);
    }

    public ShiftPeriodPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Label of the current "when" option; its observer in inflate keeps tvWhen's description in
     * step with every setValue.
     */
    private MutableLiveData<String> selectedItem;

    @Nullable
    private iOnDataChangeListener onDataChangeListener;

    /**
     * readAttributes must run before inflate, because inflate reads selectedItem and
     * initDialogWhen reads items.
     */
    public ShiftPeriodPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minDate = DateTime.today(TimeZone.getDefault());
        // One year after today; DayOverflow.FirstDay moves a day that does not exist in the target
        // month to the first of the next month, so Feb 29 plus a year becomes Mar 1.
        maxDate = DateTime.today(TimeZone.getDefault()).plus(1, 0, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ShiftPeriodPickerView, defStyleAttr, 0);

        // Reads the styleable's first attribute by index, falling back to a built-in option array
        // when it is not set.
        int secondListId = attributes.getResourceId(0, R.array.type_period_array_temporary);
        items = new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(secondListId)));
        selectedItem = new MutableLiveData<>();
        // The first option starts selected; an empty array would throw here.
        selectedItem.setValue(items.get(0));
        attributes.recycle();
    }

    protected int getViewId() {
        return R.layout.layout_shift_period_picker_view;
    }

    /**
     * Child views are bound first because the init calls below write to them; managerChangesUtils
     * must exist before initCalendar.
     */
    protected void inflate() {
        LayoutInflater from = LayoutInflater.from(getContext());
        from.inflate(getViewId(), this, true);
        tvStartPeriod = findViewById(R.id.tvd_from_period_picker);
        tvEndPeriod = findViewById(R.id.tvd_to_period_picker);
        tvWhen = findViewById(R.id.tvd_when_period_picker);
        inDaysSelection = findViewById(R.id.v_in_days_selection_period_picker);
        managerChangesUtils = new ManagerChangesUtils(getContext());
        // Set directly as well, since the observer only delivers once the owner's lifecycle is
        // active.
        tvWhen.setDescription(selectedItem.getValue());
        // The cast throws if the context is not a LifecycleOwner.
        selectedItem.observe(((LifecycleOwner) getContext()), s -> {
            tvWhen.setDescription(s);
        });
        // dialogWhen is read when the click happens, so creating it later in initDialogWhen is
        // enough.
        tvWhen.setOnClick(v -> dialogWhen.show());
        initDataToFromToFields();
        initCalendar();
        initDialogWhen();
        // Toggling a weekday only notifies the listener; it does not change the dates or the
        // option.
        inDaysSelection.setOnValueChangedListener((checkBox, isChecked) -> dataChanged());
    }


    /**
     * Each callback converts the picked Date, updates the fields and dismisses its own dialog; the
     * dialog fields are read at click time, after assignment.
     */
    private void initCalendar() {
        calendarDialogStartDate = managerChangesUtils.initTextViewPickDate(minDate, maxDate, activeDays, tvStartPeriod, date -> {
            updateStartEndPeriodTextByStartDate(date);
            calendarDialogStartDate.getCalendarDialog().dismiss();
        }, activeCalendarDates == null || activeCalendarDates.isEmpty() ? null : activeCalendarDates);
        calendarDialogEndDate = managerChangesUtils.initTextViewPickDate(minDate, maxDate, activeDays, tvEndPeriod, date -> {
            updateStartEndPeriodTextByEndDate(date);
            calendarDialogEndDate.getCalendarDialog().dismiss();
        }, activeCalendarDates == null || activeCalendarDates.isEmpty() ? null : activeCalendarDates);
    }

    private void initDataToFromToFields() {
        String startDate = DateTimeUtils.convertDateTimeToFormat(selectedStartDate, Common.DateFormatKinds.ShortDateDateTime);
        tvStartPeriod.setDescription(startDate);
        String endDate = DateTimeUtils.convertDateTimeToFormat(selectedEndDate, Common.DateFormatKinds.ShortDateDateTime);
        tvEndPeriod.setDescription(endDate);
        tvEndPeriod.setTextCalendar(DateTimeUtils.getMinFromDateTime(selectedEndDate));
        tvStartPeriod.setTextCalendar(DateTimeUtils.getMinFromDateTime(selectedStartDate));
    }

    /**
     * Path for a listed option: the helper gets the bounds, the checkbox row, the option and the
     * active dates, and returns a two-element array of start and end.
     */
    private void updateInDaysFromToViews() {
        DateTime[] fromToDateTimes = managerChangesUtils.updateInDaysSelectionByPeriodType(minDate, maxDate, inDaysSelection, selectedItem.getValue(), activeCalendarDates);
        selectedStartDate = fromToDateTimes[0];
        selectedEndDate = fromToDateTimes[1];
        updateStartDateTime();
        updateEndDateTime();
        dataChanged();
    }

    /**
     * A null start date shows as empty text in both the description and the calendar text.
     */
    private void updateStartDateTime() {
        tvStartPeriod.setDescription(selectedStartDate == null ? "" : DateTimeUtils.convertDateTimeToFormat(selectedStartDate, Common.DateFormatKinds.ShortDateDateTime));
        tvStartPeriod.setTextCalendar(selectedStartDate == null ? "" : DateTimeUtils.getMinFromDateTime(selectedStartDate));
    }

    private void updateEndDateTime() {
        tvEndPeriod.setDescription(selectedEndDate == null ? "" : DateTimeUtils.convertDateTimeToFormat(selectedEndDate, Common.DateFormatKinds.ShortDateDateTime));
        tvEndPeriod.setTextCalendar(selectedEndDate == null ? "" : DateTimeUtils.getMinFromDateTime(selectedEndDate));
    }

    /**
     * Path for dates picked by hand; the equality check avoids a repeated setValue, which would
     * fire the observer again.
     */
    private void updateInDaysByFromToToCustomSelection() {
        if (!Objects.equals(selectedItem.getValue(), getContext().getString(R.string.custom)))
            selectedItem.setValue(getContext().getString(R.string.custom));
        // Weekdays can only be derived when both ends are known; otherwise every checkbox is
        // disabled.
        if (selectedStartDate != null && selectedEndDate != null)
            inDaysSelection.checkAllActiveDaysBetweenPeriod(selectedStartDate, selectedEndDate);
        else
            inDaysSelection.disableAllCb();
        dataChanged();
    }

    /**
     * The Date is formatted with ShortDateAudit and parsed back into a DateTime, so only the part
     * that format keeps survives.
     */
    private void updateStartEndPeriodTextByStartDate(@Nullable Date date) {
        selectedStartDate = date != null ? new DateTime(DateTimeUtils.convertDateToFormat(date, Common.DateFormatKinds.ShortDateAudit)) : null;
        updateStartDateTime();
        // Keeps start no later than end: picking the 10th as start while end is the 5th moves end
        // to the 10th.
        if (selectedEndDate != null && selectedStartDate != null && selectedStartDate.gt(selectedEndDate)) {
            selectedEndDate = new DateTime(selectedStartDate.toString());
            updateEndDateTime();
        }
        // When a listed option was active, the end is cleared so the user picks a fresh one; the
        // next call then switches the option to custom.
        if (!Objects.equals(selectedItem.getValue(), getContext().getString(R.string.custom))) {
            selectedEndDate = null;
            updateEndDateTime();
        }
        updateInDaysByFromToToCustomSelection();
    }

    /**
     * Mirror of the start-date path: the end must not precede the start, and the opposite date is
     * cleared when a listed option was active.
     */
    private void updateStartEndPeriodTextByEndDate(@Nullable Date date) {
        selectedEndDate = date != null ? new DateTime(DateTimeUtils.convertDateToFormat(date, Common.DateFormatKinds.ShortDateAudit)) : null;
        updateEndDateTime();
        if (selectedStartDate != null && selectedEndDate != null && selectedEndDate.lt(selectedStartDate)) {
            selectedStartDate = new DateTime(selectedEndDate.toString());
            updateStartDateTime();
        }
        if (!Objects.equals(selectedItem.getValue(), getContext().getString(R.string.custom))) {
            selectedStartDate = null;
            updateStartDateTime();
        }
        updateInDaysByFromToToCustomSelection();
    }

    private void dataChanged() {
        if (onDataChangeListener != null)
            onDataChangeListener.onDataChanged();
    }

    private BottomSheetDialog dialogWhen;
    private RecyclerView rvWhen;
    private GeneralAdapter<String> adapterWhen;
    /**
     * Option labels shown in the bottom sheet; selectedItem normally holds one of them.
     */
    private List<String> items;

    /**
     * Builds the bottom sheet once; the context is cast to Activity to get its LayoutInflater.
     */
    private void initDialogWhen() {
        dialogWhen = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_bottom_dialog_when_reservation, null);
        dialogWhen.setContentView(view);
        dialogWhen.setCancelable(true);

        rvWhen = dialogWhen.findViewById(R.id.rv_when);

        // Each row calls onWhenOptionClickListener with its label.
        adapterWhen = new GeneralAdapter<>(items, (parent, viewType) -> new SelectItemViewHolder<String>(((Activity) getContext()).getLayoutInflater(), parent, R.layout.layout_item_when, (item, pos) -> onWhenOptionClickListener(item)));
        rvWhen.setAdapter(adapterWhen);

        if (Build.VERSION.SDK_INT >= 27)
            DialogUtils.setBlackNavigationBar(dialogWhen);
    }

    /**
     * Dismisses first, then stores the label and recomputes the dates and weekdays from it.
     */
    private void onWhenOptionClickListener(String item) {
        dialogWhen.dismiss();
        selectedItem.setValue(item);
        updateInDaysFromToViews();
    }

    /**
     * Saves the label, the checked weekdays and both dates as date4j strings; null dates stay
     * null.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ShiftPeriodPickerView.SavedState ss = new ShiftPeriodPickerView.SavedState(superState);
        ss.selectedItem = selectedItem.getValue();
        ss.checkedDays = inDaysSelection.getCheckedDays();
        ss.selectedStartDate = selectedStartDate == null ? null : selectedStartDate.toString();
        ss.selectedEndDate = selectedEndDate == null ? null : selectedEndDate.toString();
        return ss;
    }

    private List<Integer> selectedDays;

    /**
     * The cast assumes the state came from onSaveInstanceState above.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        selectedItem.setValue(ss.selectedItem);
        selectedDays = ss.checkedDays;
        selectedStartDate = ss.selectedStartDate == null ? null : new DateTime(ss.selectedStartDate);
        selectedEndDate = ss.selectedEndDate == null ? null : new DateTime(ss.selectedEndDate);
        requestLayout();
        invalidate();
        // Pushes the restored label and dates to the views and notifies the listener.
        setPreviouslySelectedDataToView();
    }

    /**
     * A null maxDate keeps the previous upper bound; calendars are rebuilt so the new bounds and
     * active days take effect.
     */
    public void setRequiredDataToView(DateTime minDate, @Nullable DateTime maxDate, @Nullable List<Integer> activeDays, @Nullable iOnDataChangeListener onDataChangeListener) {
        this.minDate = minDate;
        if (maxDate != null)
            this.maxDate = maxDate;
        this.activeDays = activeDays;
        this.onDataChangeListener = onDataChangeListener;

        initCalendar();
        inDaysSelection.setActiveDaysList(activeDays);
    }

    /**
     * Bounds come from the earliest and latest dates after sorting, or both become today for an
     * empty list; the caller's list is sorted in place and kept.
     */
    public void setRequiredDataToView(List<Date> activeCalendarDates, @Nullable List<Integer> activeDays, @Nullable iOnDataChangeListener onDataChangeListener) {
        if (activeCalendarDates.isEmpty()) {
            this.minDate = DateTime.today(TimeZone.getDefault());
            this.maxDate = DateTime.today(TimeZone.getDefault());
        } else {
            Collections.sort(activeCalendarDates);
            this.minDate = new DateTime(DateTimeUtils.convertDateToFormat(activeCalendarDates.get(0), Common.DateFormatKinds.ShortDateAudit));
            this.maxDate = new DateTime(DateTimeUtils.convertDateToFormat(activeCalendarDates.get(activeCalendarDates.size() - 1), Common.DateFormatKinds.ShortDateAudit));
        }
        this.onDataChangeListener = onDataChangeListener;
        this.activeDays = activeDays;
        this.activeCalendarDates = activeCalendarDates;
        Collections.sort(activeCalendarDates);
        initCalendar();
        inDaysSelection.setActiveDaysList(activeDays);
        // Must follow initCalendar, which created the dialogs that receive the dates.
        setActiveCalendarDates();
    }

    private void setActiveCalendarDates() {
        calendarDialogStartDate.setActiveDays(activeCalendarDates);
        calendarDialogEndDate.setActiveDays(activeCalendarDates);
    }

    /**
     * The list from Arrays.asList is fixed-size; the first option is selected and the period
     * recomputed from it.
     */
    public void setItems(int optionsResId) {
        items = Arrays.asList(getContext().getResources().getStringArray(optionsResId));
        selectedItem.setValue(items.get(0));
        adapterWhen.setItems(items);
        updateInDaysFromToViews();
        invalidate();
        requestLayout();
    }

    /**
     * Copies the caller's list; an empty list throws at get(0).
     */
    public void setItems(List<String> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        selectedItem.setValue(items.get(0));
        adapterWhen.setItems(this.items);
        updateInDaysFromToViews();
        invalidate();
        requestLayout();
    }

    /**
     * The label is not checked against items; any string is handed on to the period calculation.
     */
    public void setSelectedItem(String item) {
        selectedItem.setValue(item);
        updateInDaysFromToViews();
    }

    public List<Integer> getCheckedDays() {
        return inDaysSelection.getCheckedDays();
    }

    public boolean isSomethingSelected() {
        return inDaysSelection.isSomethingSelected();
    }

    @Nullable
    public DateTime getSelectedStartDate() {
        return selectedStartDate;
    }

    @Nullable
    public DateTime getSelectedEndDate() {
        return selectedEndDate;
    }

    /**
     * Public so a caller can refresh the views from the current state, as onRestoreInstanceState
     * does.
     */
    public void setPreviouslySelectedDataToView() {
        tvWhen.setDescription(selectedItem.getValue());
        initDataToFromToFields();
        updateEndDateTime();
        updateStartDateTime();
        dataChanged();
    }

    /**
     * Parcels the fields in a fixed order after the super state; the Parcel constructor must read
     * them back in the same order.
     */
    private static class SavedState extends BaseSavedState {
        String selectedItem;
        List<Integer> checkedDays;
        String selectedStartDate;
        String selectedEndDate;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.selectedItem = in.readString();
            this.checkedDays = in.readArrayList(Integer.class.getClassLoader());
            this.selectedStartDate = in.readString();
            this.selectedEndDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.selectedItem);
            if (checkedDays != null)
                out.writeArray(this.checkedDays.toArray());
            out.writeString(this.selectedStartDate);
            out.writeString(this.selectedEndDate);
        }

        /**
         * Parcelable requires this CREATOR so the framework can rebuild the state when restoring.
         */
        public static final Creator<ShiftPeriodPickerView.SavedState> CREATOR = new Creator<ShiftPeriodPickerView.SavedState>() {
            @Override
            public ShiftPeriodPickerView.SavedState createFromParcel(Parcel in) {
                return new ShiftPeriodPickerView.SavedState(in);
            }

            @Override
            public ShiftPeriodPickerView.SavedState[] newArray(int size) {
                return new ShiftPeriodPickerView.SavedState[size];
            }
        };
    }
}
