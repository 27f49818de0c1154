/*
 * A serializable driver entry whose first and last name, joined and passed through UserNameUtils,
 * serves as both its filter key and its displayed name; equality uses the id, names and mobile
 * only.
 */
package com.selnenix.shiftapp.model.response.create_change;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.utils.UserNameUtils;

import java.io.Serializable;
import java.util.Objects;

public class Driver implements Serializable, iItemToBeFilteredULIB {
    private long driverId;
    private String firstName;
    private String lastName;
    private int mobileContactId;
    private String mobile;
    private String code;
    private int carId;
    private String carNumber;
    private String comments;
    /**
     * Set to true by the constructor below and changeable through its setter.
     */
    private boolean isSelfCreatedDriver;

    public long getDriverId() {
        return driverId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getMobileContactId() {
        return mobileContactId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public int getCarId() {
        return carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getComments() {
        return comments;
    }

    public boolean isSelfCreatedDriver() {
        return isSelfCreatedDriver;
    }

    public void setSelfCreatedDriver(boolean selfCreatedDriver) {
        isSelfCreatedDriver = selfCreatedDriver;
    }

    @Override
    public String byThisStringFilter() {
        return getFormattedName();
    }

    @Override
    public String nameToShow() {
        return getFormattedName();
    }

    /**
     * Null names become empty strings before joining with one space, so first name "Ann" with a
     * null last name gives "Ann " before cropping.
     */
    private String getFormattedName() {
        String fName = firstName == null ? "" : firstName;
        String lName = lastName == null ? "" : lastName;
        return UserNameUtils.getCroppedUserName(String.format("%s %s", fName, lName));
    }

    /**
     * Only driverId, first name, last name and mobile count; two drivers differing only in car,
     * code or comments are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Driver driver = (Driver) o;
        return driverId == driver.driverId &&
                Objects.equals(firstName, driver.firstName) &&
                Objects.equals(lastName, driver.lastName) &&
                Objects.equals(mobile, driver.mobile);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two consistent.
        return Objects.hash(driverId, firstName, lastName, mobile);
    }

    /**
     * Leaves mobile, code, car and contact fields at null or zero.
     */
    public Driver(long driverId, String firstName, String lastName) {
        this.driverId = driverId;
        this.firstName = firstName;
        this.lastName = lastName;

        isSelfCreatedDriver = true;
    }
}
