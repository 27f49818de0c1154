// Backend replacement for the app's server API, which can't be reached here: a ride's details, map paths, changes, approvals, marks and accompany hours.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The details of a day's ride of a seed route, made from its stations (minutes after the ride's
 * start, passengers by member id), its path points and its changes and comments. It keeps what
 * the app sends: approvals by change id, passenger marks by ride and member, accompany hours by
 * ride.
 */
final class RideDetails {

    private static final DateTimeFormatter SERVER_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int CAR_SOURCE = 1;
    private static final int APPROVED = 1;
    private static final int REJECTED = 2;

    static final class StationSeed {
        int id;
        String name;
        String address;
        double lat;
        double lng;
        /** Minutes after the ride's start. */
        int minutes;
        List<Long> passengers;
    }

    static final class AuditSeed {
        int rideAuditLogId;
        int changeType;
        String newValue;
        String comment;
        /** "yyyy-MM-dd". */
        String periodStart;
        String periodEnd;
        List<Integer> activeDays;
        /** Null for a change that needs no approval, else 0 (waiting). */
        Integer approveStatus;
    }

    static final class CommentSeed {
        long commentId;
        String commentText;
        String startDate;
        String endDate;
    }

    private final BackendServer server;
    private final Map<Integer, Integer> approvals = new ConcurrentHashMap<>();
    private final Map<String, Boolean> marks = new ConcurrentHashMap<>();
    private final Map<Long, LocalDateTime> accompanyStarts = new ConcurrentHashMap<>();
    private final Map<Long, String> accompanyDurations = new ConcurrentHashMap<>();
    private final Set<Long> followed = ConcurrentHashMap.newKeySet();

    RideDetails(BackendServer server) {
        this.server = server;
        // A client that follows a ride (Monitor) gets its occupancy and the car's position now,
        // and the occupancy again whenever a mark changes it.
        server.hub().on("Monitor", arguments -> {
            long rideId = arguments.get(0).getAsLong();
            Rides.RouteSeed route = server.rides().routeOf(rideId);
            if (route != null) {
                followed.add(rideId);
                sendOccupancy(rideId);
                JsonArray now = path(rideId, route, true).getAsJsonArray("coordinates");
                if (now.size() > 0) {
                    JsonObject point = now.get(0).getAsJsonObject();
                    JsonObject position = new JsonObject();
                    position.addProperty("SourceType", CAR_SOURCE);
                    position.addProperty("MemberId", route.driverMemberId);
                    position.add("Latitude", point.get("latitude"));
                    position.add("Longitude", point.get("longitude"));
                    position.add("LocatedAt", point.get("locatedAt"));
                    server.hub().send("ReceiveCoordinates", position.toString());
                }
            }
        });
        server.route("GET /api/mobile/ride/details", call -> withRide(call, call.query("rideId"), (session, rideId, route) ->
                call.reply(200, details(rideId, route))));
        server.route("GET /api/mobile/ride/getridemonitoredpaths", call -> withRide(call, call.query("rideId"), (session, rideId, route) -> {
            JsonArray paths = new JsonArray();
            if (route.driverMemberId != 0) {
                paths.add(path(rideId, route, false));
            }
            call.reply(200, value(paths));
        }));
        // The car's position now, for each asked member that drives or escorts the ride.
        server.route("GET /api/coordinates/get", call -> withRide(call, call.query("rideId"), (session, rideId, route) -> {
            JsonArray positions = new JsonArray();
            for (String p : call.queryAll("p")) {
                long member = Long.parseLong(p);
                if (member != 0 && (member == route.driverMemberId || member == route.accompanyMemberId)) {
                    JsonObject position = path(rideId, route, true);
                    position.addProperty("memberId", member);
                    positions.add(position);
                }
            }
            call.reply(200, positions);
        }));
        server.route("POST /api/mobile/routesaudit/get", call -> {
            if (call.session() == null) {
                call.unauthorized();
                return;
            }
            JsonArray audits = new JsonArray();
            for (JsonElement routeId : call.jsonArray()) {
                Rides.RouteSeed route = server.rides().route(routeId.getAsLong());
                for (AuditSeed audit : route == null ? List.<AuditSeed>of() : route.audits) {
                    audits.add(audit(route, audit));
                }
            }
            call.reply(200, value(audits));
        });
        server.route("GET /api/mobile/activities/gettempcomments", call -> {
            Rides.RouteSeed route = server.rides().route(Long.parseLong(call.query("routeId")));
            LocalDate day = Rides.day(call.query("activeDate"));
            call.reply(200, route == null || day == null ? new JsonArray() : comments(route, day));
        });
        server.route("POST /api/mobile/approval/save", this::approve);
        server.route("POST /api/mobile/monitoring/markpassenger", call -> {
            JsonObject body = call.json();
            withRide(call, BackendServer.text(body, "rideId"), (session, rideId, route) -> {
                long member = body.get("memberId").getAsLong();
                if (session.roleId != Rides.ACCOMPANY_ROLE && session.roleId != Rides.DRIVER_ROLE) {
                    refuse(call, 403, "Only the ride's escort or driver marks passengers.");
                } else if (!route.passengers.contains(member)) {
                    refuse(call, 404, "The passenger is not on this ride.");
                } else {
                    String key = rideId + ":" + member;
                    if (body.has("picked") && !body.get("picked").isJsonNull()) {
                        marks.put(key, body.get("picked").getAsBoolean());
                    } else {
                        marks.remove(key);
                    }
                    if (followed.contains(rideId)) {
                        sendOccupancy(rideId);
                    }
                    call.reply(200, null);
                }
            });
        });
        server.route("POST /api/mobile/accompanytime/start/*", call -> withRide(call, call.lastPathSegment(), (session, rideId, route) -> {
            if (!escorts(session, route)) {
                refuse(call, 403, "Only the ride's escort records its hours.");
                return;
            }
            accompanyStarts.put(rideId, LocalDateTime.now());
            accompanyDurations.remove(rideId);
            call.reply(200, null);
        }));
        server.route("POST /api/mobile/accompanytime/end", call -> {
            JsonObject body = call.json();
            withRide(call, BackendServer.text(body, "rideId"), (session, rideId, route) -> {
                String duration = BackendServer.text(body, "Duration");
                if (!escorts(session, route)) {
                    refuse(call, 403, "Only the ride's escort records its hours.");
                } else if (accompanyStarts.remove(rideId) == null) {
                    refuse(call, 400, "The accompany time was not started.");
                } else if (duration == null || !duration.matches("\\d{2,}:\\d{2}:\\d{2}")) {
                    refuse(call, 400, "The duration is not valid.");
                } else {
                    accompanyDurations.put(rideId, duration);
                    call.reply(200, null);
                }
            });
        });
    }

