// Backend replacement for the app's server API, which can't be reached here: the kitchen's food plans under /api/idffood (branches, sections of a week, plans summary workbook).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections are kept per customer: one section's week (it starts on a Sunday) with its meals
 * (schedules) and day comments, as the app sends them. The seed gives weeks relative to the
 * current one, so the seed's plans are always near today. The kitchen manager sees every section
 * of the customer; a section commander (role 53) sees the sections named after his first
 * department, as the app names the section it creates for him.
 */
public final class FoodPlans {

    static final int SECTION_COMMANDER_ROLE = 53;
    static final int NAME_TAKEN = 1104;
    private static final String[] MEALS = {"", "Breakfast", "Lunch", "Dinner"};
    private static final String[] MEAL_TYPES = {"", "Fresh", "A rations", "MRE", "B rations", "Catering"};
    private static final String[] COUNTS = {"vegetarian", "vegan", "glatKosher", "celiac", "lactoseIntolerant"};

    /** The seed's "idffood" section. */
    static final class Seed {
        JsonArray branches = new JsonArray();
        List<SectionSeed> sections = new ArrayList<>();
    }

    /**
     * A section of the seed: its week counts from the current one (0 this week, -1 the last);
     * each schedule and comment names its day of that week (0 Sunday to 6 Saturday) in "day".
     */
    static final class SectionSeed {
        int customerId;
        int weeksFromNow;
        JsonObject section = new JsonObject();
    }

    private final JsonArray branches;
    private final Map<Integer, JsonObject> sections = new LinkedHashMap<>();
    private final Map<Integer, Integer> customers = new LinkedHashMap<>();
    private int nextSectionId = 1;
    private int nextScheduleId = 1;

