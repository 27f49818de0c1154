/*
 * Converts between strings, java.util.Date and date4j DateTime values, and builds display text for
 * dates, times, durations and month ranges. Everything is read in the device's default time zone
 * unless a method sets UTC or GMT itself. Most methods are independent static helpers, but a few
 * delegate: the DateTime overload of getShowDate converts to a Date and reuses the Date version,
 * and getDateTimeWithoutTime round-trips through convertDateTimeToFormat. Localized day and month
 * names come from string-array resources, and the month-year methods choose an array by the
 * language stored in SPManager. ShowDate carries the day, weekday, month and combined text, with
 * an all-empty instance for missing input.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.AppLanguage;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    /**
     * 24 * 60 * 60 * 1000, used as a fixed day length by getYesterday and getTomorrow.
     */
    public static final int MILLIS_IN_DAY = 86_400_000;

    /**
     * Returns null both for null input and for text that does not match the formatKinds pattern,
     * so callers cannot tell those cases apart. A new SimpleDateFormat is built per call, so no
     * formatter instance is shared across threads.
     */
    public static Date convertStringToDate(String date, Common.DateFormatKinds formatKinds) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatKinds.getValue(), Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unlike convertStringToDate, a null date yields an empty string rather than null.
     */
    public static String convertDateToFormat(Date date, Common.DateFormatKinds formatKinds) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatKinds.getValue(), Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            return sdf.format(date);
        }
        return "";
    }

    /**
     * If the requested pattern makes date4j throw, the method retries with the ShortDateDateTime
     * pattern. It returns null only for null input or when both attempts throw.
     */
    public static String convertDateTimeToFormat(DateTime dateTime, Common.DateFormatKinds formatKinds) {
        if (dateTime == null) {
            return null;
        }
        try {
            return dateTime.format(formatKinds.getValue());
        } catch (Exception e) {
            try {
                return dateTime.format(Common.DateFormatKinds.ShortDateDateTime.getValue());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Returns null for an empty string and also for null input, because the NullPointerException
     * from s.isEmpty() is caught by the general catch.
     */
    public static DateTime convertStringToDateTime(String s) {
        DateTime dateTime;
        try {
            if (s.isEmpty()) {
                dateTime = null;
            } else {
                dateTime = new DateTime(s);
            }
            return dateTime;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Weekday names come from R.array.days, and the combined text has the form "dd <month> yyyy".
     * For example, day 5 gives "05 ", then the month name, then a space and the year.
     */
    public static ShowDate getShowDateNY(Context context, Date someDate) {
        try {
            if (someDate == null) {
                return ShowDate.empty();
            }

            String day = (String) DateFormat.format("dd", someDate); // 20
            String monthString = (String) DateFormat.format("MM", someDate); // 06


            Calendar c = Calendar.getInstance();
            c.setTime(someDate);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one
            // indexes a seven-entry array that starts with Sunday.
            String[] weekdays = context.getResources().getStringArray(R.array.days);
            String dayOfWeekString = weekdays[dayOfWeek - 1]; // Wednesday


            String[] months = context.getResources().getStringArray(R.array.months2);

            String month;
            // "MM" always yields "01" to "12", so parsing and subtracting one gives a 0 to 11
            // index into months2; for example, "06" becomes index 5.
            if (!monthString.equals("")) {
                month = months[Integer.parseInt(monthString) - 1];
            } else {
                month = "";
            }

            // The trailing space in "dd " and the leading space in " yyyy" supply the separators
            // around the month name.
            String week = "" + (String) DateFormat.format("dd ", someDate);
            String mod = week + month;
            String year = "" + (String) DateFormat.format(" yyyy", someDate);

            String allDate = mod + year;
            return new ShowDate(day, dayOfWeekString, month, allDate);
        } catch (NullPointerException e) {
            return ShowDate.empty();
        }
    }

    /**
     * Fills the same fields as getShowDateNY, but the weekday comes from the default locale's
     * DateFormatSymbols and the combined text is the numeric "dd/MM/yy".
     */
    public static ShowDate getShowDate(Context context, Date someDate) {
        try {
            if (someDate == null) {
                return ShowDate.empty();
            }

            String day = (String) DateFormat.format("dd", someDate); // 20
            String monthString = (String) DateFormat.format("MM", someDate); // 06


            Calendar c = Calendar.getInstance();
            c.setTime(someDate);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

            // getWeekdays() is 1-based with an empty element 0, so DAY_OF_WEEK indexes it
            // directly, without the minus one that the resource-based variants need.
            String[] weekdays = new DateFormatSymbols().getWeekdays();
            String[] months = context.getResources().getStringArray(R.array.months2);

            String dayOfWeekString = weekdays[dayOfWeek];

            String month;
            if (!monthString.equals("")) {
                month = months[Integer.parseInt(monthString) - 1];
            } else {
                month = "";
            }

            String allDate = "" + (String) DateFormat.format("dd/MM/yy", someDate);

            return new ShowDate(day, dayOfWeekString, month, allDate);
        } catch (NullPointerException e) {
            return ShowDate.empty();
        }
    }

    /**
     * Weekday names come from R.array.days2, indexed Sunday first as in getShowDateNY, and the
     * combined text is "dd/MM/yy".
     */
    public static ShowDate getShowDateAbbreviated(Context context, Date someDate) {
        try {
            if (someDate == null) {
                return ShowDate.empty();
            }

            String day = (String) DateFormat.format("dd", someDate); // 20
            String monthString = (String) DateFormat.format("MM", someDate); // 06


            Calendar c = Calendar.getInstance();
            c.setTime(someDate);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

            String[] weekdays = context.getResources().getStringArray(R.array.days2);
            String[] months = context.getResources().getStringArray(R.array.months2);

            String dayOfWeekString = weekdays[dayOfWeek - 1]; // Wednesday

            String month;
            if (!monthString.equals("")) {
                month = months[Integer.parseInt(monthString) - 1];
            } else {
                month = "";
            }

            String allDate = "" + (String) DateFormat.format("dd/MM/yy", someDate);

            return new ShowDate(day, dayOfWeekString, month, allDate);
        } catch (NullPointerException e) {
            return ShowDate.empty();
        }
    }

    /**
     * Uses a four-digit year, unlike the "dd/MM/yy" of the ShowDate variants; a null date gives
     * "".
     */
    public static String allDateWithSlash(Date someDate) {
        if (someDate == null) {
            return "";
        }
        return String.valueOf(DateFormat.format("dd/MM/yyyy", someDate));
    }

    /**
     * Converts the DateTime to an instant in the default zone and delegates to the Date overload.
     * dateTime must not be null, because this conversion sits outside any try.
     */
    public static ShowDate getShowDate(Context context, DateTime dateTime) {
        Date someDate = new Date();
        someDate.setTime(dateTime.getMilliseconds(TimeZone.getDefault()));
        return getShowDate(context, someDate);
    }


    public static DateTime getCurrentDateTime() {
        return DateTime.now(TimeZone.getDefault());
    }

    /**
     * Compares era, year and day of year against the current moment, both read in the default
     * zone, so any time on the same calendar day counts. A null date is never today.
     */
    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(date);

        Calendar cal2 = Calendar.getInstance();
        boolean sameDay = false;

        if (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            sameDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }
        return sameDay;
    }

    /**
     * Returns whole days, truncated toward zero by TimeUnit.convert: 36 hours gives 1 and -36
     * hours gives -1. A null on either side returns 0.
     */
    public static long leftDays(DateTime startDate, DateTime endDate) {
        if (startDate == null || endDate == null) {
            return 0;
        }
        long duration = endDate.getMilliseconds(TimeZone.getDefault()) - startDate.getMilliseconds(TimeZone.getDefault());

        return TimeUnit.DAYS.convert(duration, TimeUnit.MILLISECONDS);
    }

    /**
     * Formats with the ServerDateTime pattern and parses the text back, so the result keeps only
     * the fields that pattern writes.
     */
    public static DateTime getDateTimeWithoutTime(DateTime oldDateTime) {
        return new DateTime(convertDateTimeToFormat(oldDateTime, Common.DateFormatKinds.ServerDateTime));
    }

    /**
     * Gives the start of today by wall clock in the default zone, built by setting hour, minute
     * and second to zero on the current time.
     */
    public static Date getTodayMidnight() {
        Date currentDate = new Date();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(currentDate);
        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dateCalendar.set(Calendar.MINUTE, 0);
        dateCalendar.set(Calendar.SECOND, 0);

        return dateCalendar.getTime();
    }

    /**
     * Zero-pads both parts through getFormattedTime; for example, (7, 5) gives "07:05".
     */
    public static String getFormattedHourAndMinute(int hours, int minutes) {
        return String.format("%s:%s", getFormattedTime(hours), getFormattedTime(minutes));
    }

    /**
     * Any value below 10 gets a leading zero: 7 becomes "07" and 12 stays "12". A negative value
     * is also prefixed, so -3 becomes "0-3".
     */
    public static String getFormattedTime(int timeToFormat) {
        if (timeToFormat < 10) {
            return String.format("0%s", timeToFormat);
        } else {
            return String.format("%s", timeToFormat);
        }
    }

    /**
     * Treats millis as a duration by formatting it in GMT, where the epoch is 00:00:00; for
     * example, 3,725,000 gives "01:02:05". HH is the hour of day, so 25 hours shows as "01:00:00".
     */
    public static String getDateFromMillis(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return dateFormat.format(millis);
    }

    /**
     * Steps back exactly MILLIS_IN_DAY, and a null date means now. Across a daylight-saving
     * change, the result's wall-clock time differs from the input's by an hour.
     */
    public static Date getYesterday(Date fromDate) {
        if (fromDate == null) {
            fromDate = new Date();
        }
        return new Date(fromDate.getTime() - MILLIS_IN_DAY);
    }

    /**
     * Works like getYesterday, but steps forward by MILLIS_IN_DAY.
     */
    public static Date getTomorrow(Date fromDate) {
        if (fromDate == null) {
            fromDate = new Date();
        }
        return new Date(fromDate.getTime() + MILLIS_IN_DAY);
    }

    /**
     * date4j's today() holds a date without a time, so after plusDays(1) the conversion gives the
     * start of tomorrow in the default zone. The Calendar only wraps those milliseconds into a
     * Date.
     */
    public static Date getTomorrowWithoutTime() {
        Calendar tomorrowCalendar = GregorianCalendar.getInstance();
        long millis = DateTime.today(TimeZone.getDefault()).plusDays(1).getMilliseconds(TimeZone.getDefault());
        tomorrowCalendar.setTimeInMillis(millis);
        return tomorrowCalendar.getTime();
    }

    /**
     * Returns local "HH:mm" in the default zone, padded by hand the same way getFormattedTime
     * pads; for example, 9:05 gives "09:05".
     */
    public static String getHourAndMinuteFromDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        String hourDate = String.format("%s:", calendar.get(Calendar.HOUR_OF_DAY));
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hourDate = String.format("0%s:", calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (calendar.get(Calendar.MINUTE) < 10) {
            hourDate += String.format("0%s", calendar.get(Calendar.MINUTE));
        } else {
            hourDate += String.format("%s", calendar.get(Calendar.MINUTE));
        }
        return hourDate;
    }

    /**
     * Parses the server text as UTC while the Calendar reads fields in the default zone, so the
     * returned "HH:mm" is local time.
     */
    public static String getHourAndMinuteFromDateWhitTimeZone(String dateServerData) {
        if (dateServerData == null) {
            return "";
        }
        SimpleDateFormat dateServerDate = new SimpleDateFormat(Common.DateFormatKinds.ServerDateFormat.getValue(), Locale.getDefault());
        dateServerDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = GregorianCalendar.getInstance();
        try {
            calendar.setTime(dateServerDate.parse(dateServerData));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String hourDate = String.format("%s:", calendar.get(Calendar.HOUR_OF_DAY));
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hourDate = String.format("0%s:", calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (calendar.get(Calendar.MINUTE) < 10) {
            hourDate += String.format("0%s", calendar.get(Calendar.MINUTE));
        } else {
            hourDate += String.format("%s", calendar.get(Calendar.MINUTE));
        }
        return hourDate;
    }

    /**
     * Reads the hour and minute stored in the DateTime, with no zone conversion.
     */
    public static String getHourAndMinuteFromDateTime(DateTime date) {
        if (date == null) {
            return "";
        }
        String hourDate = String.format("%s:", date.getHour());
        if (date.getHour() < 10) {
            hourDate = String.format("0%s:", date.getHour());
        }
        if (date.getMinute() < 10) {
            hourDate += String.format("0%s", date.getMinute());
        } else {
            hourDate += String.format("%s", date.getMinute());
        }
        return hourDate;
    }

    /**
     * numSecondsFrom yields seconds, and only a positive difference produces text. Whole hours are
     * taken, so 7,500 seconds gives 2 and then "02". Less than an hour, or a non-positive
     * difference, gives "".
     */
    public static String getHourFromCurrentToDateTime(DateTime pastDate) {
        DateTime currentDate = getCurrentDateTime();
        long diffMillis = currentDate.numSecondsFrom(pastDate);

        if (diffMillis > 0) {
            long diffHours = diffMillis / 3600;
            if (diffHours != 0) {
                if (diffHours < 10) {
                    return String.format("0%s", diffHours);
                } else {
                    return String.format("%s", diffHours);
                }
            }
        }
        return "";
    }

    /**
     * Takes the minutes within the hour: 7,500 seconds is 125 minutes, and 125 % 60 = 5 gives
     * "05". A whole number of hours leaves 0 and so returns "".
     */
    public static String getMinFromCurrentToDateTime(DateTime pastDate) {
        DateTime currentDate = getCurrentDateTime();
        long diffMillis = currentDate.numSecondsFrom(pastDate);

        if (diffMillis > 0) {
            long diffMin = ((diffMillis / 60) % 60);

            if (diffMin != 0) {
                if (diffMin < 10) {
                    return String.format("0%s", diffMin);
                } else {
                    return String.format("%s", diffMin);
                }
            }
        }
        return "";
    }

    /**
     * date must be non-null; the hour of day is read in the default zone.
     */
    public static int getHourFromDate(Date date) {
        Calendar rightNowCalendar = GregorianCalendar.getInstance();
        rightNowCalendar.setTime(date);
        return rightNowCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinFromDate(Date date) {
        Calendar rightNowCalendar = GregorianCalendar.getInstance();
        rightNowCalendar.setTime(date);
        return rightNowCalendar.get(Calendar.MINUTE);
    }

    public static String getMinFromDateTime(DateTime dateTime) {
        if (dateTime.getDay() < 10) {
            return "0" + dateTime.getDay();
        } else {
            return String.valueOf(dateTime.getDay());
        }
    }

    /**
     * Returns the two-digit day of month in the default zone; a null date gives "".
     */
    public static String getDayOfMonthFromDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar rightNowCalendar = GregorianCalendar.getInstance();
        rightNowCalendar.setTime(date);
        return rightNowCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + rightNowCalendar.get(Calendar.DAY_OF_MONTH) : String.valueOf(rightNowCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Calendar.MONTH is 0-based, so it indexes the month arrays directly. months2 is used when the
     * language stored in SPManager equals the English code, and months otherwise.
     */
    public static String getMonthYearFromDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        Calendar rightNowCalendar = Calendar.getInstance(TimeZone.getDefault());
        rightNowCalendar.setTime(date);
        if (SPManager.getInstance(context).getLanguage().equals(AppLanguage.English.getCode())) {
            return context.getResources().getStringArray(R.array.months2)[rightNowCalendar.get(Calendar.MONTH)]
                    + " " + rightNowCalendar.get(Calendar.YEAR);
        } else {
            return context.getResources().getStringArray(R.array.months)[rightNowCalendar.get(Calendar.MONTH)]
                    + " " + rightNowCalendar.get(Calendar.YEAR);
        }
    }

    /**
     * Describes the Sunday-to-Saturday week that contains date. It returns one month name with the
     * date's year when the week stays in one month, "Start-End year" when it crosses a month, and
     * "Start Y1-End Y2" when it crosses a year.
     */
    public static String getMonthYearFromDateKM(Context context, Date date) {
        if (date == null) {
            return "";
        }
        Calendar rightNowCalendar = Calendar.getInstance(TimeZone.getDefault());
        rightNowCalendar.setTime(date);

        Calendar startCalendar = Calendar.getInstance(TimeZone.getDefault());
        // Setting Sunday as the first day of the week before setting DAY_OF_WEEK makes 1 (Sunday)
        // and 7 (Saturday) resolve inside the same week as date, whatever the locale's default.
        startCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        startCalendar.setTime(date);
        startCalendar.set(Calendar.DAY_OF_WEEK, 1);

        Calendar endCalendar = Calendar.getInstance(TimeZone.getDefault());
        endCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        endCalendar.setTime(date);
        endCalendar.set(Calendar.DAY_OF_WEEK, 7);

        // The two ends are at most six days apart, so the same month also means the same year.
        if (startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)) {
            if (SPManager.getInstance(context).getLanguage().equals(AppLanguage.English.getCode())) {
                return context.getResources().getStringArray(R.array.months2)[rightNowCalendar.get(Calendar.MONTH)]
                        + " " + rightNowCalendar.get(Calendar.YEAR);
            } else {
                return context.getResources().getStringArray(R.array.months)[rightNowCalendar.get(Calendar.MONTH)]
                        + " " + rightNowCalendar.get(Calendar.YEAR);
            }
        } else {
            if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                if (SPManager.getInstance(context).getLanguage().equals(AppLanguage.English.getCode())) {
                    return context.getResources().getStringArray(R.array.months2)[startCalendar.get(Calendar.MONTH)]
                            + "-" + context.getResources().getStringArray(R.array.months2)[endCalendar.get(Calendar.MONTH)]
                            + " " + rightNowCalendar.get(Calendar.YEAR);
                } else {
                    return context.getResources().getStringArray(R.array.months)[startCalendar.get(Calendar.MONTH)]
                            + "-" + context.getResources().getStringArray(R.array.months)[endCalendar.get(Calendar.MONTH)]
                            + " " + rightNowCalendar.get(Calendar.YEAR);
                }
            } else {
                if (SPManager.getInstance(context).getLanguage().equals(AppLanguage.English.getCode())) {
                    return context.getResources().getStringArray(R.array.months2)[startCalendar.get(Calendar.MONTH)]
                            + " " + startCalendar.get(Calendar.YEAR)
                            + "-" + context.getResources().getStringArray(R.array.months2)[endCalendar.get(Calendar.MONTH)]
                            + " " + endCalendar.get(Calendar.YEAR);
                } else {
                    return context.getResources().getStringArray(R.array.months)[startCalendar.get(Calendar.MONTH)]
                            + " " + startCalendar.get(Calendar.YEAR)
                            + "-" + context.getResources().getStringArray(R.array.months)[endCalendar.get(Calendar.MONTH)]
                            + " " + endCalendar.get(Calendar.YEAR);
                }
            }
        }
    }

    /**
     * Builds "<duplicate_day label> - dd/MM/yy". The +1 is needed because Calendar.MONTH is
     * 0-based, and % 100 reduces the year to its last two digits.
     */
    public static String getDateForDuplicationCalendar(Context context, Date date) {
        if (date == null) {
            return "";
        }
        Calendar rightNowCalendar = Calendar.getInstance(TimeZone.getDefault());
        rightNowCalendar.setTime(date);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getResources().getString(R.string.duplicate_day))
                .append(" - ")
                .append(rightNowCalendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + rightNowCalendar.get(Calendar.DAY_OF_MONTH) : String.valueOf(rightNowCalendar.get(Calendar.DAY_OF_MONTH)))
                .append("/")
                .append((rightNowCalendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (rightNowCalendar.get(Calendar.MONTH) + 1) : String.valueOf((rightNowCalendar.get(Calendar.MONTH) + 1)))
                .append("/")
                .append((rightNowCalendar.get(Calendar.YEAR) % 100));


        return stringBuilder.toString();
    }

    /**
     * The constructor and empty() are package-private, so callers get instances only from the
     * getShowDate* methods.
     */
    public static class ShowDate {
        String mDayOfMonth;
        String mDayOfWeek;
        String mMonth;
        String mAllDate;


        ShowDate(String mDayOfMonth, String mDayOfWeek, String mMonth, String mAllDate) {

            this.mDayOfMonth = mDayOfMonth;
            this.mDayOfWeek = mDayOfWeek;
            this.mMonth = mMonth;
            this.mAllDate = mAllDate;
        }

        public String getDayOfMonth() {
            return mDayOfMonth;
        }

        public String getDayOfWeek() {
            return mDayOfWeek;
        }

        public String getMonth() {
            return mMonth;
        }

        /**
         * Returns the combined text, whose format depends on which getShowDate* method built the
         * instance.
         */
        public String getmAllDate() {
            return mAllDate;
        }

        /**
         * All-empty instance, returned for null dates and caught null pointers, so callers can
         * read fields without null checks.
         */
        static ShowDate empty() {
            return new ShowDate("", "", "", "");
        }
    }
}
