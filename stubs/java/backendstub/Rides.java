// Backend replacement for the app's server API, which can't be reached here: the rides of the seed routes.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The seed holds routes, not rides: each route runs on its active week days between its first
 * and last date, and a day's ride is made from the route when that day is asked for. A ride's id
 * is the route id times 100000 plus the day (days since 1970-01-01), so it names its route and
 * day. Times are local times of the machine the server runs on, as the app reads them.
 */
final class Rides {

    static final int ACCOMPANY_ROLE = 10;
    static final int PASSENGER_ROLE = 16;
    static final int DRIVER_ROLE = 27;

    static final long RIDE_ID_FACTOR = 100_000L;
    private static final DateTimeFormatter SERVER_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    // Statuses as the app's status_* strings read them.
    static final String STATUS_NEW = "New";
    static final String STATUS_ONGOING = "Ongoing";
    static final String STATUS_FINISHED = "Finished";

    /**
     * A route of the seed "rides" section. activeDays count from Sunday = 0, as the app does.
     */
    static final class RouteSeed {
        long routeId;
        int customerId;
        /** The customer's branch (department) the route serves; only routes with one are open to join (JoinRides). */
        Integer branchId;
        String name;
        String number;
        int direction;
        /** Start and end of each ride, "HH:mm". */
        String start;
        String end;
        List<Integer> activeDays = new ArrayList<>();
        /** First and last day the route runs, "yyyy-MM-dd". */
        String firstDate;
        String lastDate;
        long shuttleCompanyId;
        String shuttleCompany;
        long driverMemberId;
        String driver;
        long carId;
        String carNumber;
        Integer carCapacity;
        long accompanyMemberId;
        String accompany;
        boolean needAccompany;
        /** Member ids of the passengers. */
        List<Long> passengers = new ArrayList<>();
        /** Changes to a locked route are refused; a status set here replaces the one of the clock. */
        boolean locked;
        String status;
        /** The ride details' part (RideDetails.java): stations, path, changes and comments. */
        List<RideDetails.StationSeed> stations = new ArrayList<>();
        List<double[]> path = new ArrayList<>();
        List<RideDetails.AuditSeed> audits = new ArrayList<>();
        List<RideDetails.CommentSeed> comments = new ArrayList<>();
        /** Passengers check in by scanning the driver's QR code. */
        boolean qrScanActive;
    }

    private final List<RouteSeed> routes;
    /** The route as it runs on the day, after the changes made to it; set by RideChanges. */
    java.util.function.BiFunction<RouteSeed, LocalDate, RouteSeed> onDay = (route, day) -> route;
    /** Passengers' check-ins by ride id, then member id: true on the ride, false reported off. */
    private final Map<Long, Map<Long, Boolean>> checkIns = new HashMap<>();

    Rides(List<RouteSeed> routes) {
        this.routes = routes == null ? new ArrayList<>() : routes;
    }

    /**
     * The rides of one day that the member sees in the role: a passenger the rides it is on, a
     * driver or an escort the rides it works, any other role every ride of its customer. A given
     * approval status keeps only rides with a change in that status; the seed routes have none.
     */
    synchronized JsonArray ridesOf(int customerId, int roleId, long memberId, LocalDate day, Integer approvalStatus) {
        JsonArray rides = new JsonArray();
        if (approvalStatus != null) {
            return rides;
        }
        for (RouteSeed route : routes) {
            if (route.customerId != customerId || !runsOn(route, day)) {
                continue;
            }
            RouteSeed onTheDay = onDay.apply(route, day);
            if (!sees(onTheDay, roleId, memberId) && !(roleId == PASSENGER_ROLE && joined(route, day).contains(memberId))) {
                continue;
            }
            JsonObject ride = ride(onTheDay, day);
            Boolean checkIn = checkIns.getOrDefault(ride.get("rideId").getAsLong(), Map.of()).get(memberId);
            if (checkIn != null) {
                ride.addProperty("checkIn", checkIn);
            }
            rides.add(ride);
        }
        return rides;
    }

    synchronized List<RouteSeed> routes() {
        return new ArrayList<>(routes);
    }

    /** The ride of a route on a day, as the ride list sends it. */
    static JsonObject rideOf(RouteSeed route, LocalDate day) {
        return ride(route, day);
    }

    /** The route of a ride id when the route runs on the ride's day, else null. */
    synchronized RouteSeed routeOf(long rideId) {
        for (RouteSeed route : routes) {
            if (route.routeId == rideId / RIDE_ID_FACTOR && runsOn(route, dayOf(rideId))) {
                return route;
            }
        }
        return null;
    }

    static LocalDate dayOf(long rideId) {
        return LocalDate.ofEpochDay(rideId % RIDE_ID_FACTOR);
    }

    /** The statuses of the rides of one day by this machine's clock, by ride id. */
    synchronized Map<Long, String> statuses(LocalDate day) {
        Map<Long, String> statuses = new HashMap<>();
        for (RouteSeed route : routes) {
            if (runsOn(route, day)) {
                statuses.put(route.routeId * RIDE_ID_FACTOR + day.toEpochDay(),
                        status(day.atTime(LocalTime.parse(route.start)), day.atTime(LocalTime.parse(route.end))));
            }
        }
        return statuses;
    }

    synchronized void checkIn(long rideId, long memberId, boolean onRide) {
        checkIns.computeIfAbsent(rideId, id -> new HashMap<>()).put(memberId, onRide);
    }

    /** The route with that id, or null. */
    synchronized RouteSeed route(long routeId) {
        return routes.stream().filter(r -> r.routeId == routeId).findFirst().orElse(null);
    }

