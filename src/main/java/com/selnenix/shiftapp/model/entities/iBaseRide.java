/*
 * Common contract for a ride: whether it is regular, its ride and route ids, name, start and end
 * times, and a status that needs an Android Context to produce.
 */
package com.selnenix.shiftapp.model.entities;

import android.content.Context;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

public interface iBaseRide extends Serializable {

    boolean isRegularRide();

    long getRideId();

    long getRouteId();

    String getName();

    String getStatus(Context ctx);

    DateTime getStartTime();

    DateTime getEndTime();

}
