// Stand-in for the Intercom SDK, for a chat service that cannot be reached here: only the members this app calls.
// The served intercom-sdk 14.0.0 needs its whole Compose tree, whose POMs name AARs without their type and whose
// resources Debian's aapt cannot link. This client keeps the user attributes and registration it is given and
// counts the messenger openings, and does nothing remote: no event or user data leaves the app.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat client: one per process, reached through client() after initialize.
 */
public class Intercom {

    /**
     * Whether the in-app launcher button is shown.
     */
    public enum Visibility {
        VISIBLE,
        GONE
    }

    private static Intercom client;

    private Application application;
    private String apiKey;
    private String appId;
    private Registration registration;
    private final Map<String, Object> userAttributes = new HashMap<>();
    private final Map<String, Object> customAttributes = new HashMap<>();
    private Visibility launcherVisibility = Visibility.GONE;
    private int messengerOpenings;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        Intercom intercom = client();
        intercom.application = application;
        intercom.apiKey = apiKey;
        intercom.appId = appId;
    }

    public static synchronized Intercom client() {
        if (client == null) {
            client = new Intercom();
        }
        return client;
    }

    /**
     * Makes the current user an anonymous one: no registration.
     */
    public void registerUnidentifiedUser() {
        registration = null;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    /**
     * Adds the given attributes to the current user's, replacing those of the same name.
     */
    public void updateUser(UserAttributes attributes) {
        userAttributes.putAll(attributes.getAttributes());
        customAttributes.putAll(attributes.getCustomAttributes());
    }

    public void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    /**
     * The messenger is the remote chat's screen, so it is only counted here.
     */
    public void displayMessenger() {
        messengerOpenings++;
    }

    /**
     * Events go to the remote chat service only, so none is recorded here.
     */
    public void logEvent(String eventName) {
    }

    /**
     * Forgets the current user: its registration and attributes.
     */
    public void logout() {
        registration = null;
        userAttributes.clear();
        customAttributes.clear();
    }

    /** The registered user's id, or null for an anonymous user. */
    public String userId() {
        return registration == null ? null : registration.getUserId();
    }

    /** The current user's standard and custom attributes. */
    public Map<String, Object> attributes() {
        Map<String, Object> all = new HashMap<>(userAttributes);
        all.putAll(customAttributes);
        return all;
    }

    public int messengerOpenings() {
        return messengerOpenings;
    }
}
