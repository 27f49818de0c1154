/*
 * Opens a SignalR hub connection for live ride monitoring and turns incoming JSON messages into
 * objects passed to event services the caller supplies. start builds the connection with a bearer
 * token and registers the CarOccupancy handler. Once connected, it sends a Monitor request for the
 * ride unless the active role is driver or accompany. The path listener methods add and remove a
 * coordinates handler, and like stopHubConnection they do nothing until start has set the
 * connection.
 */
package com.selnenix.shiftapp.notify.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.services.iShiftApiService;
import com.selnenix.shiftapp.modules.monitoring.model.SignalRMonitoredPaths;
import com.selnenix.shiftapp.modules.ride.details.model.ActualCarOccupancy;
import com.selnenix.shiftapp.notify.EventService;
import com.selnenix.shiftapp.view.ShiftApplication;

import java.util.HashMap;
import java.util.Map;

public class SignalRMonitoredService {
    private static final String TAG = "SignalRMonitoredService";

    private static SignalRMonitoredService instance;

    /**
     * Replaced on every start call; the other methods act only on the most recent connection.
     */
    private HubConnection hubConnection;

    private SignalRMonitoredService() {
    }

    public static SignalRMonitoredService getInstance() {
        if (instance == null) {
            instance = new SignalRMonitoredService();
        }
        return instance;
    }

    /**
     * Initializing hub
     *
     * @param context    - context application
     * @param rideId     - id of the ride to monitor
     * @param service    - live events service for subscribing
     */
    public void start(Context context, long rideId, EventService<ActualCarOccupancy> service) {
        SPManager spManager = SPManager.getInstance(context);
        String baseUrl = iShiftApiService.Factory.getBaseUrl(context);
        // The hub name is appended directly, so the base URL needs a trailing separator to form a
        // valid address.
        String hubUrl = baseUrl + "MobileDashboardHub";
        String TokenAuthorization = spManager.getTokenAuthorization();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", String.format("Bearer %s", TokenAuthorization));
        hubConnection = HubConnectionBuilder.create(hubUrl)
                .withHeaders(headers)
                .build();

        // Payloads arrive as JSON strings; null or empty ones are dropped, and others are parsed
        // into ActualCarOccupancy and handed to the service passed to start.
        hubConnection.on("CarOccupancy", (data) -> {
            if (data != null && !data.isEmpty()) {
                Gson gson = new GsonBuilder().create();
                ActualCarOccupancy carOccupancy = gson.fromJson(data, ActualCarOccupancy.class);
                // Sending data to all subscribers of service.
                service.notifyAllListeners(carOccupancy);
            }
        }, String.class);

        // The role check runs only after the connection opens; for driver or accompany roles it
        // logs an error and sends no Monitor request, leaving the connection open.
        hubConnection.start().subscribe(() -> {
            if (spManager.getActiveRoleId() == RoleType.Driver.getValue() || spManager.getActiveRoleId() == RoleType.Accompany.getValue()) {
                ShiftApplication.get(context).getBackendManager().logToServer(TAG, LogLevel.Error, "Live monitoring unavailable for drivers and accompany");
            } else {
                hubConnection.send("Monitor", rideId);
            }
        });
    }

    public void subscribeOnMonitoredPathListener(EventService<SignalRMonitoredPaths> service) {
        if (hubConnection != null) {
            // Handlers added here stay until removeSubscribeOnMonitoredPathListener removes all
            // ReceiveCoordinates handlers by name.
            hubConnection.on("ReceiveCoordinates", (data) -> {
                if (data != null && !data.isEmpty()) {
                    Gson gson = new GsonBuilder().create();
                    SignalRMonitoredPaths paths = gson.fromJson(data, SignalRMonitoredPaths.class);
                    service.notifyAllListeners(paths);
                }
            }, String.class);
        }
    }

    public void removeSubscribeOnMonitoredPathListener() {
        if (hubConnection != null) {
            hubConnection.remove("ReceiveCoordinates");
        }
    }


    /**
     * Stop hub
     */
    public void stopHubConnection() {
        if (hubConnection != null) {
            hubConnection.stop();
        }
    }


}
