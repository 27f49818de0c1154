// Backend replacement for the app's server API, which can't be reached here: a local HTTP server for the account and ride calls.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the paths of iShiftApiService on 127.0.0.1 from the data in backend-seed.json. The seed
 * is read from the system property backendstub.seed, else stubs/backend-seed.json under the working
 * directory (the project root for mvn test and the start command), else /backend-seed.json on the
 * class path. Paths match without regard to case, as on the real server.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 18080;

    /**
     * One line the app sent to /WriteLog, with the user of its token (null when it had none).
     */
    public static final class LogEntry {
        public final String level;
        public final String message;
        public final String userName;

        LogEntry(String level, String message, String userName) {
            this.level = level;
            this.message = message;
            this.userName = userName;
        }

        @Override
        public String toString() {
            return level + " " + userName + " " + message;
        }
    }

    interface Handler {
        void handle(Call call) throws IOException;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Accounts accounts;
    private final Rides rides;
    private final Hub hub = new Hub();
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<LogEntry> logEntries = Collections.synchronizedList(new ArrayList<>());
    private final List<String> healthStatements = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> languages = new ConcurrentHashMap<>();
    private volatile boolean verbose;
    private FoodPlans foodPlans;

    private BackendServer(Accounts accounts, Rides rides, int port) throws IOException {
        this.accounts = accounts;
        this.rides = rides;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backendstub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        addAccountRoutes();
        addRideRoutes();
        hub.addRoutes(this);
        RideList.addRoutes(this);
        new RideDetails(this);
        JoinRides.addRoutes(this);
    }

    public static BackendServer start(int port) throws IOException {
        Accounts.Seed seed = loadSeed();
        BackendServer backend = new BackendServer(new Accounts(seed), new Rides(seed.rides), port);
        new RideChanges(backend, seed.rideChanges);
        Monitoring.addRoutes(backend, seed.monitoringTasks);
        Planhat.addRoutes(backend, seed.customers);
        backend.foodPlans = new FoodPlans(backend, seed.idffood);
        Reservations.addRoutes(backend, seed.reservations);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        hub.stop();
        executor.shutdownNow();
    }

    /** Serves METHOD PATH (the path in lower case) with the handler; for the route files beside this one. */
    void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    Accounts accounts() {
        return accounts;
    }

    Rides rides() {
        return rides;
    }

    /** The kitchen's food plans, as saved. */
    public FoodPlans foodPlans() {
        return foodPlans;
    }

    /** The SignalR hub: send(target, arguments...) invokes target on every connected client. */
    public Hub hub() {
        return hub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Lines received by /WriteLog, oldest first. */
    public List<LogEntry> logEntries() {
        synchronized (logEntries) {
            return new ArrayList<>(logEntries);
        }
    }

    /** User names that saved a health statement, in order. */
    public List<String> healthStatements() {
        synchronized (healthStatements) {
            return new ArrayList<>(healthStatements);
        }
    }

    /** The language last sent to UserLanguage by this user, or null. */
    public String userLanguage(String userName) {
        return languages.get(userName.trim().toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        backend.verbose = true;
        System.out.println("backendstub listening on http://127.0.0.1:" + backend.port() + "/");
        new CountDownLatch(1).await();
    }

    // ----- account endpoints -----------------------------------------------------------------------

    private void addAccountRoutes() {
        routes.put("POST /token", this::token);

        routes.put("GET /api/mobile/user/forgotpassword", call -> {
            try {
                accounts.forgotPassword(call.query("userName"));
                call.reply(200, null);
            } catch (Accounts.Refusal refusal) {
                call.reply(refusal.status, compositeError(refusal));
            }
        });

        routes.put("GET /api/mobile/user/validatecode", call -> call.reply(200,
                accounts.validateCode(call.query("userName"), call.query("code"), call.query("deviceId"))));

        routes.put("POST /api/mobile/user/setnewpassword", call -> {
            JsonObject body = call.json();
            try {
                accounts.setPassword(text(body, "userName"), text(body, "password"), text(body, "token"));
                call.reply(200, null);
            } catch (Accounts.Refusal refusal) {
                JsonObject error = new JsonObject();
                error.addProperty("code", refusal.code);
                error.addProperty("description_", refusal.getMessage());
                JsonArray errors = new JsonArray();
                errors.add(error);
                JsonObject answer = new JsonObject();
                answer.add("errors", errors);
                call.reply(refusal.status, answer);
            }
        });

        routes.put("POST /api/mobile/manage/userinfo", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("value", accounts.userInfo(session));
            answer.addProperty("success", true);
            call.reply(200, answer);
        });

        routes.put("POST /api/mobile/manage/userlanguage", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            String language = call.query("language");
            if (language == null || language.trim().isEmpty()) {
                call.reply(400, compositeError(new Accounts.Refusal(400, 400, "The language is missing.")));
                return;
            }
            languages.put(session.userName.toLowerCase(Locale.ROOT), language.trim());
            call.reply(200, null);
        });

        routes.put("POST /api/mobile/healthstatement/save", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            healthStatements.add(session.userName);
            call.reply(200, null);
        });

        // Logs are taken with or without a valid token: the app also logs before anyone signs in,
        // and a 401 here would send it to the login screen.
        routes.put("POST /writelog", call -> {
            JsonObject body = call.json();
            Accounts.Session session = call.session();
            logEntries.add(new LogEntry(text(body, "Level"), text(body, "Message"),
                    session == null ? null : session.userName));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            call.reply(200, answer);
        });
    }

    // ----- ride endpoints --------------------------------------------------------------------------

    private void addRideRoutes() {
        // The rides of the requested day (date is "yyyy-MM-ddTHH:mm:ss"; only the day counts) that
        // the token's member sees in its role and customer.
        routes.put("GET /api/mobile/ride/getrides", call -> {
            Accounts.Session session = call.session();
            if (session == null) {
                call.unauthorized();
                return;
            }
            LocalDate day = Rides.day(call.query("date"));
            if (day == null) {
                call.reply(400, compositeError(new Accounts.Refusal(400, 400, "The date is missing or not valid.")));
                return;
            }
            String approvalStatus = call.query("approvalStatus");
            Integer approval;
            try {
                approval = approvalStatus == null || approvalStatus.isEmpty() ? null : Integer.valueOf(approvalStatus.trim());
            } catch (NumberFormatException e) {
                call.reply(400, compositeError(new Accounts.Refusal(400, 400, "The approval status is not valid.")));
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("value", rides.ridesOf(session.customerId, session.roleId, accounts.memberId(session), day, approval));
            answer.addProperty("success", true);
            call.reply(200, answer);
        });
    }

    /**
     * Every /token grant the app sends. A refusal has the LoginPasswordError shape the app reads
     * (code, description_) next to the OAuth error keys.
     */
    private void token(Call call) throws IOException {
        String grantType = call.form("grant_type");
        if (call.form("client_id") == null || call.form("client_id").isEmpty()) {
            call.reply(400, oauthError("invalid_client", "The client id is missing."));
            return;
        }
        try {
            JsonObject answer;
            if ("password".equals(grantType)) {
                answer = accounts.passwordGrant(call.form("userName"), call.form("password"), call.form("device_id"));
            } else if ("refresh_token".equals(grantType)) {
                answer = accounts.refreshGrant(call.form("refresh_token"), call.form("device_id"));
            } else if ("switch_customer_role".equals(grantType) || "switch_child".equals(grantType)) {
                Accounts.Session session = call.session();
                if (session == null) {
                    call.unauthorized();
                    return;
                }
                answer = "switch_child".equals(grantType)
                        ? accounts.switchChild(session, call.form("child_id"), call.form("device_id"))
                        : accounts.switchCustomerRole(session, call.form("customer_id"), call.form("role_id"));
            } else {
                call.reply(400, oauthError("unsupported_grant_type", "The grant type is not supported."));
                return;
            }
            call.reply(200, answer);
        } catch (Accounts.Refusal refusal) {
            JsonObject error = oauthError("invalid_grant", refusal.getMessage());
            error.addProperty("code", refusal.code);
            error.addProperty("description_", refusal.getMessage());
            error.addProperty("categoryDescription", "Login");
            call.reply(400, error);
        }
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return answer;
    }

    /** The CompositeError shape: {"errors":[{"code":"2101","description":"..."}]}. */
    static JsonObject compositeError(Accounts.Refusal refusal) {
        JsonObject error = new JsonObject();
        error.addProperty("code", String.valueOf(refusal.code));
        error.addProperty("description", refusal.getMessage());
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    // ----- plumbing --------------------------------------------------------------------------------

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, accounts);
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String key = exchange.getRequestMethod() + " " + path.toLowerCase(Locale.ROOT);
        // A route ending in "/*" serves each path one segment below it.
        Handler handler = routes.getOrDefault(key, routes.get(key.replaceAll("/[^/]*$", "/*")));
        try {
            if (handler == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("message", "No HTTP resource was found that matches the request URI.");
                call.reply(404, answer);
            } else {
                handler.handle(call);
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "The request body is not valid: " + e.getMessage());
            call.reply(400, answer);
        } catch (RuntimeException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "An error has occurred: " + e);
            call.reply(500, answer);
        } finally {
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                        + exchange.getResponseCode());
            }
            exchange.close();
        }
    }

    /**
     * One request: its query, form fields, JSON body and bearer session, and the reply.
     */
    static final class Call {
        private final HttpExchange exchange;
        private final Accounts accounts;
        private final Map<String, String> query;
        private String body;
        private Map<String, String> form;

        Call(HttpExchange exchange, Accounts accounts) {
            this.exchange = exchange;
            this.accounts = accounts;
            this.query = decode(exchange.getRequestURI().getRawQuery());
        }

        String query(String name) {
            return query.get(name);
        }

        HttpExchange exchange() {
            return exchange;
        }

        /** Every value of a repeated query name (p=3&p=7). */
        List<String> queryAll(String name) {
            List<String> values = new ArrayList<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    values.add(URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8));
                }
            }
            return values;
        }

        String lastPathSegment() {
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            return path.substring(path.lastIndexOf('/') + 1);
        }

        JsonArray jsonArray() throws IOException {
            return JsonParser.parseString(body()).getAsJsonArray();
        }

        String form(String name) throws IOException {
            if (form == null) {
                form = decode(body());
            }
            return form.get(name);
        }

        JsonObject json() throws IOException {
            String text = body();
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        Accounts.Session session() {
            return accounts.session(exchange.getRequestHeaders().getFirst("Authorization"));
        }

        void unauthorized() throws IOException {
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Authorization has been denied for this request.");
            reply(401, answer);
        }

        void reply(int status, JsonElement answer) throws IOException {
            byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            if (answer != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        private String body() throws IOException {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return body;
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> values = new HashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return values;
            }
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return values;
        }
    }

    private static Accounts.Seed loadSeed() throws IOException {
        String configured = System.getProperty("backendstub.seed");
        Path file = Paths.get(configured != null ? configured : "stubs/backend-seed.json");
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, Accounts.Seed.class);
            }
        }
        InputStream resource = BackendServer.class.getResourceAsStream("/backend-seed.json");
        if (resource == null) {
            throw new IOException("No backend seed: set -Dbackendstub.seed or run from the project root ("
                    + file.toAbsolutePath() + " is missing)");
        }
        try (Reader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Accounts.Seed.class);
        }
    }
}
