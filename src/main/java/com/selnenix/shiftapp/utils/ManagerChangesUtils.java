/*
 * Helpers for screens that make changes to a ride route. They choose which period options to
 * offer, depending on whether today and tomorrow fall inside the route's period and weekdays. They
 * turn a chosen period label into a start/end date pair while updating a weekday checkbox view,
 * snap dates to active weekdays, and bind a calendar picker dialog to a text view. Instance
 * methods resolve strings through the Context given to the constructor, while static methods take
 * their own. Weekday lists hold date4j's getWeekDay() minus one, so a Sunday date is looked up as
 * 0 and a Saturday as 6.
 */
package com.selnenix.shiftapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.shiftuilib.calendar.utils.DateUtils;
import com.example.shiftuilib.custom_view_lib.SelectWeekdaysCheckBoxULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewCalendarULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.view.custom_view.CalendarDialog;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.custom_view.iSelectedDateOnCalendarListener;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nullable;

public class ManagerChangesUtils {

    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CANCELED = 3;
    /**
     * Used by the instance methods to resolve localized labels and to build the calendar dialog.
     */
    private Context context;


    public ManagerChangesUtils(Context c) {
        this.context = c;
    }

    /**
     * Returns a pair of array resource ids, one of four pairs chosen by whether today and tomorrow
     * are route days. For example, with a route on weekdays 1..5 (Mon–Fri) and today a Friday,
     * today is contained but Saturday is not, so the "without tomorrow" pair is returned.
     */
    public int[] getStringArrForSpinnerDropDowns(DateTime startTime, DateTime endTime, List<Integer> setDaysOfWeek) {
        // Midnight of the current day in the device time zone, so comparisons are by calendar day
        // rather than by the current moment.
        DateTime today = DateTime.today(TimeZone.getDefault());
        DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
        boolean isContainsToday = checkIfPeriodRouteContainsDate(startTime, endTime, setDaysOfWeek, today);
        boolean isContainsTomorrow = checkIfPeriodRouteContainsDate(startTime, endTime, setDaysOfWeek, tomorrow);
        if (!isContainsToday && !isContainsTomorrow) {//0 case,only period,current route doesn't include days in range of -> today+tomorrow
            return new int[]{R.array.type_period_array_only_custom, R.array.type_period_array_fixed_without_start_today};
        } else if (!isContainsToday) {//1 case,without today, include days in range of tomorrow
            return new int[]{R.array.type_period_array_temp_without_today, R.array.type_period_array_fixed_without_start_today};
        } else {//include days in range of today
            if (!isContainsTomorrow) {//2 case,without tomorrow
                return new int[]{R.array.type_period_array_without_temp_without_tomorrow, R.array.type_period_array_fixed};
            }
            return new int[]{R.array.type_period_array_temporary, R.array.type_period_array_fixed};
        }
    }

    /**
     * Inclusive check that date lies within startP..endP and falls on one of the given weekdays.
     * The isSameDayAs alternatives matter when the bounds carry a time: startP at today 08:00 is
     * not lteq today's midnight, but it is the same day, so today still counts.
     */
    private boolean checkIfPeriodRouteContainsDate(DateTime startP, DateTime endP, List<Integer> setDaysOfWeek, DateTime date) {
        boolean afterStartDate = startP.lteq(date) || date.isSameDayAs(startP);
        boolean beforeEndDate = endP.gteq(date) || date.isSameDayAs(endP);
        return setDaysOfWeek.contains(date.getWeekDay() - 1) && beforeEndDate && afterStartDate;
    }

