// Backend replacement for the app's server API, which can't be reached here: business, municipality (hugim) and army reservations and their favourites.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Map;
import java.util.Set;

/**
 * Serves the reservation paths from the seed's "reservations" section (one entry per customer:
 * address type, branches, stations, shifts with their week days and hours, army bases and
 * times) and keeps the reservations and favourites made through the calls. A reservation is one
 * day of one shift; it overlaps another of the same member on that day when their hours meet.
 */
final class Reservations {

    static final int MAX_FAVORITE_BRANCHES = 2;
    static final int MAX_FAVORITE_STATIONS = 3;
    static final int MAX_FAVORITE_ADDRESSES = 2;
    static final int FAVORITE_LIMIT = 130;
    static final int MISSING_FIELD = 131;
    static final int NOT_FOUND = 132;
    static final int READONLY = 133;

    /** A shift; activeDays count from Sunday = 0, as the app does; hours "HH:mm". */
    static final class ShiftSeed {
        long id;
        String name;
        boolean isForward = true;
        boolean isBackward = true;
        String start;
        String end;
        List<Integer> activeDays = new ArrayList<>();
    }

    static final class Place {
        int id;
        String name;
    }

    static final class AddressSeed {
        long memberId;
        String fullAddress;
        double latitude;
        double longitude;
    }

    /** One customer's reservation data. */
    static final class CustomerSeed {
        int customerId;
        int addressType;
        boolean readonly;
        /** How many days ahead, from tomorrow, reservations can be made. */
        int daysAhead = 14;
        List<Place> branches = new ArrayList<>();
        List<Place> stations = new ArrayList<>();
        List<ShiftSeed> shifts = new ArrayList<>();
        List<AddressSeed> homes = new ArrayList<>();
        List<Place> bases = new ArrayList<>();
    }

    /** Favourites of one member. */
    private static final class Favorites {
        final Set<Integer> branches = new LinkedHashSet<>();
        final Set<Integer> stations = new LinkedHashSet<>();
        final Set<Long> shifts = new LinkedHashSet<>();
        final List<JsonObject> addresses = new ArrayList<>();
    }

    /** A kept reservation; kind is business, municipality or army. */
    private static final class Kept {
        String id;
        String kind;
        int customerId;
        long memberId;
        LocalDate date;
        long shiftId;
        int branchId;
        List<Integer> directions = new ArrayList<>();
        JsonElement pickUpAddress;
        JsonElement dropOffAddress;
        Integer pickUpStationId;
        Integer dropOffStationId;
    }

    /** The member's reservation that the body names, with the directions, addresses and stations it sends. */
    private Kept update(CustomerSeed customer, long memberId, JsonObject body) {
        Kept each = find(customer, memberId, text(body, "id"));
        require(!list(body.get("directions")).isEmpty(), "The directions are required.");
        takeRoute(each, body);
        return each;
    }

    /** Keeps the directions, addresses and stations that the body names. */
    private static void takeRoute(Kept each, JsonObject body) {
        each.directions = list(body.get("directions"));
        each.pickUpAddress = body.get("pickUpAddress");
        each.dropOffAddress = body.get("dropOffAddress");
        each.pickUpStationId = integer(body, "pickUpStationId");
        each.dropOffStationId = integer(body, "dropOffStationId");
    }

    private final Map<Integer, CustomerSeed> customers = new HashMap<>();
    private final Map<Long, Favorites> favorites = new HashMap<>();
    private final List<Kept> kept = new ArrayList<>();
    private final BackendServer server;
    private int nextId = 1;
    private int nextAddressId = 1;

    private Reservations(BackendServer server, List<CustomerSeed> seed) {
        this.server = server;
        if (seed != null) {
            seed.forEach(customer -> customers.put(customer.customerId, customer));
        }
    }

    interface Answer {
        JsonElement answer(Accounts.Session session, CustomerSeed customer, long memberId, BackendServer.Call call)
                throws IOException;
    }

