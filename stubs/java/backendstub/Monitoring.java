// Backend replacement for the app's server API, which can't be reached here: monitoring tasks, coordinates, device state and push tokens.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed's monitoring tasks (a route's ride of today, a member and role, the window of the day
 * when coordinates are asked for, and their interval), handed to the member's devices by
 * GetMonitoringTasks; and what the devices send back (coordinates, stops, battery level, GPS state,
 * push tokens), kept in order for reading back.
 */
public final class Monitoring {

    private static final DateTimeFormatter SERVER_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Map<BackendServer, Monitoring> BY_SERVER = Collections.synchronizedMap(new IdentityHashMap<>());

    static final class TaskSeed {
        int routeId;
        long memberId;
        int roleId;
        String from = "00:00";
        String to = "23:59";
        long intervalMillis = 5000;
    }

    private final List<TaskSeed> tasks;
    private final List<JsonObject> coordinates = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> stopped = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> batteryLevels = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> gpsStates = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> pushTokens = Collections.synchronizedList(new ArrayList<>());

    private Monitoring(List<TaskSeed> tasks) {
        this.tasks = tasks;
    }

    /** The monitoring part of the given backend replacement. */
    public static Monitoring of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    static void addRoutes(BackendServer server, List<TaskSeed> seed) {
        Monitoring monitoring = new Monitoring(seed);
        BY_SERVER.put(server, monitoring);
        server.route("GET /api/mobile/monitoring/getmonitoringtasks", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("value", monitoring.tasksOf(server.accounts().memberId(session)));
            answer.addProperty("success", true);
            call.reply(200, answer);
        });
        server.route("POST /savecoordinates", call -> monitoring.keep(call, monitoring.coordinates, false));
        server.route("POST /stopmonitoring", call -> {
            if (call.session() == null) {
                call.unauthorized();
                return;
            }
            monitoring.stopped.add(call.json().get("rideId").getAsLong());
            call.reply(200, null);
        });
        server.route("POST /api/mobile/monitoring/batterylevel", call -> monitoring.keep(call, monitoring.batteryLevels, true));
        server.route("POST /api/mobile/monitoring/gpsstate", call -> monitoring.keep(call, monitoring.gpsStates, true));
        server.route("POST /api/mobile/manage/resetpushtoken", call -> monitoring.keep(call, monitoring.pushTokens, false));
    }

    /** Keeps the body of a call with a valid token; answers with success or an empty 200. */
    private void keep(BackendServer.Call call, List<JsonObject> into, boolean answered) throws IOException {
        if (call.session() == null) {
            call.unauthorized();
            return;
        }
        into.add(call.json());
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        call.reply(200, answered ? answer : null);
    }

    /** The member's tasks whose window has not ended today, in the app's MonitoringTask shape. */
    private JsonArray tasksOf(long memberId) {
        JsonArray answer = new JsonArray();
        LocalDate today = LocalDate.now();
        for (TaskSeed seed : tasks) {
            LocalDateTime end = today.atTime(LocalTime.parse(seed.to));
            if (seed.memberId != memberId || !LocalDateTime.now().isBefore(end)) {
                continue;
            }
            long rideId = seed.routeId * Rides.RIDE_ID_FACTOR + today.toEpochDay();
            JsonArray intervals = new JsonArray();
            JsonObject interval = new JsonObject();
            interval.addProperty("StartDateTime", today.atTime(LocalTime.parse(seed.from)).format(SERVER_DATE_TIME));
            interval.addProperty("EndDateTime", end.format(SERVER_DATE_TIME));
            interval.addProperty("Interval", seed.intervalMillis);
            intervals.add(interval);
            JsonObject push = new JsonObject();
            push.addProperty("NotificationTypeId", 2);
            push.addProperty("Interval", intervals.toString());
            push.addProperty("MemberId", seed.memberId);
            push.addProperty("RideId", rideId);
            push.addProperty("RoleId", seed.roleId);
            push.addProperty("EndRideTime", end.format(SERVER_DATE_TIME));
            JsonObject task = new JsonObject();
            task.addProperty("memberId", seed.memberId);
            task.addProperty("rideId", rideId);
            task.addProperty("time", LocalDateTime.now().withNano(0).format(SERVER_DATE_TIME));
            task.addProperty("push", push.toString());
            answer.add(task);
        }
        return answer;
    }

    public List<JsonObject> coordinates() {
        return copy(coordinates);
    }

    public List<Long> stopped() {
        synchronized (stopped) {
            return new ArrayList<>(stopped);
        }
    }

    public List<JsonObject> batteryLevels() {
        return copy(batteryLevels);
    }

    public List<JsonObject> gpsStates() {
        return copy(gpsStates);
    }

    public List<JsonObject> pushTokens() {
        return copy(pushTokens);
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
