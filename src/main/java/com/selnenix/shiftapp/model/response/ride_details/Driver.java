package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;
import java.util.List;

/**
 * The driver assigned to a ride. Java serialization also needs every Contacts element to be
 * serializable.
 */
public class Driver implements Serializable {
    private int id;
    private String name;
    private List<Contacts> contacts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }
}
