/*
 * Serializable record with an id, a name, source and destination station ids, contacts and a
 * tracked time. No setters exist, so values come only from outside assignment such as reflection.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import java.io.Serializable;
import java.util.List;

public class Accompany implements Serializable {
    private int id;
    private String name;
    private int sourceStationId;
    private int destinationStationId;
    private List<Contacts> contacts;
    /**
     * Kept as raw text; nothing in the class parses it into a date or time.
     */
    private String trackedTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSourceStationId() {
        return sourceStationId;
    }

    public int getDestinationStationId() {
        return destinationStationId;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public String getTrackedTime() {
        return trackedTime;
    }
}