    FoodPlans(BackendServer server, Seed seed) {
        this.branches = seed.branches;
        for (SectionSeed seeded : seed.sections) {
            LocalDate sunday = sunday(LocalDate.now()).plusWeeks(seeded.weeksFromNow);
            JsonObject section = seeded.section.deepCopy();
            section.addProperty("weekStartDate", serverDate(sunday));
            for (String list : new String[]{"schedules", "comments"}) {
                for (JsonElement item : array(section, list)) {
                    JsonObject dated = item.getAsJsonObject();
                    dated.addProperty("date", serverDate(sunday.plusDays(dated.remove("day").getAsInt())));
                }
            }
            store(seeded.customerId, section);
        }
        server.route("GET /api/idffood/sections/branches", call -> {
            if (call.session() == null) {
                call.unauthorized();
                return;
            }
            call.reply(200, branches);
        });
        server.route("GET /api/idffood/sections/list", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            // startDate names the week by its Sunday; another day names no week.
            call.reply(200, weekSections(server, session, day(call.query("startDate"))));
        });
        server.route("GET /api/idffood/sections", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            JsonObject section = find(session, call.query("sectionId"));
            call.reply(section == null ? 404 : 200, section == null ? notFound("No such section") : section);
        });
        server.route("POST /api/idffood/sections", call -> save(call, false));
        server.route("PUT /api/idffood/sections", call -> save(call, true));
        server.route("DELETE /api/idffood/sections", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            JsonObject section = find(session, call.query("sectionId"));
            if (section == null) {
                call.reply(404, notFound("No such section"));
                return;
            }
            synchronized (this) {
                sections.remove(section.get("id").getAsInt());
            }
            call.reply(200, null);
        });
        server.route("GET /api/idffood/reports/firstunavailableweek", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            call.reply(200, new JsonPrimitive(serverDate(firstUnavailableWeek(session.customerId))));
        });
        server.route("POST /api/idffood/reports/planssummary/excel", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            JsonObject range = call.json();
            LocalDate first = day(BackendServer.text(range, "startDate"));
            LocalDate last = day(BackendServer.text(range, "endDate"));
            byte[] workbook = planSummary(session.customerId, first, last);
            if (workbook == null) {
                call.reply(404, notFound("There are no plans from " + first + " to " + last));
                return;
            }
            String name = "Plans summary " + first + " - " + last + ".xlsx";
            call.exchange().getResponseHeaders().set("Content-Type",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            call.exchange().getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name
                    + "\"; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            call.exchange().sendResponseHeaders(200, workbook.length);
            try (OutputStream out = call.exchange().getResponseBody()) {
                out.write(workbook);
            }
        });
    }

    /** A copy of the newest saved section with this name, or null. */
    public synchronized JsonObject section(String sectionName) {
        JsonObject found = null;
        for (JsonObject section : sections.values()) {
            if (sectionName.equals(BackendServer.text(section, "sectionName"))) {
                found = section;
            }
        }
        return found == null ? null : found.deepCopy();
    }

    private void save(BackendServer.Call call, boolean update) throws IOException {
        Accounts.Session session = call.session();
        if (session == null) {
            call.unauthorized();
            return;
        }
        JsonObject section = call.json();
        synchronized (this) {
            JsonObject saved = update ? find(session, BackendServer.text(section, "id")) : null;
            if (update && saved == null) {
                call.reply(404, notFound("No such section"));
                return;
            }
            LocalDate week = sunday(day(BackendServer.text(section, "weekStartDate")));
            for (JsonObject other : sections.values()) {
                if ((saved == null || other.get("id").getAsInt() != saved.get("id").getAsInt()) && customers.get(other.get("id").getAsInt()) == session.customerId
                        && sunday(day(BackendServer.text(other, "weekStartDate"))).equals(week)
                        && String.valueOf(BackendServer.text(other, "sectionName")).equalsIgnoreCase(BackendServer.text(section, "sectionName"))) {
                    call.reply(400, BackendServer.compositeError(new Accounts.Refusal(400, NAME_TAKEN,
                            "A section with this name already exists in this week")));
                    return;
                }
            }
            if (saved == null) {
                section.remove("id");
            }
            section.addProperty("weekStartDate", serverDate(week));
            call.reply(200, store(session.customerId, section).deepCopy());
        }
    }

    /** Keeps the section under its id (a new one gets the next), numbering its new meals. */
    private synchronized JsonObject store(int customerId, JsonObject section) {
        int id = section.has("id") ? section.get("id").getAsInt() : nextSectionId++;
        section.addProperty("id", id);
        for (String list : new String[]{"schedules", "comments"}) {
            section.add(list, array(section, list));
            for (JsonElement item : array(section, list)) {
                item.getAsJsonObject().addProperty("sectionId", id);
            }
        }
        for (JsonElement item : array(section, "schedules")) {
            JsonObject schedule = item.getAsJsonObject();
            if (!schedule.has("id") || schedule.get("id").getAsInt() == 0) {
                schedule.addProperty("id", nextScheduleId++);
            }
            nextScheduleId = Math.max(nextScheduleId, schedule.get("id").getAsInt() + 1);
        }
        sections.put(id, section);
        customers.put(id, customerId);
        return section;
    }

    private synchronized JsonArray weekSections(BackendServer server, Accounts.Session session, LocalDate sunday) {
        String department = null;
        if (session.roleId == SECTION_COMMANDER_ROLE) {
            JsonArray departments = server.accounts().userInfo(session).getAsJsonObject("member").getAsJsonArray("departments");
            department = departments.size() == 0 ? "" : BackendServer.text(departments.get(0).getAsJsonObject(), "name");
        }
        JsonArray list = new JsonArray();
        for (JsonObject section : sections.values()) {
            if (customers.get(section.get("id").getAsInt()) == session.customerId
                    && sunday(day(BackendServer.text(section, "weekStartDate"))).equals(sunday)
                    && (department == null || department.equals(BackendServer.text(section, "sectionName")))) {
                list.add(section.deepCopy());
            }
        }
        return list;
    }

    private synchronized JsonObject find(Accounts.Session session, String sectionId) {
        try {
            JsonObject section = sections.get(Integer.parseInt(sectionId));
            return section != null && customers.get(section.get("id").getAsInt()) == session.customerId ? section.deepCopy() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The Sunday after the last week that holds a meal; this week's Sunday when none does. */
    private synchronized LocalDate firstUnavailableWeek(int customerId) {
        LocalDate first = sunday(LocalDate.now());
        for (JsonObject section : sections.values()) {
            if (customers.get(section.get("id").getAsInt()) == customerId && array(section, "schedules").size() > 0) {
                LocalDate after = sunday(day(BackendServer.text(section, "weekStartDate"))).plusWeeks(1);
                first = after.isAfter(first) ? after : first;
            }
        }
        return first;
    }

    /** The workbook of the meals planned from first to last, one row a meal; null when there are none. */
    private byte[] planSummary(int customerId, LocalDate first, LocalDate last) throws IOException {
        List<JsonObject[]> meals = new ArrayList<>();
        synchronized (this) {
            for (JsonObject section : sections.values()) {
                if (customers.get(section.get("id").getAsInt()) != customerId) {
                    continue;
                }
                for (JsonElement item : array(section, "schedules")) {
                    LocalDate date = day(BackendServer.text(item.getAsJsonObject(), "date"));
                    if (!date.isBefore(first) && !date.isAfter(last)) {
                        meals.add(new JsonObject[]{section.deepCopy(), item.getAsJsonObject().deepCopy()});
                    }
                }
            }
        }
        if (meals.isEmpty()) {
            return null;
        }
        meals.sort((a, b) -> (BackendServer.text(a[1], "date") + a[1].get("mealOrderType"))
                .compareTo(BackendServer.text(b[1], "date") + b[1].get("mealOrderType")));
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet("Plans summary");
            String[] titles = {"Date", "Meal", "Section", "Branch", "Meal type", "Soldiers", "Vegetarian", "Vegan",
                    "Glatt kosher", "Celiac", "Lactose intolerant"};
            Row header = sheet.createRow(0);
            for (int i = 0; i < titles.length; i++) {
                header.createCell(i).setCellValue(titles[i]);
            }
            for (JsonObject[] meal : meals) {
                Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                row.createCell(0).setCellValue(day(BackendServer.text(meal[1], "date")).toString());
                row.createCell(1).setCellValue(name(MEALS, meal[1], "mealOrderType"));
                row.createCell(2).setCellValue(BackendServer.text(meal[0], "sectionName"));
                row.createCell(3).setCellValue(BackendServer.text(meal[1], "branchName"));
                row.createCell(4).setCellValue(name(MEAL_TYPES, meal[1], "mealType"));
                row.createCell(5).setCellValue(count(meal[1], "soldiersAmount"));
                for (int i = 0; i < COUNTS.length; i++) {
                    row.createCell(6 + i).setCellValue(count(meal[1], COUNTS[i]));
                }
            }
            workbook.write(bytes);
            return bytes.toByteArray();
        }
    }

    /** A cleared count (-1) orders none. */
    private static int count(JsonObject schedule, String name) {
        return schedule.has(name) ? Math.max(0, schedule.get(name).getAsInt()) : 0;
    }

    private static String name(String[] names, JsonObject schedule, String code) {
        int value = schedule.has(code) ? schedule.get(code).getAsInt() : 0;
        return value > 0 && value < names.length ? names[value] : "";
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject notFound(String message) {
        return BackendServer.compositeError(new Accounts.Refusal(404, 404, message));
    }

    /** The day of a date the app sends, "yyyy-MM-dd" with or without a time. */
    static LocalDate day(String date) {
        return LocalDate.parse(date.substring(0, 10));
    }

    /** Weeks start on Sunday: the Sunday on or before the day. */
    static LocalDate sunday(LocalDate day) {
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }

    private static String serverDate(LocalDate day) {
        return day + "T00:00:00";
    }
}