    static void addRoutes(BackendServer server, List<CustomerSeed> seed) {
        Reservations r = new Reservations(server, seed);
        String base = "/api/mobile/reservation";
        // business
        r.route("GET " + base + "/initial", (s, c, m, call) -> object("addressType", c.addressType));
        r.route("GET " + base + "/addresses", r::addresses);
        r.route("POST " + base + "/favoriteaddress", r::saveFavoriteAddress);
        r.route("DELETE " + base + "/favoriteaddress", (s, c, m, call) -> {
            r.favorites(m).addresses.removeIf(a -> a.get("id").getAsString().equals(call.query("id")));
            return null;
        });
        r.route("GET " + base + "/branches", (s, c, m, call) -> {
            JsonObject answer = new JsonObject();
            answer.add("branches", places(c.branches, null));
            answer.add("favoritesBranches", places(c.branches, r.favorites(m).branches));
            return answer;
        });
        r.route("POST " + base + "/favoritebranch", (s, c, m, call) -> r.favorite(r.favorites(m).branches,
                call.json().get("branchId").getAsInt(), MAX_FAVORITE_BRANCHES, "branches"));
        r.route("DELETE " + base + "/favoritebranch", (s, c, m, call) -> {
            r.favorites(m).branches.remove(Integer.valueOf(call.query("branchId")));
            return null;
        });
        r.route("GET " + base + "/stations", r::stations);
        r.route("GET " + base + "/municipality/stations", r::stations);
        r.route("POST " + base + "/favoritestations", (s, c, m, call) -> r.favorite(r.favorites(m).stations,
                call.json().get("stationId").getAsInt(), MAX_FAVORITE_STATIONS, "stations"));
        r.route("DELETE " + base + "/favoritestations", (s, c, m, call) -> {
            r.favorites(m).stations.remove(Integer.valueOf(call.query("stationId")));
            return null;
        });
        r.route("GET " + base + "/shifts", (s, c, m, call) -> {
            JsonArray answer = new JsonArray();
            List<Integer> directions = call.queryAll("directions").stream().map(Integer::valueOf).collect(Collectors.toList());
            for (ShiftSeed shift : c.shifts) {
                if ((!directions.contains(0) || shift.isForward) && (!directions.contains(1) || shift.isBackward)) {
                    answer.add(shift(shift));
                }
            }
            return answer;
        });
        r.route("GET " + base + "/availabledates", (s, c, m, call) ->
                dates(c, r.shift(c, call.query("shiftId"))));
        r.route("POST " + base + "/validatetime", (s, c, m, call) -> {
            JsonObject body = call.json();
            ShiftSeed shift = r.shift(c, text(body, "shiftId"));
            boolean overlapping = false;
            for (LocalDate day : days(body.getAsJsonArray("dates"))) {
                overlapping |= r.overlaps(c, m, shift, day, null);
            }
            return object("isTimeOverlapping", overlapping);
        });
        r.route("POST " + base, (s, c, m, call) -> {
            JsonObject body = call.json();
            List<LocalDate> days = days(body.getAsJsonArray("dates"));
            require(!days.isEmpty() && !list(body.get("directions")).isEmpty(), "The dates and directions are required.");
            for (LocalDate day : days) {
                r.keep(r.record("business", c, m, r.shift(c, text(body, "shiftId")).id, day, body));
            }
            return null;
        });
        r.route("GET " + base + "/list", (s, c, m, call) -> {
            JsonArray list = new JsonArray();
            for (Kept each : r.mine(c, m, null)) {
                if (!"army".equals(each.kind)) {
                    list.add(r.listItem(c, each));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("reservations", list);
            answer.addProperty("readonly", c.readonly);
            return answer;
        });
        r.route("GET " + base, (s, c, m, call) -> r.information(c, r.find(c, m, call.query("id"))));
        r.route("PUT " + base, (s, c, m, call) -> {
            JsonObject body = call.json();
            Kept each = r.update(c, m, body);
            if (body.has("branch") && body.get("branch").isJsonObject()) {
                each.branchId = body.getAsJsonObject("branch").get("id").getAsInt();
            }
            return null;
        });
        r.route("DELETE " + base, (s, c, m, call) -> {
            Kept each = r.find(c, m, call.query("id"));
            synchronized (r) {
                r.kept.remove(each);
            }
            return null;
        });
        // municipality (hugim)
        r.route("GET " + base + "/municipality/initial", (s, c, m, call) -> {
            JsonObject answer = object("addressType", c.addressType);
            answer.add("branches", places(c.branches, null));
            return answer;
        });
        r.route("GET " + base + "/municipality/shifts", (s, c, m, call) -> {
            JsonArray shifts = new JsonArray();
            JsonArray favorite = new JsonArray();
            for (ShiftSeed shift : c.shifts) {
                shifts.add(shift(shift));
                if (r.favorites(m).shifts.contains(shift.id)) {
                    favorite.add(shift(shift));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("shifts", shifts);
            answer.add("favoriteShifts", favorite);
            return answer;
        });
        r.route("POST " + base + "/favoriteshifts", (s, c, m, call) -> {
            r.favorites(m).shifts.add(call.json().get("shiftId").getAsLong());
            return null;
        });
        r.route("DELETE " + base + "/favoriteshifts", (s, c, m, call) -> {
            r.favorites(m).shifts.remove(Long.valueOf(call.query("shiftId")));
            return null;
        });
        r.route("GET " + base + "/municipality/availabledates", (s, c, m, call) -> {
            ShiftSeed shift = r.shift(c, call.query("shiftId"));
            JsonObject answer = new JsonObject();
            answer.add("forwardDates", shift.isForward ? dates(c, shift) : new JsonArray());
            answer.add("backwardDates", shift.isBackward ? dates(c, shift) : new JsonArray());
            return answer;
        });
        r.route("POST " + base + "/municipality", (s, c, m, call) -> {
            JsonObject body = call.json();
            List<LocalDate> pickUps = days(body.getAsJsonArray("pickUpDates"));
            List<LocalDate> dropOffs = days(body.getAsJsonArray("dropOffDates"));
            require(!pickUps.isEmpty() || !dropOffs.isEmpty(), "The dates are required.");
            long shiftId = r.shift(c, text(body, "shiftId")).id;
            Set<LocalDate> all = new LinkedHashSet<>(pickUps);
            all.addAll(dropOffs);
            for (LocalDate day : all) {
                Kept each = r.record("municipality", c, m, shiftId, day, body);
                each.directions = new ArrayList<>();
                if (pickUps.contains(day)) each.directions.add(0);
                if (dropOffs.contains(day)) each.directions.add(1);
                r.keep(each);
            }
            return null;
        });
        r.route("GET " + base + "/municipality", (s, c, m, call) -> {
            Kept each = r.find(c, m, call.query("id"));
            JsonObject answer = r.information(c, each);
            answer.addProperty("date", each.date.toString());
            answer.addProperty("type", 1);
            answer.add("shift", shift(r.shift(c, String.valueOf(each.shiftId))));
            return answer;
        });
        r.route("PUT " + base + "/municipality", (s, c, m, call) -> {
            JsonObject body = call.json();
            Kept each = r.update(c, m, body);
            return null;
        });
        // army
        r.route("GET " + base + "/army/initial", (s, c, m, call) -> {
            JsonObject answer = object("addressType", c.addressType);
            answer.add("bases", places(c.bases, null));
            answer.add("stations", places(c.stations, null));
            return answer;
        });
        r.route("GET " + base + "/army/dates", (s, c, m, call) -> {
            Set<LocalDate> forward = new LinkedHashSet<>();
            Set<LocalDate> back = new LinkedHashSet<>();
            for (ShiftSeed shift : c.shifts) {
                for (LocalDate day : openDays(c, shift)) {
                    if (shift.isForward) forward.add(day);
                    if (shift.isBackward) back.add(day);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("forwardDates", dateArray(forward));
            answer.add("backDates", dateArray(back));
            return answer;
        });
        r.route("GET " + base + "/army/times", (s, c, m, call) -> {
            LocalDate day = Rides.day(call.query("date"));
            require(day != null, "The date is required.");
            int direction = Integer.parseInt(call.query("direction"));
            JsonArray answer = new JsonArray();
            for (ShiftSeed shift : c.shifts) {
                if (runs(shift, day) && (direction == 0 ? shift.isForward : shift.isBackward)) {
                    JsonObject time = object("shiftId", shift.id);
                    time.addProperty("time", direction == 0 ? shift.start : shift.end);
                    time.addProperty("available", !r.overlaps(c, m, shift, day, null));
                    answer.add(time);
                }
            }
            return answer;
        });
        r.route("GET " + base + "/army/list", (s, c, m, call) -> {
            JsonArray list = new JsonArray();
            for (Kept each : r.mine(c, m, "army")) {
                ShiftSeed shift = r.shift(c, String.valueOf(each.shiftId));
                int direction = each.directions.isEmpty() ? 0 : each.directions.get(0);
                JsonObject item = object("id", each.id);
                item.addProperty("direction", direction);
                item.addProperty("date", each.date.toString());
                item.addProperty("time", direction == 0 ? shift.start : shift.end);
                String baseName = name(c.bases, each.branchId);
                String home = each.pickUpStationId != null ? name(c.stations, each.pickUpStationId)
                        : each.pickUpAddress != null && each.pickUpAddress.isJsonObject()
                        ? text(each.pickUpAddress.getAsJsonObject(), "fullAddress") : null;
                item.addProperty("sourceTitle", direction == 0 ? home : baseName);
                item.addProperty("destinationTitle", direction == 0 ? baseName : home);
                item.addProperty("isEditable", true);
                item.addProperty("status", 0);
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("reservations", list);
            answer.addProperty("readonly", c.readonly);
            return answer;
        });
        r.route("GET " + base + "/army", (s, c, m, call) -> r.army(r.find(c, m, call.query("id"))));
        r.route("POST " + base + "/army", (s, c, m, call) -> {
            JsonObject body = call.json();
            Kept each = r.armyRecord(new Kept(), c, m, body);
            require(!r.overlaps(c, m, r.shift(c, String.valueOf(each.shiftId)), each.date, null),
                    "This time overlaps another reservation.");
            r.keep(each);
            return null;
        });
        r.route("PUT " + base + "/army", (s, c, m, call) -> {
            JsonObject body = call.json();
            r.armyRecord(r.find(c, m, text(body, "id")), c, m, body);
            return null;
        });
    }

    // ----- the answers -----------------------------------------------------------------------------

    private void route(String methodAndPath, Answer answer) {
        server.route(methodAndPath, call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            CustomerSeed customer = customers.getOrDefault(session.customerId, new CustomerSeed());
            try {
                JsonElement reply;
                synchronized (this) {
                    reply = answer.answer(session, customer, server.accounts().memberId(session), call);
                }
                call.reply(200, reply);
            } catch (Accounts.Refusal refusal) {
                call.reply(refusal.status, BackendServer.compositeError(refusal));
            }
        });
    }

    private Favorites favorites(long memberId) {
        return favorites.computeIfAbsent(memberId, id -> new Favorites());
    }

    private <T> JsonElement favorite(Set<T> favorites, T id, int maximum, String what) {
        if (!favorites.contains(id) && favorites.size() >= maximum) {
            throw new Accounts.Refusal(400, FAVORITE_LIMIT, "At most " + maximum + " favourite " + what + " can be kept.");
        }
        favorites.add(id);
        return null;
    }

    private JsonElement addresses(Accounts.Session session, CustomerSeed customer, long memberId, BackendServer.Call call) {
        JsonObject answer = new JsonObject();
        for (AddressSeed home : customer.homes) {
            if (home.memberId == memberId) {
                JsonObject address = object("fullAddress", home.fullAddress);
                address.addProperty("latitude", home.latitude);
                address.addProperty("longitude", home.longitude);
                answer.add("myAddress", address);
            }
        }
        JsonArray list = new JsonArray();
        favorites(memberId).addresses.forEach(list::add);
        answer.add("favoriteAddresses", list);
        return answer;
    }

    private JsonElement saveFavoriteAddress(Accounts.Session session, CustomerSeed customer, long memberId,
                                            BackendServer.Call call) throws IOException {
        JsonObject body = call.json();
        require(text(body, "fullAddress") != null, "The address is required.");
        List<JsonObject> addresses = favorites(memberId).addresses;
        if (addresses.size() >= MAX_FAVORITE_ADDRESSES) {
            throw new Accounts.Refusal(400, FAVORITE_LIMIT, "At most " + MAX_FAVORITE_ADDRESSES + " favourite addresses can be kept.");
        }
        JsonObject address = object("id", nextAddressId++);
        address.addProperty("fullAddress", text(body, "fullAddress"));
        address.add("latitude", body.get("latitude"));
        address.add("longitude", body.get("longitude"));
        addresses.add(address);
        return null;
    }

    private JsonElement stations(Accounts.Session session, CustomerSeed customer, long memberId, BackendServer.Call call) {
        JsonObject answer = new JsonObject();
        answer.add("stations", places(customer.stations, null));
        answer.add("favoriteStations", places(customer.stations, favorites(memberId).stations));
        return answer;
    }

    private ShiftSeed shift(CustomerSeed customer, String id) {
        for (ShiftSeed shift : customer.shifts) {
            if (String.valueOf(shift.id).equals(id)) {
                return shift;
            }
        }
        throw new Accounts.Refusal(400, MISSING_FIELD, "The shift is missing or not known.");
    }

    private Kept record(String kind, CustomerSeed customer, long memberId, long shiftId, LocalDate day, JsonObject body) {
        Kept each = new Kept();
        each.kind = kind;
        each.customerId = customer.customerId;
        each.memberId = memberId;
        each.shiftId = shiftId;
        each.date = day;
        each.branchId = body.has("branchId") ? body.get("branchId").getAsInt() : 0;
        takeRoute(each, body);
        return each;
    }

    private Kept armyRecord(Kept each, CustomerSeed customer, long memberId, JsonObject body) {
        each.kind = "army";
        each.customerId = customer.customerId;
        each.memberId = memberId;
        each.date = Rides.day(text(body, "date"));
        require(each.date != null && body.has("shiftId") && body.get("shiftId").getAsLong() != 0,
                "The date and time are required.");
        each.shiftId = body.get("shiftId").getAsLong();
        each.branchId = body.get("branchId").getAsInt();
        each.directions = new ArrayList<>(List.of(body.get("direction").getAsInt()));
        each.pickUpAddress = body.get("address");
        each.pickUpStationId = integer(body, "stationId");
        return each;
    }

    private void keep(Kept each) {
        each.id = String.valueOf(nextId++);
        kept.add(each);
    }

    private List<Kept> mine(CustomerSeed customer, long memberId, String kind) {
        List<Kept> list = new ArrayList<>();
        for (Kept each : kept) {
            if (each.customerId == customer.customerId && each.memberId == memberId && (kind == null || kind.equals(each.kind))) {
                list.add(each);
            }
        }
        list.sort((a, b) -> a.date.compareTo(b.date));
        return list;
    }

    private Kept find(CustomerSeed customer, long memberId, String id) {
        for (Kept each : mine(customer, memberId, null)) {
            if (each.id.equals(id)) {
                return each;
            }
        }
        throw new Accounts.Refusal(404, NOT_FOUND, "No reservation has this id.");
    }

    /** The shift's hours on the day meet those of another reservation of the member on that day. */
    private boolean overlaps(CustomerSeed customer, long memberId, ShiftSeed shift, LocalDate day, String exceptId) {
        LocalTime start = LocalTime.parse(shift.start);
        LocalTime end = LocalTime.parse(shift.end);
        for (Kept each : mine(customer, memberId, null)) {
            if (each.date.equals(day) && !each.id.equals(exceptId)) {
                ShiftSeed other = shift(customer, String.valueOf(each.shiftId));
                if (start.isBefore(LocalTime.parse(other.end)) && LocalTime.parse(other.start).isBefore(end)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject listItem(CustomerSeed customer, Kept each) {
        ShiftSeed shift = shift(customer, String.valueOf(each.shiftId));
        String branch = name(customer.branches, each.branchId);
        JsonObject item = object("id", each.id);
        item.addProperty("date", each.date.toString());
        item.addProperty("type", "army".equals(each.kind) ? 2 : "municipality".equals(each.kind) ? 1 : 0);
        item.addProperty("shiftName", shift.name);
        item.addProperty("startTime", shift.start + ":00");
        item.addProperty("endTime", shift.end + ":00");
        item.addProperty("isOvernight", false);
        if (each.directions.contains(0)) {
            item.addProperty("forwardSourceTitle", where(customer, each.pickUpAddress, each.pickUpStationId));
            item.addProperty("forwardDestinationTitle", branch);
        }
        if (each.directions.contains(1)) {
            item.addProperty("backSourceTitle", branch);
            item.addProperty("backDestinationTitle", where(customer, each.dropOffAddress, each.dropOffStationId));
        }
        item.addProperty("status", 0);
        item.addProperty("isEditable", !customer.readonly);
        return item;
    }

    private JsonObject information(CustomerSeed customer, Kept each) {
        JsonObject answer = object("id", each.id);
        JsonArray directions = new JsonArray();
        each.directions.forEach(directions::add);
        answer.add("directions", directions);
        answer.add("pickUpAddress", each.pickUpAddress);
        answer.add("dropOffAddress", each.dropOffAddress);
        answer.addProperty("pickUpStationId", each.pickUpStationId);
        answer.addProperty("dropOffStationId", each.dropOffStationId);
        JsonObject branch = object("id", each.branchId);
        branch.addProperty("name", name(customer.branches, each.branchId));
        answer.add("branch", branch);
        return answer;
    }

    private JsonObject army(Kept each) {
        JsonObject answer = object("id", each.id);
        answer.addProperty("direction", each.directions.isEmpty() ? 0 : each.directions.get(0));
        answer.addProperty("date", each.date.toString());
        answer.addProperty("shiftId", each.shiftId);
        answer.addProperty("branchId", each.branchId);
        answer.add("address", each.pickUpAddress);
        answer.addProperty("stationId", each.pickUpStationId);
        return answer;
    }

    private static String where(CustomerSeed customer, JsonElement address, Integer stationId) {
        if (stationId != null && stationId != 0) {
            return name(customer.stations, stationId);
        }
        return address != null && address.isJsonObject() ? text(address.getAsJsonObject(), "fullAddress") : null;
    }

    // ----- helpers ---------------------------------------------------------------------------------

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new Accounts.Refusal(400, MISSING_FIELD, message);
        }
    }

    private static String name(List<Place> places, int id) {
        for (Place place : places) {
            if (place.id == id) {
                return place.name;
            }
        }
        return null;
    }

    private static JsonArray places(List<Place> places, Set<Integer> only) {
        JsonArray answer = new JsonArray();
        for (Place place : places) {
            if (only == null || only.contains(place.id)) {
                JsonObject item = object("id", place.id);
                item.addProperty("name", place.name);
                answer.add(item);
            }
        }
        return answer;
    }

    private static JsonObject shift(ShiftSeed shift) {
        JsonObject answer = object("id", shift.id);
        answer.addProperty("name", shift.name);
        answer.addProperty("isForward", shift.isForward);
        answer.addProperty("isBackward", shift.isBackward);
        JsonArray days = new JsonArray();
        for (int day = 0; day < 7; day++) {
            JsonObject item = object("dayOfWeek", day);
            if (shift.activeDays.contains(day)) {
                item.addProperty("startTime", shift.start + ":00");
                item.addProperty("endTime", shift.end + ":00");
            }
            item.addProperty("isOvernight", false);
            days.add(item);
        }
        answer.add("days", days);
        return answer;
    }

    private static boolean runs(ShiftSeed shift, LocalDate day) {
        int weekDay = day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue();
        return shift.activeDays.contains(weekDay);
    }

    /** The days from tomorrow, as far ahead as the customer allows, on which the shift runs. */
    private static List<LocalDate> openDays(CustomerSeed customer, ShiftSeed shift) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        for (int i = 1; i <= customer.daysAhead; i++) {
            if (runs(shift, today.plusDays(i))) {
                days.add(today.plusDays(i));
            }
        }
        return days;
    }

    private static JsonArray dates(CustomerSeed customer, ShiftSeed shift) {
        return dateArray(openDays(customer, shift));
    }

    private static JsonArray dateArray(Iterable<LocalDate> days) {
        JsonArray answer = new JsonArray();
        days.forEach(day -> answer.add(day + "T00:00:00"));
        return answer;
    }

    /** The app's dates, as its Gson writes them (no date format is set for requests). */
    private static List<LocalDate> days(JsonArray dates) {
        List<LocalDate> days = new ArrayList<>();
        if (dates != null) {
            for (JsonElement date : dates) {
                days.add(new Gson().fromJson(date, Date.class).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
            }
        }
        return days;
    }

    private static List<Integer> list(JsonElement array) {
        List<Integer> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(each -> list.add(each.getAsInt()));
        }
        return list;
    }

    private static Integer integer(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : null;
    }

    private static String text(JsonObject object, String name) {
        return BackendServer.text(object, name);
    }

    private static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            object.addProperty(name, (Boolean) value);
        } else {
            object.addProperty(name, (String) value);
        }
        return object;
    }
}
