// Backend replacement for the app's server API, which can't be reached here: searching rides to join, joining one, and the army search.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

/**
 * Rides open to join, found by branch, day, time and distance from an address to the route's
 * nearest station; joining keeps the passenger on that day's ride. Only routes with a branch
 * (their seed branchId) are open to join; a station's time is the ride's start plus its minutes.
 */
final class JoinRides {

    static final int FORWARD = 120;
    static final int BACK = 121;
    // JoinListRequest.whenType, as Common.RidePeriod numbers them.
    static final int BY_DEPARTURE_TIME = 1;
    static final int BY_ARRIVAL_TIME = 2;
    // Common.AllTrackStatusBit.
    static final int STATUS_FINISHED = 1;
    static final int STATUS_ONGOING = 4;
    /** The army search takes rides that arrive (or leave) within this long of the asked time. */
    static final int ARMY_TIME_WINDOW_MINUTES = 60;

    private static final DateTimeFormatter SERVER_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Accounts accounts;
    private final Rides rides;

    private JoinRides(Accounts accounts, Rides rides) {
        this.accounts = accounts;
        this.rides = rides;
    }

    static void addRoutes(BackendServer server) {
        JoinRides join = new JoinRides(server.accounts(), server.rides());
        server.route("GET /api/mobile/branches/list", call -> join.withSession(call, session -> {
            JsonArray branches = new JsonArray();
            for (JsonElement department : join.departments(session)) {
                JsonObject branch = new JsonObject();
                branch.add("id", department.getAsJsonObject().get("departmentId"));
                branch.add("name", department.getAsJsonObject().get("name"));
                branches.add(branch);
            }
            JsonObject answer = new JsonObject();
            answer.add("branches", branches);
            answer.add("favoritesBranches", new JsonArray());
            call.reply(200, answer);
        }));
        server.route("GET /api/mobile/branch/getlist", call -> join.withSession(call,
                session -> call.reply(200, join.departments(session))));
        server.route("POST /api/mobile/ride/joinlist", call -> join.withSession(call,
                session -> call.reply(200, join.joinList(session, call.json()))));
        server.route("PUT /api/mobile/route/change/joinride", call -> join.withSession(call, session -> {
            join.join(session, call.json());
            call.reply(200, null);
        }));
        server.route("POST /api/mobile/ride/getclosestrides", call -> join.withSession(call, session -> {
            JsonObject answer = new JsonObject();
            answer.add("value", join.closestRides(session, call.json()));
            answer.addProperty("success", true);
            call.reply(200, answer);
        }));
    }

    interface SessionHandler {
        void handle(Accounts.Session session) throws java.io.IOException, Accounts.Refusal;
    }

    private void withSession(BackendServer.Call call, SessionHandler handler) throws java.io.IOException {
        Accounts.Session session = call.session();
        if (session == null) {
            call.unauthorized();
            return;
        }
        try {
            handler.handle(session);
        } catch (Accounts.Refusal refusal) {
            call.reply(refusal.status, BackendServer.compositeError(refusal));
        }
    }

    private JsonArray departments(Accounts.Session session) {
        JsonObject member = accounts.userInfo(session).getAsJsonObject("member");
        return member.has("departments") ? member.getAsJsonArray("departments") : new JsonArray();
    }

