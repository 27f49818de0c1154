/*
 * Captures one location sample at construction time: ride and member ids, device id, latitude and
 * longitude, a timestamp formatted with the monitoring server date format, and a source type
 * derived from the member's role. The constructor is the only place values are set, and every
 * field is final. getSourceTypeByRole maps Driver, Accompany and Passenger roles to the matching
 * CoordinateSourceType and every other role to Undefined.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.utils.DateTimeUtils;

import java.util.Date;

public class MonitoringCoordinate {
    private final long RideId;
    /**
     * Boxed Long, but the constructor takes a primitive long, so objects built here always hold a
     * non-null value.
     */
    private final Long MemberId;
    private final CoordinateSourceType SourceType;
    /**
     * Has no getter; it is stored alongside the other fields only.
     */
    private final String DeviceId;
    private final double Latitude;
    private final double Longitude;
    private final String LocatedAt;

    public long getRideId() {
        return RideId;
    }

    public Long getMemberId() {
        return MemberId;
    }

    public CoordinateSourceType getSourceType() {
        return SourceType;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getLocatedAt() {
        return LocatedAt;
    }

    public MonitoringCoordinate(long rideId, long memberId, RoleType roleType, String deviceId, double latitude, double longitude) {
        this.RideId = rideId;
        this.MemberId = memberId;
        this.DeviceId = deviceId;
        this.Latitude = latitude;
        this.Longitude = longitude;
        // The timestamp is the moment of construction, not a time passed in, so an object built
        // later records a later time.
        this.LocatedAt = DateTimeUtils.convertDateToFormat(new Date(), Common.DateFormatKinds.MonitoringServerDateFormat);
        // A switch on a null enum throws NullPointerException, so roleType must be non-null.
        this.SourceType = getSourceTypeByRole(roleType);
    }

    /**
     * For example Driver gives CoordinateSourceType.Driver (value 2), while any role not listed
     * gives Undefined (value -2).
     */
    private CoordinateSourceType getSourceTypeByRole(RoleType roleType) {
        switch (roleType) {
            case Driver:
                return CoordinateSourceType.Driver;
            case Accompany:
                return CoordinateSourceType.Accompany;
            case Passenger:
                return CoordinateSourceType.Passenger;
            default:
                return CoordinateSourceType.Undefined;
        }
    }
}
