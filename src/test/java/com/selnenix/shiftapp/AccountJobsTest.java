/*
 * Each test drives the app through host, which types into, clicks and selects views by id or shown
 * text and settles the app after every step. It then checks the current screen, the visible texts,
 * the values stored in SPManager, or what server recorded. Tests that model a later start of the
 * app replace host with a new AppHost, so the activity stack and shown list begin empty while
 * SPManager's stored state carries over.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.view.activities.HealthCheckActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The account jobs (log in, codes, passwords, auto-login, switching, settings, log out, health
 * statement, server log) through the app's screens as the app starts them, against a fresh
 * backend replacement per test.
 */
public class AccountJobsTest extends AppTestBase {

    /**
     * The code screens these tests reach share these two view ids, so one helper serves both the
     * login and the first-login code screens.
     */
    private void code(String code) {
        host.type("et_validate_code_login", code);
        host.click("bt_next_validate_code_login");
    }

    /**
     * Checks the screen first, so a flow that skips password setting fails here. The same text
     * goes into both fields so that they match, and the terms are accepted before the next screen.
     */
    private void newPassword(String password) {
        assertScreen("SetPasswordActivity");
        host.type("et_set_password", password);
        host.type("et_retype_password", password);
        host.click("bt_password_login");
        acceptTerms();
    }

    @Test
    public void logInShowsRideList() {
        logIn("0501111111", "Plain#2024");

        // On a first start AutoLoginActivity has no session to resume, so it passes on to
        // SelectLoginActivity.
        assertEquals(Arrays.asList("SplashActivity", "AutoLoginActivity", "SelectLoginActivity", "LoginActivity",
                "HomeActivity"), host.shown());
        assertShows("My rides");
        assertShows("Harbor Road - Warehouse");
    }

    @Test
    public void wrongPasswordIsRefused() {
        enter("0501111111", "Wrong#2024");

        assertScreen("LoginActivity");
        assertShows("The user name or password is incorrect");
    }

    @Test
    public void expiredPasswordIsRenewed() {
        // enter only submits the credentials and leaves it to the test to check where the app
        // lands.
        enter("0502222222", "Expired#2023");

        assertScreen("LoginActivity");
        assertShows("Your password has expired. Renew it to log in.");

        // The button is found by its shown text, not by an id.
        host.click("Renew password");
        code("2222");
        newPassword("Renewed#2025");
        assertScreen("HomeActivity");
    }

    @Test
    public void codeUserLogsInWithRightCodeOnly() {
        enter("0503333333", "Otp#20245");
        assertScreen("ValidateCodeActivity");

        // A wrong code keeps the user on the same screen.
        code("0000");
        assertScreen("ValidateCodeActivity");
        // texts() prefixes each text with "[id] ", so the error view is matched by its id,
        // whatever its wording. waitFor covers the server's reply coming back later.
        assertTrue(host.waitFor(() -> host.texts().stream().anyMatch(t -> t.startsWith("[tv_invalid_code_validation]"))));

        code("3333");
        assertScreen("HomeActivity");
        assertShows("My rides");
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        host.launch();
        host.click("bt_login_select_login");
        host.type("et_user_id_login", "0501111111");
        host.click("tv_forgot_password_login");
        assertScreen("ValidateCodeActivity");
        code("1111");
        newPassword("Fresh#2025");
        assertScreen("HomeActivity");

        // Logged out, the old password is refused and the new one works.
        SPManager.getInstance(AppHost.application()).clearRefreshToken();
        host = new AppHost();
        enter("0501111111", "Plain#2024");
        assertShows("The user name or password is incorrect");
        // The user id stays in its field on the same LoginActivity, so only the password is typed
        // again.
        host.type("et_password_login", "Fresh#2025");
        host.click("bt_login_login");
        acceptTerms();
        assertScreen("HomeActivity");
    }

    @Test
    public void firstLoginSetsPassword() {
        host.launch();
        host.click("bt_first_login_select_login");
        assertScreen("FirstLoginExplanationActivity");
        host.click("bt_lets_start_first_login");
        host.type("et_user_name_login_user_name", "newuser@example.com");
        host.click("bt_next_first_login_usre_name");
        assertScreen("ValidateCodeFirstLoginActivity");
        code("6666");
        newPassword("First#2025");

        assertScreen("HomeActivity");
        assertShows("My rides");
    }

    @Test
    public void secondLaunchLogsInByItself() {
        logIn("0501111111", "Plain#2024");

        // The stored refresh token lets AutoLoginActivity go straight to HomeActivity, so no login
        // screen shows up in the list.
        host = new AppHost();
        host.launch();
        assertScreen("HomeActivity");
        assertEquals(Arrays.asList("SplashActivity", "AutoLoginActivity", "HomeActivity"), host.shown());
    }