    interface RideCall {
        void handle(Accounts.Session session, long rideId, Rides.RouteSeed route) throws IOException;
    }

    /** The route's temporary comments in force on the day. */
    static JsonArray comments(Rides.RouteSeed route, LocalDate day) {
        JsonArray comments = new JsonArray();
        for (CommentSeed seed : route.comments) {
            if (!day.isBefore(LocalDate.parse(seed.startDate)) && !day.isAfter(LocalDate.parse(seed.endDate))) {
                JsonObject comment = new JsonObject();
                comment.addProperty("commentId", seed.commentId);
                comment.addProperty("routeId", route.routeId);
                comment.addProperty("commentText", seed.commentText);
                comment.addProperty("startDate", seed.startDate + "T00:00:00");
                comment.addProperty("endDate", seed.endDate + "T00:00:00");
                comments.add(comment);
            }
        }
        return comments;
    }

    private void withRide(BackendServer.Call call, String rideIdText, RideCall handler) throws IOException {
        Accounts.Session session = call.session();
        if (session == null) {
            call.unauthorized();
            return;
        }
        long rideId = rideIdText == null ? 0 : Long.parseLong(rideIdText.trim());
        Rides.RouteSeed route = server.rides().routeOf(rideId);
        if (route == null || route.customerId != session.customerId) {
            refuse(call, 404, "The ride was not found.");
            return;
        }
        handler.handle(session, rideId, route);
    }

    private boolean escorts(Accounts.Session session, Rides.RouteSeed route) {
        return session.roleId == Rides.ACCOMPANY_ROLE && server.accounts().memberId(session) == route.accompanyMemberId;
    }

    /** A driver or a manager approves or rejects a waiting change, as the member of its token. */
    private void approve(BackendServer.Call call) throws IOException {
        Accounts.Session session = call.session();
        if (session == null) {
            call.unauthorized();
            return;
        }
        JsonObject body = call.json();
        int changeId = body.get("changeLogId").getAsInt();
        int state = body.get("approvalState").getAsInt();
        AuditSeed audit = null;
        Rides.RouteSeed route = null;
        for (Rides.RouteSeed each : server.rides().routes()) {
            for (AuditSeed seed : each.audits) {
                if (seed.rideAuditLogId == changeId) {
                    audit = seed;
                    route = each;
                }
            }
        }
        if (audit == null || audit.approveStatus == null || route.customerId != session.customerId) {
            refuse(call, 404, "The change was not found or needs no approval.");
        } else if (session.roleId == Rides.PASSENGER_ROLE || session.roleId == Rides.ACCOMPANY_ROLE
                || (session.roleId == Rides.DRIVER_ROLE && server.accounts().memberId(session) != route.driverMemberId)) {
            refuse(call, 403, "Only the ride's driver or a manager approves changes.");
        } else if (body.get("memberId").getAsLong() != server.accounts().memberId(session)) {
            refuse(call, 400, "The member does not match the signed-in user.");
        } else if (state != APPROVED && state != REJECTED) {
            refuse(call, 400, "The approval state is not valid.");
        } else {
            approvals.put(changeId, state);
            call.reply(200, null);
        }
    }

