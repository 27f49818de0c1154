/*
 * Holds one customer's reservation-direction settings, mapped from JSON by Gson. Equality and
 * hashing use only the customer id.
 */
package com.selnenix.shiftapp.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerConfig {

    @SerializedName("customer_id")
    private int customerId;

    @SerializedName("default_reservation_direction")
    private int defaultReservationDirection;

    @SerializedName("reservation_directions")
    private List<Integer> reservationDirections;

    public int getCustomerId() {
        return customerId;
    }

    public int getDefaultReservationDirection() {
        return defaultReservationDirection;
    }

    public List<Integer> getReservationDirections() {
        return reservationDirections;
    }

    /**
     * Sets only the id and leaves the default direction at 0 and the direction list null. Because
     * equals compares ids alone, such an object still matches a fully loaded config for the same
     * customer.
     */
    public CustomerConfig(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Two configs with the same customer id are equal even if their directions differ. A hash set
     * therefore keeps one entry per customer.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        CustomerConfig that = (CustomerConfig) o;
        if (this.getCustomerId() != that.getCustomerId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(customerId);
    }
}
