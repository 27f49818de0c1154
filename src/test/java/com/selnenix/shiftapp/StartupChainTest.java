/*
 * Launches the app from SplashActivity through AppHost and checks which activities come up and
 * what the last screen shows. Before launching, each test may save a changed environment list,
 * remove the active network, or set the device maker. Each test then compares the order of shown
 * activities or the current one, plus its texts.
 */
package com.selnenix.shiftapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

/**
 * The startup chain from SplashActivity, as the launcher starts it, with the shipped environments
 * or with the environment list changed the way a loaded remote list would change it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Runs before every test, ahead of any launch or environment save.
        AppHost.resetSingletons();
    }

    /** Saves the shipped environments with one setting of Live changed. */
    private void environmentWith(String key, Object value) throws IOException {
        // The shipped environments.json is read by a path relative to the working directory, so
        // the tests must run from the module root.
        JsonObject environments = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/environments.json")))).getAsJsonObject();
        // Only the "Live" entry's key is replaced. The value goes through Gson so it keeps its
        // JSON type; for example, ("maintenance_mode", true) stores a boolean, not the string
        // "true".
        environments.getAsJsonObject("Live").add(key, new Gson().toJsonTree(value));
        Map<String, Environment> map = new Gson().fromJson(environments, new TypeToken<Map<String, Environment>>() {
        }.getType());
        EnvironmentsHelper.getInstance(AppHost.application());
        // The whole map is saved, so every other shipped environment stays as it was.
        SPManager.getInstance(AppHost.application()).saveAvailableEnvironments(map);
    }

    @Test
    public void shippedEnvironmentsLeadToSelectLogin() {
        host.launch();

        // With the shipped list, the chain goes straight from the splash through auto login to the
        // login choice, and both environments are stored.
        assertEquals(Arrays.asList("SplashActivity", "AutoLoginActivity", "SelectLoginActivity"), host.shown());
        assertTrue(host.texts().contains("[bt_login_select_login] Log in"));
        assertEquals(2, SPManager.getInstance(AppHost.application()).getAvailableEnvironments().size());
    }

    @Test
    public void maintenanceModeShowsMaintenancePage() throws IOException {
        environmentWith("maintenance_mode", true);

        host.launch();

        assertEquals("MaintenanceActivity", host.current().getClass().getSimpleName());
        assertTrue(host.texts().contains("The service is under maintenance. Please try again later."));
    }

    @Test
    public void unsupportedVersionIsForcedToUpdate() throws IOException {
        // A minimum supported version above the app's own must stop the chain at
        // ForceUpdateActivity.
        environmentWith("android_min_supported_version", "1.0.1");

        host.launch();

        assertEquals("ForceUpdateActivity", host.current().getClass().getSimpleName());
        assertTrue(host.texts().contains("[update_btn] Update"));
    }

    @Test
    public void newerStoreVersionOffersUpdateAndContinueGoesOn() throws IOException {
        environmentWith("android_app_version", "1.2.0");

        host.launch();
        assertEquals("UpdateAvailableActivity", host.current().getClass().getSimpleName());

        host.click("continue_btn");
        // After continuing, the usual chain resumes, so the update page sits between
        // SplashActivity and AutoLoginActivity.
        assertEquals(Arrays.asList("SplashActivity", "UpdateAvailableActivity", "AutoLoginActivity", "SelectLoginActivity"),
                host.shown());
    }

    @Test
    public void noNetworkShowsNoConnectionPage() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppHost.application()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        host.launch();

        assertEquals("NoConnectionActivity", host.current().getClass().getSimpleName());
        assertTrue(host.texts().contains("[tv_center_informational] No internet connection"));
    }

    @Test
    public void autoStartMakerSeesAutoStartPageOncePerDay() {
        ShadowBuild.setManufacturer("xiaomi");

        host.launch();
        assertEquals("AutoStartCheckActivity", host.current().getClass().getSimpleName());

        // A second launch within the same test and day skips the auto start page and reaches the
        // login choice.
        AppHost again = new AppHost();
        again.launch();
        assertEquals("SelectLoginActivity", again.current().getClass().getSimpleName());
    }
}