    private JsonObject details(long rideId, Rides.RouteSeed route) {
        LocalDate day = Rides.dayOf(rideId);
        // As it runs that day, with the manager's changes (RideChanges).
        route = server.rides().onDay.apply(route, day);
        JsonObject ride = Rides.rideOf(route, day);
        LocalDateTime start = day.atTime(LocalTime.parse(route.start));
        JsonObject details = new JsonObject();
        details.addProperty("rideId", rideId);
        details.addProperty("routeId", route.routeId);
        details.addProperty("customerId", route.customerId);
        details.addProperty("name", route.name);
        details.add("startTime", ride.get("startTime"));
        details.add("endTime", ride.get("endTime"));
        details.add("status", ride.get("status"));
        details.addProperty("direction", route.direction);
        details.addProperty("passengersCount", server.rides().passengersOn(route, day).size());
        details.addProperty("carId", route.carId);
        details.addProperty("carNumber", route.carNumber);
        details.addProperty("shuttleCompanyName", route.shuttleCompany);
        details.add("shuttleCompanyContacts", new JsonArray());
        details.addProperty("hasAccompany", route.accompanyMemberId != 0);
        details.addProperty("isQRScanActive", route.qrScanActive);
        if (route.carCapacity != null) {
            details.addProperty("carCapacity", String.valueOf(route.carCapacity));
        }
        details.addProperty("carOccupancy", String.valueOf(occupancy(rideId)));
        if (route.driverMemberId != 0) {
            details.add("driver", person(route.driverMemberId, route.driver));
        }
        JsonArray stations = new JsonArray();
        JsonArray waypoints = new JsonArray();
        StringBuilder polyline = new StringBuilder();
        double[] last = {0, 0};
        String target = route.stations.isEmpty() ? null : route.stations.get(route.stations.size() - 1).name;
        for (StationSeed seed : route.stations) {
            JsonObject station = new JsonObject();
            station.addProperty("id", seed.id);
            station.addProperty("name", seed.name);
            station.addProperty("address", seed.address);
            station.addProperty("lat", seed.lat);
            station.addProperty("lng", seed.lng);
            station.addProperty("active", true);
            station.addProperty("arrivalTime", start.plusMinutes(seed.minutes).format(SERVER_DATE_TIME));
            JsonArray passengers = new JsonArray();
            for (long member : seed.passengers == null ? List.<Long>of() : seed.passengers) {
                JsonObject passenger = person(member, null);
                passenger.addProperty("active", true);
                passenger.addProperty("targetName", target);
                passenger.addProperty("amount", 1);
                passenger.add("parents", new JsonArray());
                Boolean picked = marks.get(rideId + ":" + member);
                if (picked != null) {
                    passenger.addProperty("picked", picked);
                }
                passengers.add(passenger);
            }
            station.addProperty("passengersCount", passengers.size());
            station.add("passengers", passengers);
            stations.add(station);
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("latitude", seed.lat);
            waypoint.addProperty("longitude", seed.lng);
            waypoint.addProperty("stopover", true);
            waypoints.add(waypoint);
            last = encode(polyline, last, seed.lat, seed.lng);
        }
        details.add("stations", stations);
        details.add("waypoints", waypoints);
        if (polyline.length() > 0) {
            JsonArray encoded = new JsonArray();
            encoded.add(polyline.toString());
            details.addProperty("encodedPolyline", encoded.toString());
        }
        if (route.accompanyMemberId != 0) {
            JsonObject accompany = person(route.accompanyMemberId, route.accompany);
            if (!route.stations.isEmpty()) {
                accompany.addProperty("sourceStationId", route.stations.get(0).id);
                accompany.addProperty("destinationStationId", route.stations.get(route.stations.size() - 1).id);
            }
            accompany.addProperty("trackedTime", accompanyDurations.get(rideId));
            details.add("accompany", accompany);
        }
        return details;
    }