    /**
     * The date part of the app's date parameter ("yyyy-MM-ddTHH:mm:ss"), or null when it has none.
     */
    static LocalDate day(String date) {
        if (date == null || date.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(date.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean runsOn(RouteSeed route, LocalDate day) {
        if (route.firstDate != null && day.isBefore(LocalDate.parse(route.firstDate))) {
            return false;
        }
        if (route.lastDate != null && day.isAfter(LocalDate.parse(route.lastDate))) {
            return false;
        }
        // DayOfWeek counts Monday = 1 to Sunday = 7; the app counts Sunday = 0 to Saturday = 6.
        int weekDay = day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue();
        return route.activeDays.contains(weekDay);
    }

    private static boolean sees(RouteSeed route, int roleId, long memberId) {
        switch (roleId) {
            case PASSENGER_ROLE:
                return route.passengers.contains(memberId);
            case DRIVER_ROLE:
                return route.driverMemberId == memberId;
            case ACCOMPANY_ROLE:
                return route.accompanyMemberId == memberId;
            default:
                return true;
        }
    }

    private static JsonObject ride(RouteSeed route, LocalDate day) {
        LocalDateTime start = day.atTime(LocalTime.parse(route.start));
        LocalDateTime end = day.atTime(LocalTime.parse(route.end));
        long rideId = route.routeId * RIDE_ID_FACTOR + day.toEpochDay();

        JsonObject ride = new JsonObject();
        ride.addProperty("rideId", rideId);
        ride.addProperty("routeId", route.routeId);
        ride.addProperty("direction", route.direction);
        ride.addProperty("startTime", start.format(SERVER_DATE_TIME));
        ride.addProperty("endTime", end.format(SERVER_DATE_TIME));
        ride.addProperty("name", route.name);
        ride.addProperty("status", route.status != null ? route.status : status(start, end));
        ride.addProperty("delayTime", 0);
        ride.addProperty("numberOfPassengers", route.passengers.size());
        ride.addProperty("isRegularRide", false);
        ride.addProperty("isFavorite", false);
        ride.addProperty("isQRScanActive", route.qrScanActive);
        if (route.carCapacity != null) {
            ride.addProperty("carCapacity", String.valueOf(route.carCapacity));
        }

        JsonObject routeInfo = new JsonObject();
        routeInfo.addProperty("number", route.number);
        if (route.firstDate != null) {
            routeInfo.addProperty("startDate", route.firstDate + "T00:00:00");
        }
        if (route.lastDate != null) {
            routeInfo.addProperty("endDate", route.lastDate + "T00:00:00");
        }
        JsonArray activeDays = new JsonArray();
        route.activeDays.forEach(activeDays::add);
        routeInfo.add("activeDays", activeDays);
        ride.add("routeInfo", routeInfo);

        JsonObject rideInfo = new JsonObject();
        rideInfo.addProperty("rideId", rideId);
        rideInfo.addProperty("shuttleCompanyId", route.shuttleCompanyId);
        rideInfo.addProperty("isSelfShuttleCompany", false);
        rideInfo.addProperty("shuttleCompany", route.shuttleCompany);
        rideInfo.addProperty("driverId", route.driverMemberId);
        rideInfo.addProperty("driver", route.driver);
        rideInfo.addProperty("carId", route.carId);
        rideInfo.addProperty("carNumber", route.carNumber);
        rideInfo.addProperty("accompanyId", route.accompanyMemberId);
        rideInfo.addProperty("accompany", route.accompany);
        rideInfo.addProperty("needAccompany", route.needAccompany);
        rideInfo.addProperty("hasAccompany", route.accompanyMemberId != 0);
        ride.add("rideInfo", rideInfo);

        JsonObject changes = new JsonObject();
        changes.add("changes", new JsonArray());
        changes.addProperty("approvalWaitedCount", 0);
        changes.addProperty("approvedCount", 0);
        ride.add("changes", changes);

        JsonObject activities = new JsonObject();
        activities.add("tempComments", RideDetails.comments(route, day));
        ride.add("activities", activities);
        return ride;
    }

    /**
     * New before the start, ongoing until the end, finished after it, by this machine's clock.
     */
    private static String status(LocalDateTime start, LocalDateTime end) {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        if (now.isBefore(start)) {
            return STATUS_NEW;
        }
        return now.isBefore(end) ? STATUS_ONGOING : STATUS_FINISHED;
    }

    // ----- joined rides (JoinRides) ----------------------------------------------------------------

    /** Passengers who joined one ride (a route on one day), by ride id. */
    private final Map<Long, Set<Long>> joinedByRide = new HashMap<>();

    static boolean runs(RouteSeed route, LocalDate day) {
        return runsOn(route, day);
    }

    static long rideId(RouteSeed route, LocalDate day) {
        return route.routeId * RIDE_ID_FACTOR + day.toEpochDay();
    }

    synchronized Set<Long> joined(RouteSeed route, LocalDate day) {
        return new HashSet<>(joinedByRide.getOrDefault(rideId(route, day), Set.of()));
    }

    /** The route's own passengers and those who joined that day's ride. */
    synchronized Set<Long> passengersOn(RouteSeed route, LocalDate day) {
        Set<Long> passengers = new HashSet<>(route.passengers);
        passengers.addAll(joined(route, day));
        return passengers;
    }

    synchronized void join(RouteSeed route, LocalDate day, long memberId) {
        joinedByRide.computeIfAbsent(rideId(route, day), id -> new HashSet<>()).add(memberId);
    }
}
