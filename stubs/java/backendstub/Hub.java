// Backend replacement for the app's SignalR hubs (mobileHub, MobileDashboardHub), which can't be reached here: negotiate, WebSocket and the JSON hub protocol.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoWSD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The smallest hub the SignalR Java client accepts. The client negotiates at the backend's own
 * port, which sends it here (a negotiate answer with a "url"); here it negotiates again and opens
 * a WebSocket on the same path. Messages are JSON, each ended by the record separator 0x1e: the
 * handshake is answered with {}, pings both ways keep the connection, and invocations go to every
 * connected client of every hub path.
 */
public final class Hub extends NanoWSD {

    private static final String RS = "\u001e";
    private static final String[] HUBS = {"mobileHub", "MobileDashboardHub"};

    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
    private final Map<String, Consumer<JsonArray>> handlers = new ConcurrentHashMap<>();
    private final Timer pinger = new Timer("hub-ping", true);
    private final Gson gson = new Gson();

    Hub() throws IOException {
        super("127.0.0.1", 0);
        start(0, true);
        // The client drops a connection that has been silent for 30 seconds.
        pinger.schedule(new TimerTask() {
            @Override
            public void run() {
                broadcast("{\"type\":6}");
            }
        }, 10_000, 10_000);
    }

    /** The backend's negotiate paths answer with this hub's address on the same path. */
    void addRoutes(BackendServer server) {
        for (String name : HUBS) {
            server.route("POST /" + name.toLowerCase() + "/negotiate", call -> {
                JsonObject answer = new JsonObject();
                answer.addProperty("url", "http://127.0.0.1:" + getListeningPort() + "/" + name);
                call.reply(200, answer);
            });
        }
    }

    /** Invokes target with the arguments on every connected client. */
    public void send(String target, Object... arguments) {
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("target", target);
        message.add("arguments", gson.toJsonTree(arguments));
        broadcast(message.toString());
    }

    /** Calls the handler with the arguments of each invocation of target that a client sends. */
    public void on(String target, Consumer<JsonArray> handler) {
        handlers.put(target, handler);
    }

    /** The clients connected now (past the handshake). */
    public int clients() {
        return connections.size();
    }

    @Override
    public void stop() {
        pinger.cancel();
        super.stop();
    }

    private void broadcast(String message) {
        for (Connection connection : connections) {
            connection.write(message);
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        if (session.getMethod() == Method.POST && session.getUri().endsWith("/negotiate")) {
            String id = UUID.randomUUID().toString();
            JsonObject transport = new JsonObject();
            transport.addProperty("transport", "WebSockets");
            JsonArray formats = new JsonArray();
            formats.add("Text");
            formats.add("Binary");
            transport.add("transferFormats", formats);
            JsonArray transports = new JsonArray();
            transports.add(transport);
            JsonObject answer = new JsonObject();
            answer.addProperty("negotiateVersion", 1);
            answer.addProperty("connectionId", id);
            answer.addProperty("connectionToken", id);
            answer.add("availableTransports", transports);
            return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession session) {
        return new Connection(session);
    }

    private final class Connection extends WebSocket {
        private boolean handshaken;

        Connection(IHTTPSession session) {
            super(session);
        }

        void write(String message) {
            try {
                send(message + RS);
            } catch (IOException e) {
                connections.remove(this);
            }
        }

        @Override
        protected void onOpen() {
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            // The Java client sends its JSON in binary frames.
            for (String part : new String(frame.getBinaryPayload(), StandardCharsets.UTF_8).split(RS)) {
                if (part.trim().isEmpty()) {
                    continue;
                }
                JsonObject message = JsonParser.parseString(part).getAsJsonObject();
                if (!handshaken) {
                    handshaken = true;
                    write("{}");
                    connections.add(this);
                    continue;
                }
                int type = message.get("type").getAsInt();
                if (type == 1) {
                    Consumer<JsonArray> handler = handlers.get(message.get("target").getAsString());
                    if (handler != null) {
                        handler.accept(message.getAsJsonArray("arguments"));
                    }
                    if (message.has("invocationId")) {
                        JsonObject completion = new JsonObject();
                        completion.addProperty("type", 3);
                        completion.add("invocationId", message.get("invocationId"));
                        write(completion.toString());
                    }
                } else if (type == 7) {
                    connections.remove(this);
                }
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            connections.remove(this);
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            connections.remove(this);
        }
    }
}
