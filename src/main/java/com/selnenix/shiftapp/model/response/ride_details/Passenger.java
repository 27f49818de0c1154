/*
 * Serializable passenger entry with contacts, parents, an amount, an active flag and a nullable
 * picked state. Only picked can be changed after creation.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

public class Passenger implements Serializable {
    private int id;
    private String name;
    private boolean active;
    private String targetName;
    private int amount;
    private List<Contacts> contacts;
    private List<Parent> parents;
    /**
     * The boxed Boolean can hold null as well as true or false.
     */
    @Nullable
    private Boolean picked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getAmount() {
        return amount;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public List<Parent> getParents() {
        return parents;
    }

    /**
     * Returns the boxed value, which may be null. Unboxing it straight into a boolean throws
     * NullPointerException when it is null.
     */
    public Boolean isPicked() {
        return picked;
    }

    public void setPicked(Boolean picked) {
        this.picked = picked;
    }
}
