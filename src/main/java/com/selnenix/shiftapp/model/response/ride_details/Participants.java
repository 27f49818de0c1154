/*
 * Serializable ride participant that also serves as an iParticipantListItem and sorts by arrival
 * time. Most fields are only read. The mutators let callers rename it, retag its type, set the
 * picked state and station number, or turn it into a station row. transformPassToStation reuses
 * the participant's own stationId and address as the item id and display name, while removeAddress
 * wipes location data. If removeAddress runs first, the station row is left with a null name.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.entities.iParticipantListItem;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

public class Participants implements Comparable<Participants>, Serializable, iParticipantListItem {
    private int itemId;
    private int itemType;
    private String targetName;
    private boolean notComing;
    private int type;
    private String name;
    private DateTime arrivalTime;
    private String address;
    private double lat;
    private double lng;
    private List<Contacts> contacts;
    private int destinationId;
    private int stationId;
    private String trackedTime;
    /**
     * The boxed Boolean allows null as a third state alongside true and false.
     */
    @Nullable
    private Boolean picked;
    private boolean planned;
    private boolean active;
    private List<Parents> parents;
    private DateTime actualArriveDateTime;
    private int stationNumber;

    public Participants() {

    }

    public int getItemId() {
        return itemId;
    }

    public Participants(String name, List<Contacts> contacts) {
        this.name = name;
        this.contacts = contacts;
    }

    /**
     * Stores the enum's integer key, so getParticipantType can map it back later.
     */
    public Participants(Common.RideParticipantType type1, String name1) {
        this.type = type1.getKey();
        this.name = name1;
    }


    public boolean isNotComing() {
        return notComing;
    }

    public void setType(int type1) {
        this.type = type1;
    }

    public int getType() {
        return type;
    }

    /**
     * Converts the stored int type back into the enum with Common.RideParticipantType.getByValue.
     */
    public Common.RideParticipantType getParticipantType() {
        return Common.RideParticipantType.getByValue(type);
    }

    public void setName(String name1) {
        this.name = name1;
    }

    public String getName() {
        return name;
    }

    public DateTime getArrivalTime() {
        return arrivalTime;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public boolean getNotComing() {
        return notComing;
    }

    @Nullable
    public Boolean getPicked() {
        return picked;
    }

    public void setPicked(Boolean picked) {
        this.picked = picked;
    }

    public int getDestinationId() {
        return destinationId;
    }

    public int getStationId() {
        return stationId;
    }

    public String getTrackedTime() {
        return trackedTime;
    }

    public List<Parents> getParents() {
        return parents;
    }

    public int getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(int stationNumber) {
        this.stationNumber = stationNumber;
    }

    public DateTime getActualArriveDateTime() {
        return this.actualArriveDateTime;
    }

    public String getTargetName() {
        return this.targetName;
    }

    /**
     * Turns this passenger into a station row: itemId becomes stationId, the displayed name
     * becomes the address, and type becomes the Station key. The address and coordinates stay in
     * place, and the change cannot be undone from this object.
     */
    public void transformPassToStation() {
        this.itemId = this.stationId;
        this.name = this.address;
        this.type = Common.RideParticipantType.Station.getKey();
    }

    /**
     * Clears the address and sets lat and lng to 0. Calling this before transformPassToStation
     * would make the station name null.
     */
    public void removeAddress() {
        this.address = null;
        this.lat = 0;
        this.lng = 0;
    }

    @Override
    public int compareTo(Participants anotherItem) {
        // Participants without an arrival time are ordered last
        if (anotherItem.getArrivalTime() == null) {
            if (this.getArrivalTime() == null)
                return 0;
            else
                return -1;
        } else if (this.getArrivalTime() == null) {
            return 1;
        } else {
            return this.getArrivalTime().compareTo(anotherItem.getArrivalTime());
        }
    }

    public boolean isPlanned() {
        return planned;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int getItemType() {
        if (this.itemType == 0)
            return 1;
        else
            return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
