/*
 * Request for a list of joinable rides near a point: date, route direction, branch, latitude and
 * longitude, a maximum distance, a when type and an optional time window. All values are fixed at
 * construction, and no accessors exist.
 */
package com.selnenix.shiftapp.model.request.join_ride;

public class JoinListRequest {

    private String date;

    private int routeDirection;

    private int branchId;

    private double latitude;

    private double longitude;

    private int maxDistance;

    private int whenType;

    private String timeFrom;

    private String timeTo;

    public JoinListRequest(String date, int routeDirection, int branchId, double latitude, double longitude,
                           int maxDistance, int whenType, String timeFrom, String timeTo) {
        this.date = date;
        this.routeDirection = routeDirection;
        this.branchId = branchId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.maxDistance = maxDistance;
        this.whenType = whenType;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
    }

    /**
     * Leaves timeFrom and timeTo null, so the request carries no time window.
     */
    public JoinListRequest(String date, int routeDirection, int branchId, double latitude, double longitude,
                           int maxDistance, int whenType){
        this.date = date;
        this.routeDirection = routeDirection;
        this.branchId = branchId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.maxDistance = maxDistance;
        this.whenType = whenType;
    }
}
