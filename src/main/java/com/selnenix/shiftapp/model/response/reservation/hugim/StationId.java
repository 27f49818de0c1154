/*
 * Wraps a single int station id in its own object, set once by the constructor.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

public class StationId {
    private int stationId;

    public StationId(int stationId) {
        this.stationId = stationId;
    }
}
