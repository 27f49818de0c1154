/*
 * Tests the food-plan screens of other configurations inside this build's HomeActivity. Each test
 * logs in as the kitchen manager or the section commander through AppTestBase. Then it calls
 * HomeActivity's private setMenuToBottomView through reflection to install that role's bottom menu
 * and navigation graph. From there it drives the screens by view-id names and shown texts, and
 * checks what the backend replacement stored through server.foodPlans(). SUNDAY anchors every
 * date, so days are named as offsets from the current week's Sunday. Rows are reached by climbing
 * from a shown text to the nearest ancestor holding the wanted icon.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.iFinishTaskListener;
import com.selnenix.shiftapp.view.activities.HomeActivity;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * The food plan jobs under /api/idffood: the kitchen manager's (sections of a week, a section's
 * week of meals, items, special meals, the orders summary workbook) and the section commander's
 * plan. Their screens belong to other configurations' HomeActivity, so each test logs in through
 * the app's screens and then sets HomeActivity's bottom menu and navigation graph as that
 * configuration's HomeActivity does.
 */
public class FoodPlanJobsTest extends AppTestBase {

    /**
     * Computed once when the class loads. previousOrSame keeps today when today is a Sunday; on a
     * Wednesday the 10th it gives Sunday the 7th.
     */
    private static final LocalDate SUNDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));

    /** The shared selected date outlives a test's application, as the process would; each test starts today. */
    @Before
    public void today() {
        // Tests such as weeksStartOnSunday overwrite this shared date, so it is reset before each
        // test.
        SelectedDateEventService.getInstance().SelectedDate = new Date();
    }

    /** What HomeActivity.initBottomNavView does in the KitchenManager configuration. */
    private void kitchenManager() throws Exception {
        logIn("0509000071", "Kitchen#2024");
        // The kitchen manager's menu and graph open the week's section list on the home screen.
        host(R.menu.navigation_bar_army_kitchen_manager, R.navigation.navigation_home_army_kitchen_manager);
    }

    /** What HomeActivity.initBottomNavView does in the Army configuration for role 53. */
    private void sectionCommander() throws Exception {
        logIn("0509000072", "Section#2024");
        host(R.menu.navigation_bar_army_section_cmdr, R.navigation.navigation_home_army_section_cmdr);
        // The section commander reaches the plan only through this menu item.
        host.click("section_food_plan_menu_item");
        // the week's plan shows once its section has come
        host.find("tv_comment");
    }

    private void host(int menu, int graph) throws Exception {
        // Looked up by its exact parameter types, and setAccessible is needed because the method
        // is private; a changed signature fails here with NoSuchMethodException.
        Method setMenu = HomeActivity.class.getDeclaredMethod("setMenuToBottomView", int.class, int.class, iFinishTaskListener.class);
        setMenu.setAccessible(true);
        // No finish listener is passed; settle lets the new graph's start screen load.
        setMenu.invoke(host.current(), menu, graph, null);
        host.settle();
    }

    /** The view with this id in the same row as the text. */
    private View inRow(String text, int id) {
        // Climbs from the text's view through its parents until one of them contains the id, so
        // the id found is the one in the nearest enclosing container of the text, which is its
        // row.
        View view = host.find(text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** Taps the view, or the part of it that takes taps. */
    private void tap(View view) {
        listening(view).performClick();
        host.settle();
    }

    private static View listening(View view) {
        // Searches depth first. A view that has its own listener, or that is not a group, is
        // returned as it is; otherwise the first child whose subtree has a listener is returned.
        // When nothing under the view listens, the view itself is clicked.
        for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = listening(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    private JsonObject saved(String sectionName) {
        // Null when no section with that name is stored, as after a delete, which fails the
        // assertion with the name in its message.
        JsonObject section = server.foodPlans().section(sectionName);
        assertNotNull(sectionName + " saved", section);
        return section;
    }

    private JsonObject schedule(JsonObject section, int mealOrderType, LocalDate day) {
        for (JsonElement item : section.getAsJsonArray("schedules")) {
            JsonObject schedule = item.getAsJsonObject();
            // Matches the meal order, where 1 is breakfast, 2 is lunch and 3 is dinner in these
            // tests, and the date by its yyyy-MM-dd prefix, since stored dates carry a time after
            // it.
            if (schedule.get("mealOrderType").getAsInt() == mealOrderType && schedule.get("date").getAsString().startsWith(day.toString())) {
                return schedule;
            }
        }
        // Null means no meal of that order on that day, which the delete and replace tests assert.
        return null;
    }

    /** Opens a seeded section's week, on the day of the week given (0 Sunday). */
    private void openArtillery(int day) {
        host.click("Artillery");
        assertScreen("SectionFoodPlanActivity");
        // Days are chosen by their day-of-month text, so 1 picks Monday; for a Sunday the 7th that
        // is "8".
        host.click(String.valueOf(SUNDAY.plusDays(day).getDayOfMonth()));
    }

    private void chooseItem(String mealType, String branch) {
        // The dropdowns take taps on an inner view, so tap finds the listener before the option
        // text is clicked.
        tap(host.find("dr_meal_type"));
        host.click(mealType);
        tap(host.find("dr_location"));
        host.click(branch);
    }

    // ----- kitchen manager ---------------------------------------------------------------------

    @Test
    public void weekSectionsAreListedAndWeeksChange() throws Exception {
        kitchenManager();
        assertShows("Artillery");
        assertShows("Engineers");

        // Another week through the calendar: last week has Armor only, next week nothing.
        LocalDate weekBack = LocalDate.now().getDayOfMonth() > 14 ? LocalDate.now().minusDays(7) : LocalDate.now().plusDays(7);
        host.click("l_select_month_year");
        host.click(String.valueOf(weekBack.getDayOfMonth()));
        if (weekBack.isBefore(LocalDate.now())) {
            assertShows("Armor");
            assertFalse(shows("Engineers"));
        } else {
            assertShows("There are no food plans for this week");
        }
    }

    @Test
    public void weeksStartOnSunday() throws Exception {
        // Selected on this week's Saturday evening, the list is this week's.
        SelectedDateEventService.getInstance().SelectedDate = Date.from(SUNDAY.plusDays(6).atTime(23, 0)
                .atZone(ZoneId.systemDefault()).toInstant());
        kitchenManager();
        assertShows("Engineers");
    }

    @Test
    public void sectionOpensWithItsWeek() throws Exception {
        kitchenManager();
        openArtillery(1);

        assertShows("Food plan - Artillery");
        // The seeded Monday lunch of Artillery: 30 soldiers, fresh food, North Dining Hall.
        assertShows("30 Fresh food, North Dining Hall");
    }

    @Test
    public void sectionHeaderIsEditedAndPut() throws Exception {
        kitchenManager();
        openArtillery(1);
        // For the kitchen manager this icon opens the section header; for the section commander it
        // opens special meals instead.
        host.click("iv_food_plan_pass");
        assertScreen("NewSectionActivity");
        host.type("et_no_soldiers", "45");
        host.click("Save and close");

        assertScreen("SectionFoodPlanActivity");
        assertEquals(45, saved("Artillery").get("soldiersAmount").getAsInt());
        // Putting the header keeps the section's two seeded meals.
        assertEquals(2, saved("Artillery").getAsJsonArray("schedules").size());
    }

    @Test
    public void sectionIsDeleted() throws Exception {
        kitchenManager();
        // Taps the delete icon in the Engineers row, then confirms in the dialog.
        tap(inRow("Engineers", R.id.iv_delete));
        host.click("Delete");

        assertTrue(host.waitFor(() -> !shows("Engineers")));
        assertNull(server.foodPlans().section("Engineers"));
        assertNotNull(server.foodPlans().section("Artillery"));
    }

    @Test
    public void newSectionIsPlannedAndPosted() throws Exception {
        kitchenManager();
        host.click("iv_add_food_plan");
        assertScreen("NewSectionActivity");
        host.type("et_section_name", "Signals");
        host.type("et_no_soldiers", "20");
        host.type("et_vegetarian", "2");
        host.click("Continue");
        assertScreen("SectionFoodPlanActivity");
        host.click("Save and close");

        assertScreen("HomeActivity");
        JsonObject signals = saved("Signals");
        // LocalDate's ISO text plus midnight, as in the stored week start of the current week.
        assertEquals(SUNDAY + "T00:00:00", signals.get("weekStartDate").getAsString());
        assertEquals(20, signals.get("soldiersAmount").getAsInt());
        assertEquals(2, signals.get("vegetarian").getAsInt());
    }

    @Test
    public void emptySectionNameIsRefused() throws Exception {
        kitchenManager();
        host.click("iv_add_food_plan");
        host.type("et_section_name", "Signals");
        // Typing and then clearing makes the name watcher see an empty name, which is when the
        // button is disabled.
        host.type("et_section_name", "");

        // a tap lands on the disabled button's cover, which does nothing
        assertFalse(host.find("Continue").isEnabled());
        assertTrue(host.find("v_error_click_bottom_button_ulib").isShown());
        assertFalse(host.find("v_error_click_bottom_button_ulib").hasOnClickListeners());
    }

    @Test
    public void itemIsAddedAndSaved() throws Exception {
        kitchenManager();
        openArtillery(3);
        tap(host.find("tv_dinner_new_item"));
        assertScreen("NewItemActivity");
        // The save button stays disabled until both a meal type and a branch are chosen.
        assertFalse("save needs a meal type and a branch", host.find("bt_continue").findViewById(R.id.button_bottom_button_ulib).isEnabled());
        chooseItem("A rations", "Field Kitchen");
        host.type("et_no_soldiers", "35");
        host.click("button_bottom_button_ulib");

        // Wednesday's dinner; the options chosen are stored as meal type 2 and branch 2.
        JsonObject dinner = schedule(saved("Artillery"), 3, SUNDAY.plusDays(3));
        assertNotNull(dinner);
        assertEquals(2, dinner.get("mealType").getAsInt());
        assertEquals(2, dinner.get("branchId").getAsInt());
        assertEquals(35, dinner.get("soldiersAmount").getAsInt());
    }

    @Test
    public void clearedCountIsSentAsMinusOne() throws Exception {
        kitchenManager();
        openArtillery(1);
        tap(inRow("tv_lunch_new_item", R.id.iv_edit));
        assertScreen("NewItemActivity");
        // The edited Monday lunch: an emptied count with a value, and a count typed as 0, are both
        // sent as -1, while a typed 5 is sent as 5.
        host.type("et_vegetarian", "");
        host.type("et_vegan", "0");
        host.type("et_glat_kosher", "5");
        host.click("button_bottom_button_ulib");

        JsonObject lunch = schedule(saved("Artillery"), 2, SUNDAY.plusDays(1));
        assertNotNull(saved("Artillery").toString(), lunch);
        assertEquals(-1, lunch.get("vegetarian").getAsInt());
        assertEquals(-1, lunch.get("vegan").getAsInt());
        assertEquals(5, lunch.get("glatKosher").getAsInt());
        // a count that was 0 and is left empty stays 0
        assertEquals(0, lunch.get("celiac").getAsInt());
    }

    @Test
    public void itemIsDeletedAndCommentAddedThenSaved() throws Exception {
        kitchenManager();
        openArtillery(2);
        // Removes Tuesday's breakfast and confirms; the comment is written in the week screen and
        // saved together with the deletion.
        tap(inRow("tv_breakfast_new_item", R.id.iv_delete));
        host.click("Yes");
        tap(host.find("tv_comment"));
        host.type("et_comment", "Breakfast in the field");
        tap(host.find("bt_save"));
        host.click("Save and close");

        assertScreen("HomeActivity");
        JsonObject artillery = saved("Artillery");
        assertNull(schedule(artillery, 1, SUNDAY.plusDays(2)));
        assertTrue(artillery.toString(), artillery.getAsJsonArray("comments").toString().contains("Breakfast in the field"));
    }

    @Test
    public void dayIsDuplicatedToAnotherDay() throws Exception {
        kitchenManager();
        openArtillery(2);
        tap(inRow("tv_breakfast_new_item", R.id.iv_duplicate));
        // Monday, in the dialog's month page (Wednesday when Tuesday is the 1st).
        LocalDate target = SUNDAY.plusDays(SUNDAY.plusDays(2).getDayOfMonth() == 1 ? 3 : 1);
        host.click(String.valueOf(target.getDayOfMonth()));
        host.click("calendar_save");
        host.click("Save and close");

        assertScreen("HomeActivity");
        JsonObject artillery = saved("Artillery");
        assertNotNull(schedule(artillery, 1, target));
        // the target day's own meals are replaced
        assertNull(schedule(artillery, 2, target));
    }

    @Test
    public void editedDuplicateKeepsTheOtherDuplicates() throws Exception {
        kitchenManager();
        openArtillery(2);
        tap(inRow("tv_breakfast_new_item", R.id.iv_duplicate));
        // Sunday and Monday, or the next days in the dialog's month page when they are not in it.
        LocalDate first = SUNDAY.plusDays(SUNDAY.plusDays(2).getDayOfMonth() <= 2 ? 3 : 0);
        LocalDate second = first.plusDays(1);
        host.click(String.valueOf(first.getDayOfMonth()));
        host.click(String.valueOf(second.getDayOfMonth()));
        host.click("calendar_save");
        // Opens the first copy's day so that its breakfast is the one edited.
        host.click(String.valueOf(first.getDayOfMonth()));
        tap(inRow("tv_breakfast_new_item", R.id.iv_edit));
        assertScreen("NewItemActivity");
        host.type("et_no_soldiers", "25");
        host.click("button_bottom_button_ulib");

        JsonObject artillery = saved("Artillery");
        assertEquals(25, schedule(artillery, 1, first).get("soldiersAmount").getAsInt());
        // Editing one copy must not remove the copy made on the second day.
        assertNotNull(artillery.toString(), schedule(artillery, 1, second));
    }

    @Test
    public void duplicateToNoDayKeepsTheWeek() throws Exception {
        kitchenManager();
        openArtillery(2);
        tap(inRow("tv_breakfast_new_item", R.id.iv_duplicate));
        // Saving the dialog with no day chosen must leave Tuesday's breakfast where it is.
        host.click("calendar_save");
        host.click("Save and close");

        assertScreen("HomeActivity");
        assertNotNull(schedule(saved("Artillery"), 1, SUNDAY.plusDays(2)));
    }

    @Test
    public void specialMealsOfAnItemAreSaved() throws Exception {
        kitchenManager();
        host.click("Engineers");
        assertScreen("SectionFoodPlanActivity");
        tap(host.find("tv_lunch_new_item"));
        // the link shows for an item with no special meals yet
        host.click("l_special_meal");
        assertScreen("SpecialMealsActivity");
        host.type("et_celiac", "3");
        host.click("button_bottom_button_ulib");

        // The special-meal count is stored on the section, not on the meal.
        assertEquals(3, saved("Engineers").get("celiac").getAsInt());
    }

    @Test
    public void weekReportIsSavedAsWorkbook() throws Exception {
        kitchenManager();
        host.click("orders_summary_menu_item");
        // The row text is the week's first and last day in the app's display format, joined by
        // "-", and the export icon is taken from that row.
        String week = DateTimeUtils.getShowDate(AppHost.application(), Date.from(SUNDAY.atStartOfDay(ZoneId.systemDefault()).toInstant())).getmAllDate();
        tap(inRow(week + "-" + DateTimeUtils.getShowDate(AppHost.application(), Date.from(SUNDAY.plusDays(6).atStartOfDay(ZoneId.systemDefault()).toInstant())).getmAllDate(), R.id.l_export_excel));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Polls until exactly one file appears in the Downloads folder.
        assertTrue(host.waitFor(() -> downloads.listFiles() != null && downloads.listFiles().length == 1));
        File file = downloads.listFiles()[0];
        assertEquals("Plans summary " + SUNDAY + " - " + SUNDAY.plusDays(6) + ".xlsx", file.getName());
        try (Workbook workbook = WorkbookFactory.create(file)) {
            Sheet sheet = workbook.getSheetAt(0);
            // this week's two meals, not last week's
            assertEquals(2, sheet.getLastRowNum());
            assertEquals(SUNDAY.plusDays(1).toString(), sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Lunch", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("Artillery", sheet.getRow(1).getCell(2).getStringCellValue());
            assertEquals(30, (int) sheet.getRow(1).getCell(5).getNumericCellValue());
            assertEquals("Breakfast", sheet.getRow(2).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void weekWithoutPlansGetsNoFile() throws Exception {
        kitchenManager();
        host.click("orders_summary_menu_item");
        RecyclerView months = (RecyclerView) host.find("rv_orders_summary_list");
        // The list's first row is used here and its export is tapped; the assertions need that
        // week to have no plans.
        months.scrollToPosition(0);
        host.settle();
        tap(host.find("l_export_excel"));

        // The app reads any answer but a file as a failed download.
        assertShows("An error occurred.");
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertTrue(files == null || files.length == 0);
    }

    // ----- section commander -------------------------------------------------------------------

    @Test
    public void sectionCommanderPlanIsCreatedAndItemSaved() throws Exception {
        sectionCommander();
        JsonObject alpha = saved("Alpha Section");
        // Opening the plan stores the commander's section for the current week before any meal is
        // added.
        assertEquals(SUNDAY + "T00:00:00", alpha.get("weekStartDate").getAsString());

        tap(host.find("tv_lunch_new_item"));
        assertScreen("NewItemActivity");
        chooseItem("Fresh food", "North Dining Hall");
        host.type("et_no_soldiers", "12");
        host.click("button_bottom_button_ulib");

        // The new lunch is the section's only meal, with the 12 soldiers typed.
        assertEquals(1, saved("Alpha Section").getAsJsonArray("schedules").size());
        assertEquals(12, saved("Alpha Section").getAsJsonArray("schedules").get(0).getAsJsonObject().get("soldiersAmount").getAsInt());
    }

    @Test
    public void sectionCommanderSpecialMealsAreSaved() throws Exception {
        sectionCommander();
        saved("Alpha Section");
        host.click("iv_food_plan_pass");
        assertScreen("SpecialMealsActivity");
        host.type("et_vegan", "4");
        host.click("button_bottom_button_ulib");

        // The commander's special meals are stored on the section, as the kitchen manager's are.
        assertEquals(4, saved("Alpha Section").get("vegan").getAsInt());
    }
}
