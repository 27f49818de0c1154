/*
 * Serializable person entry with an id, a name, an int relativeType and contacts. Unlike Parents,
 * it keeps the relative type as a raw int with no enum lookup, and it has no setters.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;
import java.util.List;

public class Parent implements Serializable {
    private int id;
    private String name;
    private int relativeType;
    private List<Contacts> contacts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRelativeType() {
        return relativeType;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }
}
