/*
 * Receives the shortest walking distance found, or null when there is none.
 */
package com.selnenix.shiftapp.utils;

import com.google.maps.model.Distance;

public interface iOnFinishGetDistance {
    void finishGetDistance(Distance distance);
}
