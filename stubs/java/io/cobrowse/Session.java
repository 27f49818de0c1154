// Stand-in for the Cobrowse SDK's Session, which no registry serves: only the members this app calls.
package io.cobrowse;

/**
 * A screen-sharing session: the code an agent types to join it, and whether it was activated or ended.
 */
public class Session {

    private final String code;
    private String state = "pending";

    Session(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    /**
     * Accepts the session; the callback, when given, receives this session.
     */
    public void activate(Callback<Error, Session> callback) {
        state = "active";
        if (callback != null) {
            callback.call(null, this);
        }
    }

    /**
     * Ends the session; the callback, when given, receives this session.
     */
    public void end(Callback<Error, Session> callback) {
        state = "ended";
        if (callback != null) {
            callback.call(null, this);
        }
    }
}