    /** The rides of the day the passenger is not on yet, full ones with no free seats. */
    private JsonArray joinList(Accounts.Session session, JsonObject request) throws Accounts.Refusal {
        LocalDateTime date = dateTime(BackendServer.text(request, "date"));
        if (date == null) {
            throw new Accounts.Refusal(400, 400, "The date is missing or not valid.");
        }
        LocalDate day = date.toLocalDate();
        int whenType = request.has("whenType") ? request.get("whenType").getAsInt() : 0;
        LocalDateTime from = dateTime(BackendServer.text(request, "timeFrom"));
        LocalDateTime to = dateTime(BackendServer.text(request, "timeTo"));
        long memberId = accounts.memberId(session);
        JsonArray found = new JsonArray();
        for (Rides.RouteSeed route : rides.routes()) {
            if (route.branchId == null || route.customerId != session.customerId || !Rides.runs(route, day)
                    || !inBranch(route, request.get("branchId").getAsInt())
                    || direction(route) != request.get("routeDirection").getAsInt()
                    || rides.passengersOn(route, day).contains(memberId)) {
                continue;
            }
            LocalDateTime start = day.atTime(LocalTime.parse(route.start));
            LocalDateTime end = day.atTime(LocalTime.parse(route.end));
            LocalDateTime timed = whenType == BY_DEPARTURE_TIME ? start : whenType == BY_ARRIVAL_TIME ? end : null;
            if (timed != null && from != null && to != null && (timed.isBefore(from) || timed.isAfter(to))) {
                continue;
            }
            RideDetails.StationSeed nearest = nearest(route.stations, request.get("latitude").getAsDouble(), request.get("longitude").getAsDouble());
            if (nearest == null || meters(nearest, request.get("latitude").getAsDouble(),
                    request.get("longitude").getAsDouble()) > request.get("maxDistance").getAsInt()) {
                continue;
            }
            JsonObject ride = new JsonObject();
            ride.addProperty("rideId", Rides.rideId(route, day));
            ride.addProperty("rideStatus", status(start, end));
            ride.addProperty("routeName", route.name);
            ride.addProperty("startDateTime", start.format(SERVER_DATE_TIME));
            ride.addProperty("endDateTime", end.format(SERVER_DATE_TIME));
            ride.addProperty("availableSeats", freeSeats(route, day));
            ride.addProperty("seatsCount", route.carCapacity == null ? 0 : route.carCapacity);
            found.add(ride);
        }
        return found;
    }

    /** Keeps the passenger on the ride; refuses a ride it is on already and a full one. */
    private void join(Accounts.Session session, JsonObject request) throws Accounts.Refusal {
        JsonObject value = request.has("value") ? request.getAsJsonObject("value") : new JsonObject();
        long rideId = value.has("rideId") ? value.get("rideId").getAsLong() : 0;
        Rides.RouteSeed route = route(session, rideId);
        if (route == null || !request.has("routeId") || request.get("routeId").getAsLong() != route.routeId) {
            throw new Accounts.Refusal(400, 1201, "The ride was not found.");
        }
        LocalDate day = Rides.dayOf(rideId);
        int stationId = value.has("passengerStationId") ? value.get("passengerStationId").getAsInt() : 0;
        if (route.stations.stream().noneMatch(station -> station.id == stationId)) {
            throw new Accounts.Refusal(400, 1202, "The station is not on this ride.");
        }
        long memberId = accounts.memberId(session);
        synchronized (rides) {
            if (rides.passengersOn(route, day).contains(memberId)) {
                throw new Accounts.Refusal(400, 1203, "The passenger is already on this ride.");
            }
            if (freeSeats(route, day) <= 0) {
                throw new Accounts.Refusal(400, 1204, "The ride has no free seats.");
            }
            rides.join(route, day, memberId);
        }
    }

