/*
 * Keeps one shared SignalR connection to the mobile hub and republishes each UpdateRideStatus
 * message to this service's own listeners. start builds an authorized connection, registers the
 * handler before connecting, and then starts it; stop closes the connection if one was built.
 */
package com.selnenix.shiftapp.notify.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.response.ride_info.UpdateRideStatus;
import com.selnenix.shiftapp.model.services.iShiftApiService;
import com.selnenix.shiftapp.notify.EventService;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for getting changes from the Server via SignalR
 */
public class SignalRService extends EventService<UpdateRideStatus> {

    private static final String TAG = "SignalRService";
    private static SignalRService instance;
    /**
     * Set by start and replaced on each call, so stop acts only on the latest connection.
     */
    private HubConnection hubConnection;

    private SignalRService() {
    }

    /**
     * Get singleton instance of this service
     */
    public static SignalRService getInstance() {
        if (instance == null) {
            instance = new SignalRService();
        }
        return instance;
    }

    /**
     * Initializing hub
     *
     * @param context - context application
     */
    public void start(Context context) {
        SPManager spManager = SPManager.getInstance(context);
        String baseUrl = iShiftApiService.Factory.getBaseUrl(context);
        String hubUrl = baseUrl + "mobileHub";
        String TokenAuthorization = spManager.getTokenAuthorization();
        Map<String, String> headers = new HashMap<>();
        // The token read from SPManager is sent as a bearer Authorization header with the hub
        // connection request.
        headers.put("Authorization", String.format("Bearer %s", TokenAuthorization));
        hubConnection = HubConnectionBuilder.create(hubUrl)
                .withHeaders(headers)
                .build();

        // Registered before start, so messages that arrive right after connecting are handled;
        // null or empty payloads are ignored.
        hubConnection.on("UpdateRideStatus", (data) -> {
            if (data != null && !data.isEmpty()) {
                Gson gson = new GsonBuilder().create();
                UpdateRideStatus rideStatus = gson.fromJson(data, UpdateRideStatus.class);
                // Sending data to all subscribers of service.
                notifyAllListeners(rideStatus);
            }
        }, String.class);

        // The start result is not waited on, so this method returns before the connection is open.
        hubConnection.start();
    }

    /**
     * Stop hub
     */
    public void stop() {
        if (hubConnection != null) {
            hubConnection.stop();
        }
    }

}
