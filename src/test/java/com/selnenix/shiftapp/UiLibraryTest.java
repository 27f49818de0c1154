/*
 * Exercises the shared UI library's widgets inside a real activity under Robolectric. It covers
 * the calendar dialogs, the search drawer, and the custom form views inflated from the app's own
 * layouts. Each test drives the widget by tapping, typing or setting state, idles the main looper
 * so posted work runs, then checks what the widget reports.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.calendar.CalendarView;
import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.DrawerViewULIB;
import com.example.shiftuilib.custom_view_lib.SelectWeekdaysCheckBoxULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.example.shiftuilib.custom_view_lib.TwoValuesSelectionULIB;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealType;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.MealTypeViewHolder;
import com.selnenix.shiftapp.view.activities.informational_activities.MaintenanceActivity;
import com.selnenix.shiftapp.view.custom_view.CalendarDialog;
import com.selnenix.shiftapp.view.custom_view.CalendarFragmentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The UI library's widgets as the app's dialogs and layouts use them: date picking, the filtered
 * drawer list and the form views.
 */
@RunWith(RobolectricTestRunner.class)
public class UiLibraryTest {

    /**
     * Host for dialogs and layouts, rebuilt before every test.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppHost.resetSingletons();
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        activity = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
    }

    /** Taps a day of the shown month on the calendar's current page. */
    private static void tapDay(CalendarView calendar, int day) {
        // Finds the current page's day grid by its tag, which is the page's position.
        ViewPager pager = calendar.findViewById(R.id.calendarDayViewPager);
        AdapterView<?> grid = pager.findViewWithTag(pager.getCurrentItem());
        // The month is read from the device clock, so the calendar is expected to open on the
        // current month.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < grid.getCount(); i++) {
            Calendar item = (Calendar) grid.getItemAtPosition(i);
            // The grid also holds days of neighbouring months, so the month must match too. For
            // example, a "30" from the previous month's tail is skipped.
            if (item.get(Calendar.DAY_OF_MONTH) == day && item.get(Calendar.MONTH) == month) {
                // Clicks the item with a view built by the adapter, then idles so the click's
                // posted work runs before returning.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when the day isn't in the current month, for example day 31 in a 30-day month.
        throw new AssertionError("day " + day + " is not on the page");
    }

    private static int dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static Date dayOfThisMonth(int day) {
        // Keeps today's month and time of day. The lenient Calendar rolls a day past the month's
        // end into the next month, so day 31 in April gives May 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    @Test
    public void calendarDialogPicksDatesAndRefusesOnesOutOfRange() {
        List<Date> picked = new ArrayList<>();
        CalendarDialog dialog = new CalendarDialog();
        // Every date the dialog reports is collected, in tap order.
        dialog.initCalendarDialogData(activity, picked::add);
        dialog.getCalendarDialog().show();
        // Idling lets the dialog's view attach before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendar = dialog.getCalendarDialog().findViewById(R.id.calendarView_custom_view);

        tapDay(calendar, 10);
        tapDay(calendar, 12);
        assertEquals(Arrays.asList(10, 12), Arrays.asList(dayOf(picked.get(0)), dayOf(picked.get(1))));
        // Selection is single: tapping 12 replaces 10.
        assertEquals(1, calendar.getSelectedDates().size());
        assertEquals(12, calendar.getSelectedDates().get(0).get(Calendar.DAY_OF_MONTH));

        dialog.setMinDate(dayOfThisMonth(20));
        dialog.updateLastSelectedDate(dayOfThisMonth(5));
        // Day 5 is before the minimum of day 20, so the selection stays on 12.
        assertEquals(12, calendar.getSelectedDates().get(0).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void calendarFragmentDialogPicksTheTappedDay() {
        CalendarFragmentDialog dialog = CalendarFragmentDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "calendar");
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendar = dialog.getView().findViewById(R.id.calendarView_custom_view);

        tapDay(calendar, 7);
        tapDay(calendar, 9);
        // Only the last selected date is checked, so this holds whether selection is single or
        // multiple.
        assertEquals(9, calendar.getSelectedDates().get(calendar.getSelectedDates().size() - 1).get(Calendar.DAY_OF_MONTH));

        dialog.getView().findViewById(R.id.calendar_cancel_dialog).performClick();
        // Idling runs the dismissal, after which the fragment is no longer added.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void drawerListFiltersAsTextIsTypedAndATapPicksAnItem() {
        List<MealType> chosen = new ArrayList<>();
        DrawerViewULIB<MealType> drawer = new DrawerViewULIB<>();
        // The holder's click listener records the tapped meal type in chosen.
        GeneralAdapterULIB adapter = new GeneralAdapterULIB<>(new ArrayList(),
                (parent, viewType) -> new MealTypeViewHolder(activity.getLayoutInflater(), parent,
                        (item, position) -> chosen.add(item)));
        drawer.setItems(Arrays.asList(MealType.Fresh, MealType.A_rations, MealType.MRE, MealType.Catering));
        drawer.setAdapterULIB(adapter);
        drawer.show(activity.getSupportFragmentManager(), "drawer");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = drawer.getView().findViewById(R.id.rv_items_drawer_ulib);
        // Before any search, all four meal types are listed.
        assertEquals(4, list.getAdapter().getItemCount());

        ((EditText) drawer.getView().findViewById(R.id.et_search_drawer_ulib)).setText(activity.getString(MealType.MRE.getNameId()));
        // The search is MRE's displayed name, so filtering matches by that text and one row
        // remains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // The RecyclerView creates its row views only when measured and laid out, so getChildAt(0)
        // exists only after this.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.tv_type).performClick();
        // The click reaches the holder's listener with the filtered item, MRE.
        assertEquals(Arrays.asList(MealType.MRE), chosen);
    }

    @Test
    public void formViewsTakeTheirAttributesAndReportTheirValues() {
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated without a parent, so each view is checked alone.
        View driver = inflater.inflate(R.layout.fragment_create_driver, null);
        TitleEditTextULIB firstName = driver.findViewById(R.id.et_first_name_create_driver);
        // The title given in the layout shows as one of the view's texts.
        assertTrue(texts(firstName).contains(activity.getString(R.string.first_name)));
        ((EditText) firstName.findViewById(R.id.et_title_et)).setText("Dana");
        // getText returns what was typed in the inner EditText.
        assertEquals("Dana", firstName.getText());

        TitleDescriptionTextViewULIB name = inflater.inflate(R.layout.activity_check_health, null).findViewById(R.id.tv_name_health_check);
        assertEquals(activity.getString(R.string.health_statement_name), name.getTitle());
        name.setDescription("Dana Levi");
        assertEquals("Dana Levi", name.getDescription());

        TwoValuesSelectionULIB approval = inflater.inflate(R.layout.layout_item_change_ride_details, null).findViewById(R.id.v_selection_approve_lay);
        // Before any choice, the selection is null and the text shows the waiting-for-approval
        // state.
        assertNull(approval.getSelectedValueBool());
        assertEquals(activity.getString(R.string.change_waiting_approval), approval.getText());
        // Selecting true switches both the text and the boolean value.
        approval.setStateBySelectedValue(true);
        assertEquals(activity.getString(R.string.change_approved), approval.getText());
        assertTrue(approval.getSelectedValueBool());

        SelectWeekdaysCheckBoxULIB days = inflater.inflate(R.layout.layout_shift_period_picker_view, null).findViewById(R.id.v_in_days_selection_period_picker);
        days.setActiveDaysList(Arrays.asList(0, 2, 4));
        days.setSelectableAllActiveDays(true);
        // Compared as sets, so the order and any repeats in getCheckedDays don't matter.
        assertEquals(new java.util.TreeSet<>(Arrays.asList(0, 2, 4)), new java.util.TreeSet<>(days.getCheckedDays()));

        BottomButtonULIB save = inflater.inflate(R.layout.activity_new_section, null).findViewById(R.id.bt_continue);
        // The continue button in that layout starts disabled.
        assertFalse(save.isEnable());
        assertTrue(texts(save).contains(activity.getString(R.string.continue_bt)));
        save.setIsEnable(true);
        assertTrue(save.isEnable());
    }

    private static List<String> texts(View view) {
        // Depth first, each view before its children, so a group holding TextViews "A" and "B"
        // gives [A, B]. An EditText counts as a TextView, so its content is included.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
