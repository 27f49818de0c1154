/*
 * A serializable car entry that exposes its plate number for list filtering and display, with
 * value equality over all five fields.
 */
package com.selnenix.shiftapp.model.response.create_change;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.io.Serializable;

public class CarPerson implements Serializable, iItemToBeFilteredULIB {
    private long carId;
    private String number;
    private int carTypeId;
    private String carTypeName;
    private int carTypeSitsCount;

    public long getCarId() {
        return carId;
    }

    public String getNumber() {
        return number;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public int getCarTypeSitsCount() {
        return carTypeSitsCount;
    }

    @Override
    public String byThisStringFilter() {
        return number;
    }

    /**
     * Filtering and display both use the number, so a car is found and shown by the same text.
     */
    @Override
    public String nameToShow() {
        return number;
    }

    /**
     * Equal only when id, number, type id, type name and seat count all match; a null type name
     * matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CarPerson person = (CarPerson) o;
        return carId == person.getCarId() && number.equals(person.getNumber()) &&
                carTypeId == person.getCarTypeId() &&
                (carTypeName == null ? person.getCarTypeName() == null : carTypeName.equals(person.getCarTypeName())) &&
                carTypeSitsCount == person.getCarTypeSitsCount();
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the long id into one int, then mixes in the same
        // fields that equals compares, so equal cars hash alike.
        int result = (int) (carId ^ (carId >>> 32));
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + carTypeId;
        result = 31 * result + (carTypeName != null ? carTypeName.hashCode() : 0);
        result = 31 * result + carTypeSitsCount;
        return result;
    }

    /**
     * Sets only number and id; type id, type name and seat count keep their defaults of zero and
     * null.
     */
    public CarPerson(String number, long carId) {
        this.carId = carId;
        this.number = number;
    }
}
