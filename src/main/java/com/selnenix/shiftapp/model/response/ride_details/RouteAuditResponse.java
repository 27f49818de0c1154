package com.selnenix.shiftapp.model.response.ride_details;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The route audit entries read from the JSON key "value", with the call's success flag and error
 * message.
 */
public class RouteAuditResponse {

    @SerializedName("value")
    private List<RouteAudit> routeAudits;
    private boolean success;
    private String errorMessage;

    public List<RouteAudit> getRouteAudits() {
        return routeAudits;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