    /**
     * The army search: rides of the base (branch) on the day, in the direction, with a station
     * within distanceLimit meters of the source; with an expected time, only rides that arrive
     * (towards the base) or leave (from it) within an hour of it. Each carries its nearest station.
     */
    private JsonArray closestRides(Accounts.Session session, JsonObject request) throws Accounts.Refusal {
        LocalDateTime date = dateTime(BackendServer.text(request, "date"));
        if (date == null) {
            throw new Accounts.Refusal(400, 400, "The date is missing or not valid.");
        }
        LocalDate day = date.toLocalDate();
        LocalDateTime expected = dateTime(BackendServer.text(request, "expectedArrivals"));
        JsonObject source = request.has("sourceStationCoords") ? request.getAsJsonObject("sourceStationCoords") : new JsonObject();
        double lat = source.has("latitude") ? source.get("latitude").getAsDouble() : 0;
        double lng = source.has("longitude") ? source.get("longitude").getAsDouble() : 0;
        int direction = request.get("routeDirection").getAsInt();
        JsonArray found = new JsonArray();
        for (Rides.RouteSeed route : rides.routes()) {
            if (route.branchId == null || route.customerId != session.customerId || !Rides.runs(route, day)
                    || !inBranch(route, request.get("baseId").getAsInt()) || direction(route) != direction) {
                continue;
            }
            LocalDateTime start = day.atTime(LocalTime.parse(route.start));
            LocalDateTime end = day.atTime(LocalTime.parse(route.end));
            if (expected != null) {
                LocalDateTime timed = direction == FORWARD ? end : start;
                LocalTime asked = expected.toLocalTime();
                if (Math.abs(java.time.Duration.between(day.atTime(asked), timed).toMinutes()) > ARMY_TIME_WINDOW_MINUTES) {
                    continue;
                }
            }
            RideDetails.StationSeed nearest = nearest(route.stations, lat, lng);
            if (nearest == null || meters(nearest, lat, lng) > request.get("distanceLimit").getAsInt()) {
                continue;
            }
            JsonObject ride = new JsonObject();
            ride.addProperty("routeId", route.routeId);
            ride.addProperty("rideId", Rides.rideId(route, day));
            ride.addProperty("stationId", nearest.id);
            ride.addProperty("rideStatus", status(start, end));
            ride.addProperty("routeName", route.name);
            ride.addProperty("startDateTime", start.format(SERVER_DATE_TIME));
            ride.addProperty("endDateTime", end.format(SERVER_DATE_TIME));
            ride.addProperty("stationName", nearest.name);
            ride.addProperty("stationAddress", nearest.address);
            ride.addProperty("stationDateTime", start.plusMinutes(nearest.minutes).format(SERVER_DATE_TIME));
            ride.addProperty("distanceMeters", meters(nearest, lat, lng));
            found.add(ride);
        }
        return found;
    }

    private int freeSeats(Rides.RouteSeed route, LocalDate day) {
        return route.carCapacity == null ? 0 : Math.max(0, route.carCapacity - rides.passengersOn(route, day).size());
    }

    /** The ride's route, when it is the session's customer's and runs on the ride's day. */
    private Rides.RouteSeed route(Accounts.Session session, long rideId) {
        LocalDate day = Rides.dayOf(rideId);
        for (Rides.RouteSeed route : rides.routes()) {
            if (Rides.rideId(route, day) == rideId && route.customerId == session.customerId
                    && Rides.runs(route, day) && route.branchId != null) {
                return route;
            }
        }
        return null;
    }

    /** Branch 0 is the whole customer, as the app offers it under the customer's name. */
    private static boolean inBranch(Rides.RouteSeed route, int branchId) {
        return branchId == 0 || route.branchId == branchId;
    }

    /** The app's direction numbers: a route towards its branch (0) is Forward, away (1) Back. */
    private static int direction(Rides.RouteSeed route) {
        return route.direction == 0 ? FORWARD : BACK;
    }

    private static RideDetails.StationSeed nearest(List<RideDetails.StationSeed> stations, double lat, double lng) {
        RideDetails.StationSeed nearest = null;
        for (RideDetails.StationSeed station : stations) {
            if (nearest == null || meters(station, lat, lng) < meters(nearest, lat, lng)) {
                nearest = station;
            }
        }
        return nearest;
    }

    /** Great-circle distance in whole meters. */
    private static int meters(RideDetails.StationSeed station, double lat, double lng) {
        double dLat = Math.toRadians(station.lat - lat);
        double dLng = Math.toRadians(station.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(station.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) (6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static int status(LocalDateTime start, LocalDateTime end) {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        return now.isBefore(start) ? 0 : now.isBefore(end) ? STATUS_ONGOING : STATUS_FINISHED;
    }

    private static LocalDateTime dateTime(String text) {
        if (text == null || text.length() < 19) {
            return null;
        }
        try {
            return LocalDateTime.parse(text.substring(0, 19), SERVER_DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
