package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import backendstub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * What the job tests share: a fresh backend replacement per test, the host, and the steps that
 * log a user in through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppHost host = new AppHost();
    protected BackendServer server;

    @org.junit.Rule
    public org.junit.rules.TestWatcher dump = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            System.out.println("FAILED " + d.getMethodName() + " " + host.shown() + "\n  " + host.texts());
            server.logEntries().forEach(l -> System.out.println("  LOG " + l));
        }
    };

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        Logger.getLogger("").setLevel(Level.WARNING);
        // A device where location was allowed before.
        shadowOf(AppHost.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        server = BackendServer.start(AppStart.apiPort());
    }

    @After
    public void tearDown() {
        // The screens go first, so that no reply failing on the stopped server reaches them.
        host.close();
        server.stop();
    }

    protected String screen() {
        return host.current().getClass().getSimpleName();
    }

    protected boolean shows(String text) {
        return host.texts().stream().anyMatch(t -> t.equals(text) || t.endsWith("] " + text));
    }

    /** The screen is reached, once the server's replies have come back. */
    protected void assertScreen(String activity) {
        host.waitFor(() -> screen().equals(activity));
        assertEquals(activity, screen());
    }

    protected void assertShows(String text) {
        assertTrue(text + " in " + host.texts(), host.waitFor(() -> shows(text)));
    }

    /** Launches the app and sends the user name and password from the login screen. */
    protected void enter(String user, String password) {
        host.launch();
        host.click("bt_login_select_login");
        host.type("et_user_id_login", user);
        host.type("et_password_login", password);
        host.click("bt_login_login");
    }

    protected void acceptTerms() {
        host.click("su_agreeCB");
        host.click("su_continueTxt");
    }

    protected void logIn(String user, String password) {
        enter(user, password);
        acceptTerms();
        assertScreen("HomeActivity");
    }
}