    /** The passengers marked picked on the ride. */
    private long occupancy(long rideId) {
        return marks.entrySet().stream().filter(mark -> mark.getKey().startsWith(rideId + ":") && mark.getValue()).count();
    }

    private void sendOccupancy(long rideId) {
        JsonObject occupancy = new JsonObject();
        occupancy.addProperty("CarOccupancy", occupancy(rideId));
        server.hub().send("CarOccupancy", occupancy.toString());
    }

    /** Id, name and phone contacts of a seed member; the given name when the seed has no user. */
    private JsonObject person(long memberId, String name) {
        JsonObject member = server.accounts().member(memberId);
        JsonObject person = new JsonObject();
        person.addProperty("id", memberId);
        JsonArray contacts = new JsonArray();
        if (member != null) {
            person.addProperty("name", BackendServer.text(member, "firstName") + " " + BackendServer.text(member, "lastName"));
            for (JsonElement contact : member.has("contacts") ? member.getAsJsonArray("contacts") : new JsonArray()) {
                JsonObject phone = new JsonObject();
                phone.add("contact", contact.getAsJsonObject().get("value"));
                contacts.add(phone);
            }
        } else {
            person.addProperty("name", name);
        }
        person.add("contacts", contacts);
        return person;
    }

    /**
     * The car's path up to now: the seed path spread evenly over the ride's time, all of it after
     * the end, none before the start. Only its last point when lastOnly.
     */
    private JsonObject path(long rideId, Rides.RouteSeed route, boolean lastOnly) {
        LocalDate day = Rides.dayOf(rideId);
        LocalDateTime start = day.atTime(LocalTime.parse(route.start));
        long seconds = Duration.between(start, day.atTime(LocalTime.parse(route.end))).getSeconds();
        int points = route.path.size();
        long elapsed = Duration.between(start, LocalDateTime.now()).getSeconds();
        int reached = elapsed < 0 || points == 0 ? 0 : (int) Math.min(points, 1 + elapsed * (points - 1) / Math.max(1, seconds));
        JsonArray coordinates = new JsonArray();
        for (int i = lastOnly ? Math.max(0, reached - 1) : 0; i < reached; i++) {
            JsonObject point = new JsonObject();
            point.addProperty("latitude", route.path.get(i)[0]);
            point.addProperty("longitude", route.path.get(i)[1]);
            point.addProperty("locatedAt", start.plusSeconds(points < 2 ? 0 : i * seconds / (points - 1)).format(SERVER_DATE_TIME));
            coordinates.add(point);
        }
        JsonObject path = new JsonObject();
        path.addProperty("sourceType", CAR_SOURCE);
        path.addProperty("memberId", route.driverMemberId);
        path.add("coordinates", coordinates);
        return path;
    }

    private JsonObject audit(Rides.RouteSeed route, AuditSeed seed) {
        JsonObject audit = new JsonObject();
        audit.addProperty("rideAuditLogId", seed.rideAuditLogId);
        audit.addProperty("routeId", route.routeId);
        audit.addProperty("changeType", seed.changeType);
        audit.addProperty("newValue", seed.newValue);
        audit.addProperty("comment", seed.comment);
        audit.addProperty("periodStart", seed.periodStart + "T00:00:00");
        audit.addProperty("periodEnd", seed.periodEnd + "T00:00:00");
        audit.addProperty("createDate", seed.periodStart + "T00:00:00");
        JsonArray days = new JsonArray();
        (seed.activeDays == null ? route.activeDays : seed.activeDays).forEach(days::add);
        audit.add("activeDays", days);
        audit.addProperty("approveStatus", seed.approveStatus == null ? null : approvals.getOrDefault(seed.rideAuditLogId, seed.approveStatus));
        return audit;
    }

    /** Google's encoded polyline format: the point's difference from the last, 5 decimals. */
    private static double[] encode(StringBuilder out, double[] last, double lat, double lng) {
        for (long delta : new long[]{Math.round(lat * 1e5) - Math.round(last[0] * 1e5), Math.round(lng * 1e5) - Math.round(last[1] * 1e5)}) {
            long value = delta < 0 ? ~(delta << 1) : delta << 1;
            while (value >= 0x20) {
                out.append((char) ((0x20 | (value & 0x1f)) + 63));
                value >>= 5;
            }
            out.append((char) (value + 63));
        }
        return new double[]{lat, lng};
    }

    private static JsonObject value(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("value", items);
        answer.addProperty("success", true);
        return answer;
    }

    private static void refuse(BackendServer.Call call, int status, String message) throws IOException {
        call.reply(status, BackendServer.compositeError(new Accounts.Refusal(status, status, message)));
    }
}
