// Stand-in for the Intercom SDK's Registration (see Intercom.java for why): only the members this app calls.
package io.intercom.android.sdk.identity;

/**
 * Identifies a known user by the app's user id.
 */
public class Registration {

    private String userId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }
}
