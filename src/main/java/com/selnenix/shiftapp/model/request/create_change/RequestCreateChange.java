/*
 * Wraps one change, of any BaseCreateChange subclass, together with the route id it applies to.
 * Gson names the change field value in JSON.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.google.gson.annotations.SerializedName;

public class RequestCreateChange {

    private long routeId;

    @SerializedName("value")
    private BaseCreateChange baseCreateChange;


    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setBaseCreateChange(BaseCreateChange baseCreateChange) {
        this.baseCreateChange = baseCreateChange;
    }

    public BaseCreateChange getBaseCreateChange() {
        return baseCreateChange;
    }


    public RequestCreateChange(long routeId, BaseCreateChange baseCreateChange) {
        this.routeId = routeId;
        this.baseCreateChange = baseCreateChange;
    }
}