    /**
     * Matches periodDesc against localized labels, updates the checkbox view to match, and returns
     * {start, end}. The "custom" label and any unrecognised label return {null, null}, so callers
     * must handle null dates.
     */
    public DateTime[] updateInDaysSelectionByPeriodType(DateTime startTime, DateTime endTime, SelectWeekdaysCheckBoxULIB selectWeekdaysCheckBoxULIB, String periodDesc, @Nullable List<Date> dateActiveList) {
        if (periodDesc.equals(context.getString(R.string.today))) {
            selectWeekdaysCheckBoxULIB.setSelectionOnlyToday();
            return new DateTime[]{DateTime.today(TimeZone.getDefault()), DateTime.today(TimeZone.getDefault())};
        } else if (periodDesc.equals(context.getString(R.string.tomorrow))) {
            selectWeekdaysCheckBoxULIB.setSelectionOnlyTomorrow();
            return new DateTime[]{DateTime.today(TimeZone.getDefault()).plusDays(1), DateTime.today(TimeZone.getDefault()).plusDays(1)};
        } else if (periodDesc.equals(context.getString(R.string.start_today))) {
            DateTime dateTime = DateTime.today(TimeZone.getDefault());
            selectWeekdaysCheckBoxULIB.checkAllActiveDaysBetweenPeriod(dateTime, endTime);
            return new DateTime[]{dateTime, endTime};
        } else if (periodDesc.equals(context.getString(R.string.entire_route_period))) {
            selectWeekdaysCheckBoxULIB.checkAllActiveDaysBetweenPeriod(startTime, endTime);
            return new DateTime[]{startTime, endTime};
        } else if (periodDesc.equals(context.getString(R.string.one_week))) {
            DateTime startDate = DateTime.today(TimeZone.getDefault()).plusDays(1);
            // Seven days after today, so together with a start of tomorrow the window spans seven
            // calendar days.
            DateTime endDate = DateTime.today(TimeZone.getDefault()).plus(0, 0, 7, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            // The adjustments below treat dateActiveList as ascending: index 0 is taken as the
            // earliest active date. List membership uses exact Date equality, so active dates must
            // sit on local midnight to match.
            if (dateActiveList != null) {
                //fit selection midnight hours
                Date start = new Date(startDate.getMilliseconds(TimeZone.getDefault()));
                Date end = new Date(endDate.getMilliseconds(TimeZone.getDefault()));
                // When tomorrow is not an active date, the start jumps to the first active date in
                // the list.
                if (!dateActiveList.contains(start)) {
                    startDate = new DateTime(DateTimeUtils.convertDateToFormat(dateActiveList.get(0), Common.DateFormatKinds.ShortDateAudit));
                }
                if (!dateActiveList.contains(end)) {
                    // Finds the first active date after the window end and steps back one entry,
                    // giving the last active date before the end. If no active date lies after the
                    // end, endDate keeps its computed value.
                    for (Date date : dateActiveList) {
                        if (date.after(end)) {
                            int indexDate = dateActiveList.indexOf(date) - 1;
                            endDate = new DateTime(DateTimeUtils.convertDateToFormat(dateActiveList.get(indexDate), Common.DateFormatKinds.ShortDateAudit));
                            break;
                        }
                    }
                }
            }
            selectWeekdaysCheckBoxULIB.checkAllActiveDaysBetweenPeriod(startDate, endDate);
            return new DateTime[]{startDate, endDate};
        } else if (periodDesc.equals(context.getString(R.string.two_week))) {
            DateTime startDate = DateTime.today(TimeZone.getDefault()).plusDays(1);
            DateTime endDate = DateTime.today(TimeZone.getDefault()).plus(0, 0, 14, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            if (dateActiveList != null) {
                //fit selection midnight hours
                Date start = new Date(startDate.getMilliseconds(TimeZone.getDefault()));
                Date end = new Date(endDate.getMilliseconds(TimeZone.getDefault()));
                if (!dateActiveList.contains(start)) {
                    startDate = new DateTime(DateTimeUtils.convertDateToFormat(dateActiveList.get(0), Common.DateFormatKinds.ShortDateAudit));
                }
                if (!dateActiveList.contains(end)) {
                    // Unlike the one-week case, the two-week end falls back to the last active
                    // date in the whole list rather than the last one inside the window.
                    endDate = new DateTime(DateTimeUtils.convertDateToFormat(dateActiveList.get(dateActiveList.size() - 1), Common.DateFormatKinds.ShortDateAudit));
                }
            }
            selectWeekdaysCheckBoxULIB.checkAllActiveDaysBetweenPeriod(startDate, endDate);
            return new DateTime[]{startDate, endDate};
        } else if (periodDesc.equals(context.getString(R.string.custom))) {
            // Custom leaves the dates for the user to choose, so the weekday boxes are disabled
            // and no range is returned.
            selectWeekdaysCheckBoxULIB.disableAllCb();
            return new DateTime[]{null, null};
        }
        return new DateTime[]{null, null};
    }

    /**
     * Moves the start forward and the end backward to the nearest date whose weekday is in
     * execOnDaysList, trying offsets from 1 up to the DaysNumbers count minus one. For example,
     * with days [1..5] and a Saturday start, Saturday (6) and Sunday (0) are skipped, and Monday,
     * at offset 2, becomes the start. If no offset matches, including when the list is empty, that
     * date is returned unchanged.
     */
    public DateTime[] checkStartEndDate(List<Integer> execOnDaysList, DateTime inputStartDt, DateTime inputEndDt) {
        DateTime start = inputStartDt;
        DateTime end = inputEndDt;

        if (!execOnDaysList.contains(inputStartDt.getWeekDay() - 1)) {
            for (int i = 1; i < Common.DaysNumbers.values().length; i++) {
                if (execOnDaysList.contains(inputStartDt.plusDays(i).getWeekDay() - 1)) {
                    start = inputStartDt.plusDays(i);
                    break;
                }
            }
        }
        if (!execOnDaysList.contains(inputEndDt.getWeekDay() - 1)) {
            for (int i = 1; i < Common.DaysNumbers.values().length; i++) {
                if (execOnDaysList.contains(inputEndDt.minusDays(i).getWeekDay() - 1)) {
                    end = inputEndDt.minusDays(i);
                    break;
                }
            }
        }
        return new DateTime[]{start, end};
    }


    /**
     * A null list means there are no active dates to offer, so only the custom-only array is
     * returned. Otherwise labels are added in the order tomorrow, one week, two week, custom.
     * Custom is always present, and two week appears whenever the list is non-empty.
     */
    public static List<String> getStringsForReservation(Context context, @Nullable List<Date> dateActiveList) {
        if (dateActiveList == null) {//custom only
            return Arrays.asList(context.getResources().getStringArray(R.array.type_period_array_only_custom));
        } else {
            // Exact Date equality against tomorrow without time, so an active date carrying any
            // time part will not enable the tomorrow option.
            boolean isTomorrowActive = dateActiveList.contains(DateTimeUtils.getTomorrowWithoutTime());//tomorrow
            boolean oneWeek = false;//one week
            boolean twoWeek = false;//two week
            if (dateActiveList.size() > 0) {
                twoWeek = true;
            }
            DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
            DateTime nextSevenDays = DateTime.today(TimeZone.getDefault()).plus(0, 0, 7, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
            Date tomorrowDt = new Date(tomorrow.getMilliseconds(TimeZone.getDefault()));
            Date nextSevenDaysDt = new Date(nextSevenDays.getMilliseconds(TimeZone.getDefault()));
            DateUtils.getCalendar().setTimeInMillis(tomorrow.getMilliseconds(TimeZone.getDefault()));
            DateUtils.getCalendar().setTimeInMillis(nextSevenDays.getMilliseconds(TimeZone.getDefault()));
            // One week is offered if any active date lies from tomorrow through seven days ahead,
            // with both ends inclusive through the equals checks.
            for (Date date : dateActiveList) {
                if (date.equals(tomorrowDt) || date.equals(nextSevenDaysDt) || (date.after(tomorrowDt) && date.before(nextSevenDaysDt))) {
                    oneWeek = true;
                    break;
                }
            }
            List<String> listOptionsType = new ArrayList<>();

            if (isTomorrowActive) {
                listOptionsType.add(context.getString(R.string.tomorrow));
            }
            if (oneWeek) {
                listOptionsType.add(context.getString(R.string.one_week));
            }
            if (twoWeek) {
                listOptionsType.add(context.getString(R.string.two_week));
            }
            listOptionsType.add(context.getString(R.string.custom));
            return listOptionsType;
        }
    }

    /**
     * Asks for confirmation only when the ride's end time has already passed, the change period
     * covers today, and the change includes today's weekday. Otherwise the listener runs at once.
     * For example, a ride that ended at 09:00, checked at 10:00, with a change from yesterday to
     * next week that includes today's weekday, shows the dialog.
     */
    public static void showDialogRouteWasDoneOrPerformChange(Context context, Ride routeData, iOnViewClickListener onViewClickListener, BaseCreateChange baseCreateChange) {
        DateTime startChange = new DateTime(baseCreateChange.getDateFrom());
        DateTime endChange = new DateTime(baseCreateChange.getDateTo());
        DateTime todayMidnight = DateTime.today(TimeZone.getDefault());
        boolean isEnsure = routeData.getEndTime().lt(DateTime.now(TimeZone.getDefault()))
                && (startChange.lteq(todayMidnight) && endChange.gteq(todayMidnight))
                && baseCreateChange.getDays().contains(todayMidnight.getWeekDay() - 1);
        if (isEnsure) {
            setDialogEnsureActionRouteWasDone(context, onViewClickListener);
        } else {
            onViewClickListener.onButtonsClick();
        }
    }

    /**
     * The listener runs only on the positive button; the negative button just closes the dialog,
     * so the change action is not performed.
     */
    private static void setDialogEnsureActionRouteWasDone(Context context, iOnViewClickListener onViewClickListener) {
        Dialog dialog = DialogUtils.createDialogMachWidth(null, context);
        dialog.setContentView(R.layout.base_dialog);
        TextView title = dialog.findViewById(R.id.title_text_base_dialog);
        title.setText(context.getString(R.string.route_been_done));
        TextView subText = dialog.findViewById(R.id.subtitleText);
        subText.setText(context.getString(R.string.would_like_to_continue_changes));
        // Back press and outside taps cannot close the dialog, so the user has to answer yes or
        // no.
        dialog.setCancelable(false);
        TextView okBtn = dialog.findViewById(R.id.positive_button);
        okBtn.setText(context.getString(R.string.yes));
        dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
            dialog.dismiss();
            onViewClickListener.onButtonsClick();
        });

        dialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Creates a CalendarDialog limited to minDate..maxDate. A null bound defaults to new Date(),
     * the current moment. The inactiveDates argument is passed to getInactiveDatesForCalendar, so
     * it is read as the active weekdays and its complement is disabled. Returns the dialog for the
     * caller to keep.
     */
    public CalendarDialog initTextViewPickDate(@Nullable DateTime minDate,
                                               @Nullable DateTime maxDate,
                                               @Nullable List<Integer> inactiveDates,
                                               TitleDescriptionTextViewCalendarULIB textViewCalendarULIB,
                                               iSelectedDateOnCalendarListener resultView,
                                               @Nullable List<Date> dateActiveList
    ) {
        CalendarDialog calendarDialog = new CalendarDialog();
        calendarDialog.initCalendarDialogData(context, resultView);
        Date maxDateDtO = new Date();
        Date minDateDtO = new Date();
        if (minDate != null) {
            minDateDtO.setTime(minDate.getMilliseconds(TimeZone.getDefault()));
        }
        if (maxDate != null) {
            maxDateDtO.setTime(maxDate.getMilliseconds(TimeZone.getDefault()));
        }
        initCalendarDialogCommonData(inactiveDates, calendarDialog, minDateDtO, maxDateDtO);

        // Compares by toString, so today is preselected only when the first active date prints the
        // same as today's midnight.
        if (dateActiveList != null && !dateActiveList.isEmpty() && dateActiveList.get(0).toString().equals(DateTimeUtils.getTodayMidnight().toString())) {
            calendarDialog.updateLastSelectedDate(DateTimeUtils.getTodayMidnight());
        }

        textViewCalendarULIB.setOnClick(view -> {
            // On each tap the dialog reopens on the date already shown in the description, parsed
            // with the ShortDate format. An empty description leaves the last selection as it was.
            if (textViewCalendarULIB.getDescription() != null && !textViewCalendarULIB.getDescription().isEmpty()) {
                calendarDialog.updateLastSelectedDate(DateTimeUtils.convertStringToDate(textViewCalendarULIB.getDescription(), Common.DateFormatKinds.ShortDate));
            }

            calendarDialog.getCalendarDialog().show();
        });
        return calendarDialog;
    }

    private void initCalendarDialogCommonData(@Nullable List<Integer> inactiveDates, CalendarDialog calendarDialog, Date minDateDtO, Date maxDateDtO) {
        calendarDialog.setMinDate(minDateDtO);
        calendarDialog.setMaxDate(maxDateDtO);
        if (inactiveDates != null) {
            calendarDialog.disableWeekDays(minDateDtO, maxDateDtO, getInactiveDatesForCalendar(inactiveDates));
        }
    }

    /**
     * Returns the weekday values in Sunday..Saturday that are absent from activeDates. For
     * example, if those values run 0..6 and activeDates is [1,2,3,4,5], the result is [0,6]. An
     * empty input yields every day, and duplicates in the input make no difference.
     */
    public List<Integer> getInactiveDatesForCalendar(List<Integer> activeDates) {
        List<Integer> listInactiveDates = new ArrayList<>();
        for (int index = Common.DaysNumbers.Sunday.getValue(); index <= Common.DaysNumbers.Saturday.getValue(); index++) {
            if (!activeDates.contains(index)) {
                listInactiveDates.add(index);
            }
        }
        return listInactiveDates;
    }

}
