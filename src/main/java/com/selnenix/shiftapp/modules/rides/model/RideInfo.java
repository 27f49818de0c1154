/*
 * Serializable details of who and what serve a ride. It holds the shuttle company, driver, car and
 * accompanying person, each as an id paired with a name or number string. It also carries the
 * isSelfShuttleCompany, needAccompany and hasAccompany flags. Only shuttleCompanyId and
 * shuttleCompany have setters.
 */
package com.selnenix.shiftapp.modules.rides.model;

import java.io.Serializable;

public class RideInfo implements Serializable {

    private long rideId;
    private long shuttleCompanyId;
    private boolean isSelfShuttleCompany;
    private String shuttleCompany;
    private long driverId;
    private String driver;
    private String carNumber;
    private long accompanyId;
    private String accompany;
    /**
     * needAccompany and hasAccompany are independent fields; nothing here ties hasAccompany to
     * accompanyId or accompany being set.
     */
    private boolean needAccompany;
    private boolean hasAccompany;
    private long carId;

    public long getRideId() {
        return rideId;
    }

    public long getShuttleCompanyId() {
        return shuttleCompanyId;
    }

    public void setShuttleCompanyId(long shuttleCompanyId) {
        this.shuttleCompanyId = shuttleCompanyId;
    }

    public boolean getIsSelfShuttleCompany() {
        return isSelfShuttleCompany;
    }

    public String getShuttleCompany() {
        return shuttleCompany;
    }

    public void setShuttleCompany(String shuttleCompany) {
        this.shuttleCompany = shuttleCompany;
    }

    public long getDriverId() {
        return driverId;
    }

    public String getDriver() {
        return driver;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public long getAccompanyId() {
        return accompanyId;
    }

    public String getAccompany() {
        return accompany;
    }

    public boolean isNeedAccompany() {
        return needAccompany;
    }

    public boolean isHasAccompany() {
        return hasAccompany;
    }

    public long getCarId() {
        return carId;
    }
}
