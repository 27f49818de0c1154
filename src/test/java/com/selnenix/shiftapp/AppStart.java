package com.selnenix.shiftapp;

import backendstub.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command's entry point: starts the backend replacement on the port that
 * environments.json names, then runs the app in Robolectric (StartSession).
 */
public class AppStart {

    /** The backend replacement the start command runs. */
    static BackendServer server;

    public static void main(String[] args) throws IOException {
        // The app's HTTP log goes to java.util.logging on this host; only warnings are shown.
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        server = BackendServer.start(apiPort());
        Result result = JUnitCore.runClasses(StartSession.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The port of the Live environment's api_url in the shipped environments.json. */
    static int apiPort() throws IOException {
        JsonObject environments = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/environments.json")))).getAsJsonObject();
        return new URL(environments.getAsJsonObject("Live").get("api_url").getAsString()).getPort();
    }
}
