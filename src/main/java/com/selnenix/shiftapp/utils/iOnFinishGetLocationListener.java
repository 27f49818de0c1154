/*
 * Callback that hands a Location result back to its caller.
 */
package com.selnenix.shiftapp.utils;

import android.location.Location;

public interface iOnFinishGetLocationListener {
    public void onFinishGetLocation(Location location);
}
