// Stand-in for the Cobrowse SDK, which no registry serves: only the members this app calls.
package io.cobrowse;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Entry point of the screen-sharing SDK. It keeps the licence, delegate and custom data it is given.
 * The screen-sharing service cannot be reached from this build, so no session request ever arrives;
 * createSession makes a session with a six-digit code here and gives it to its callback on the main
 * thread, half a second later.
 */
public class CobrowseIO {

    /**
     * Told about changes to the sessions the SDK knows of.
     */
    public interface Delegate {

        void sessionDidUpdate(Session session);

        void sessionDidEnd(Session session);
    }

    /**
     * A delegate that is also asked to accept or refuse an agent's request to share the screen.
     */
    public interface SessionRequestDelegate extends Delegate {

        void handleSessionRequest(android.app.Activity activity, Session session);
    }

    private static CobrowseIO instance;

    private Delegate delegate;
    private String license;
    private Application application;
    private final Map<String, Object> customData = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();

    private CobrowseIO() {
    }

    public static CobrowseIO instance() {
        if (instance == null) {
            instance = new CobrowseIO();
        }
        return instance;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void license(String license) {
        this.license = license;
    }

    public void start(Application application) {
        this.application = application;
    }

    /**
     * Replaces the user and device data sent along with sessions.
     */
    public void customData(Map<String, Object> data) {
        customData.clear();
        customData.putAll(data);
    }

    public void createSession(Callback<Error, Session> callback) {
        Session session = new Session(String.format("%06d", new Random().nextInt(1000000)));
        sessions.add(session);
        // As from the service, the session comes back after a short while, not within the call.
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.call(null, session), 500);
    }

    public String license() {
        return license;
    }

    public Map<String, Object> customData() {
        return new HashMap<>(customData);
    }

    /** The sessions created so far, oldest first. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions);
    }
}
