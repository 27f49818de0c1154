// Replacement for the Planhat end-user API, which can't be reached here: companies made from the seed customers, end users kept in memory.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths PlanhatConnector calls (GET companies, GET endusers of a company, POST a new end user,
 * PUT an end user), served beside the app's API when the connector is pointed here. Each seed
 * customer is a company whose externalId is its GUID.
 */
public final class Planhat {

    private static final Map<BackendServer, Planhat> BY_SERVER = Collections.synchronizedMap(new IdentityHashMap<>());

    private final JsonArray companies = new JsonArray();
    private final Map<String, JsonObject> endUsers = Collections.synchronizedMap(new LinkedHashMap<>());

    /** The Planhat part of the given backend replacement. */
    public static Planhat of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    static void addRoutes(BackendServer server, List<Accounts.CustomerSeed> customers) {
        Planhat planhat = new Planhat();
        BY_SERVER.put(server, planhat);
        for (Accounts.CustomerSeed customer : customers) {
            JsonObject company = new JsonObject();
            company.addProperty("_id", "company" + customer.customerId);
            company.addProperty("name", customer.customerName);
            company.addProperty("externalId", customer.customerGuid);
            planhat.companies.add(company);
        }
        server.route("GET /companies", call -> call.reply(200, planhat.companies));
        server.route("GET /endusers", call -> {
            JsonArray answer = new JsonArray();
            for (JsonObject user : planhat.endUsers()) {
                if (call.query("c") == null || call.query("c").equals(BackendServer.text(user, "companyId"))) {
                    answer.add(user);
                }
            }
            call.reply(200, answer);
        });
        server.route("POST /endusers", call -> {
            JsonObject user = call.json();
            user.addProperty("_id", "enduser" + (planhat.endUsers.size() + 1));
            planhat.endUsers.put(user.get("_id").getAsString(), user);
            call.reply(200, user);
        });
        // The app sends the end user it read, with its _id, to /endusers/<that _id>.
        server.route("PUT /endusers/*", call -> {
            JsonObject user = call.json();
            String id = BackendServer.text(user, "_id");
            if (id == null || !planhat.endUsers.containsKey(id)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "No end user " + id);
                call.reply(404, answer);
                return;
            }
            planhat.endUsers.put(id, user);
            call.reply(200, user);
        });
    }

    /** The end users, oldest first. */
    public List<JsonObject> endUsers() {
        synchronized (endUsers) {
            return new ArrayList<>(endUsers.values());
        }
    }
}
