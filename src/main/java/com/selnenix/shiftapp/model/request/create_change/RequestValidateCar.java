/*
 * Wraps one ValidateCar together with the route id it applies to. Gson names the ValidateCar field
 * value in JSON.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.google.gson.annotations.SerializedName;

public class RequestValidateCar {

    private long routeId;

    @SerializedName("value")
    private ValidateCar validateCar;


    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setValidateCar(ValidateCar validateCar) {
        this.validateCar = validateCar;
    }

    public ValidateCar getValidateCar() {
        return validateCar;
    }


    public RequestValidateCar(long routeId, ValidateCar validateCar) {
        this.routeId = routeId;
        this.validateCar = validateCar;
    }
}
