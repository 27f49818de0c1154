/*
 * Response for monitored paths: the list under the value key, a success flag and an error message.
 * Unlike the other response types here it does not extend GenericResponse and declares these
 * fields itself.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseMonitoringPath {

    // list of MonitoredPaths
    @SerializedName("value")
    private List<MonitoredPaths> monitoredPaths;
    /**
     * Defaults to false when the key is missing.
     */
    private boolean success;
    private String errorMessage;

    public List<MonitoredPaths> getMonitoredPaths() {
        return monitoredPaths;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