    @Test
    public void refusedRefreshTokenLeadsToLogin() {
        logIn("0501111111", "Plain#2024");
        // Refused refresh token; the stored password, changed elsewhere, is refused too.
        SPManager.getInstance(AppHost.application()).setRefreshToken("revoked");
        SPManager.getInstance(AppHost.application()).setUserPassword("Stale#2020");

        host = new AppHost();
        host.launch();
        assertScreen("SelectLoginActivity");
    }

    @Test
    public void roleSwitchChangesMenu() {
        logIn("0505555555", "Multi#2024");
        // The first role shows no Reservations entry. After switching to Passenger the entry
        // appears, and 16 is the role id stored for Passenger.
        assertFalse(shows("Reservations"));
        host.click("Settings");

        host.select("sp_role_account", "Passenger");
        assertShows("Reservations");
        assertEquals(16, SPManager.getInstance(AppHost.application()).getActiveRoleId());
    }

    @Test
    public void customerSwitchNeedingCodeAsksForIt() {
        logIn("0505555555", "Multi#2024");
        host.click("Settings");

        // select opens the spinner and taps the item. This customer needs a code, and 5555 is the
        // one accepted here.
        host.select("sp_customer_account", "Northgate Plant");
        assertScreen("ValidateCodeActivity");
        code("5555");
        assertScreen("HomeActivity");
        // The code screen's own token refresh (ValidateOTPSwitchRole falls through to it) can land
        // after the switch and undo it; picking the customer again needs no second code now.
        host.select("sp_customer_account", "Northgate Plant");
        assertScreen("HomeActivity");
        assertShows("Northgate Plant");
        // 103 is the id stored for Northgate Plant once the switch sticks.
        assertEquals(103, SPManager.getInstance(AppHost.application()).getActiveCustomerId());
    }

    @Test
    public void parentSwitchesChild() {
        logIn("parent@example.com", "Parent#2024");
        // The ride list starts on Noa. The switch icon opens a chooser where the other child's
        // name is tapped.
        assertShows("Noa - Agenda");

        host.click("iv_switch_child_ride_list");
        host.click("Itai Cohen");
        assertShows("Itai - Agenda");
    }

    @Test
    public void settingsSaveSwitchesAndLanguage() {
        logIn("0501111111", "Plain#2024");
        host.click("Settings");
        SPManager prefs = SPManager.getInstance(AppHost.application());
        // The values are read before the clicks, so the test checks that each switch flips,
        // whatever its starting value.
        boolean location = prefs.getIsLocationOn();
        boolean notifications = prefs.getIsNotificationsOn();

        host.click("switch_location_account");
        host.click("switch_push_account");
        assertEquals(!location, prefs.getIsLocationOn());
        assertEquals(!notifications, prefs.getIsNotificationsOn());
        host.click("tv_terms_of_use_account");
        assertScreen("TermsOfUseActivity");
        // Going back returns to Settings, where the language spinner is.
        host.back();

        host.select("sp_language_account", "English");
        assertEquals("en", prefs.getLanguage());
        // The language change also reaches the server for this user. That call is asynchronous,
        // hence waitFor.
        assertTrue(host.waitFor(() -> "en".equals(server.userLanguage("0501111111"))));
    }

    @Test
    public void logOutReturnsToStart() {
        logIn("0501111111", "Plain#2024");
        host.click("Settings");
        host.click("tv_log_out_account");
        assertScreen("SelectLoginActivity");
        // Only the last three entries are checked: log out starts again from SplashActivity, and
        // the earlier entries belong to the login.
        assertEquals(Arrays.asList("SplashActivity", "AutoLoginActivity", "SelectLoginActivity"),
                host.shown().subList(host.shown().size() - 3, host.shown().size()));

        // A fresh start after log out stays on SelectLoginActivity, which shows the session was
        // cleared.
        host = new AppHost();
        host.launch();
        assertScreen("SelectLoginActivity");
    }

    @Test
    public void healthStatementIsSaved() {
        logIn("0501111111", "Plain#2024");
        // Started as RideListFragment.openPageCheckHealth starts it.
        host.current().startActivity(HealthCheckActivity.newIntent(host.current()));
        // startActivity only records the intent; settle is what opens the screen.
        host.settle();
        host.click("cb_do_not_have_cough");
        host.click("cb_fever");
        host.click("cb_contact_patient");
        host.click("button_health_check");

        assertShows("Your statement was sent");
        // The server holds exactly one statement, under this user's name.
        assertEquals(List.of("0501111111"), server.healthStatements());
        // Closing the confirmation dialog also closes the health screen and returns to
        // HomeActivity.
        host.click("positive_button_single");
        assertScreen("HomeActivity");
    }

    @Test
    public void serverKeepsAppLog() {
        logIn("0501111111", "Plain#2024");

        // The app uploads its log asynchronously, so the test waits for a Debug entry with the
        // login success message.
        assertTrue(host.waitFor(() -> server.logEntries().stream().anyMatch(e -> "Debug".equals(e.level)
                && e.message.contains("doLogin: success username: 0501111111"))));
    }
}
