// Backend replacement for the app's server API, which can't be reached here: the ride list's search and check-in (not coming is a ride change, RideChanges), and live ride statuses on the hub.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Search narrows the day's rides (GetRides) by name, route number, driver or car; a check-in and a
 * not-coming are kept by Rides and show in the next GetRides. Every few seconds the statuses of
 * today's rides are compared with the last ones seen, and each change (a ride starting or
 * finishing) is pushed to the hub's clients as UpdateRideStatus.
 */
final class RideList {

    private RideList() {
    }

    static void addRoutes(BackendServer server) {
        Rides rides = server.rides();

        server.route("GET /api/mobile/ride/searchrides", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            LocalDate day = Rides.day(call.query("date"));
            String text = call.query("q");
            if (day == null || text == null) {
                call.reply(400, BackendServer.compositeError(new Accounts.Refusal(400, 400, "The date or the search text is missing.")));
                return;
            }
            String status = call.query("approvalStatus");
            Integer approval = status == null || status.isEmpty() ? null : Integer.valueOf(status.trim());
            String pattern = text.trim().toLowerCase(Locale.ROOT);
            JsonArray ids = new JsonArray();
            for (JsonElement element : rides.ridesOf(session.customerId, session.roleId, server.accounts().memberId(session), day, approval)) {
                JsonObject ride = element.getAsJsonObject();
                JsonObject info = ride.getAsJsonObject("rideInfo");
                String words = String.join(" ", BackendServer.text(ride, "name"),
                        BackendServer.text(ride.getAsJsonObject("routeInfo"), "number"),
                        BackendServer.text(info, "driver"), BackendServer.text(info, "carNumber"));
                if (words.toLowerCase(Locale.ROOT).contains(pattern)) {
                    ids.add(ride.get("rideId"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("value", ids);
            answer.addProperty("success", true);
            call.reply(200, answer);
        });

        // A passenger reports getting on (checkIn true) or off, on the ride's day; refused for a
        // ride the passenger is not on that day.
        server.route("POST /api/mobile/monitoring/checkinpassenger", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            JsonObject body = call.json();
            long rideId = body.get("rideId").getAsLong();
            long memberId = body.get("memberId").getAsLong();
            Rides.RouteSeed route = rides.routeOf(rideId);
            LocalDate day = Rides.dayOf(rideId);
            String refusal = null;
            if (route == null || !rides.onDay.apply(route, day).passengers.contains(memberId)) {
                refusal = "The passenger is not on this ride.";
            } else if (!day.equals(LocalDate.now())) {
                refusal = "Check-in is open on the day of the ride only.";
            }
            if (refusal != null) {
                call.reply(400, BackendServer.compositeError(new Accounts.Refusal(400, 400, refusal)));
                return;
            }
            rides.checkIn(rideId, memberId, body.has("checkIn") && body.get("checkIn").getAsBoolean());
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            call.reply(200, answer);
        });

        Map<Long, String> seen = new HashMap<>(rides.statuses(LocalDate.now()));
        Timer watcher = new Timer("ride-status", true);
        watcher.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!server.hub().isAlive()) {
                    cancel();
                    return;
                }
                rides.statuses(LocalDate.now()).forEach((rideId, status) -> {
                    if (!status.equals(seen.put(rideId, status))) {
                        JsonObject update = new JsonObject();
                        update.addProperty("Id", rideId);
                        update.addProperty("Status", status);
                        server.hub().send("UpdateRideStatus", update.toString());
                    }
                });
            }
        }, 5_000, 5_000);
    }
}
