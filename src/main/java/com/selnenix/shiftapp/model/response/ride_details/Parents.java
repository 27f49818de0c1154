/*
 * Serializable, mutable parent record whose relationship is stored as an int id and read back
 * through Common.RelativeTypes. It can be built from a name and relative type, or copied from
 * another Parents instance.
 */
package com.selnenix.shiftapp.model.response.ride_details;

import com.selnenix.shiftapp.general.Common;

import java.io.Serializable;
import java.util.List;

public class Parents implements Serializable {

    private long memberId;
    private String parentFirstName;
    private String parentLastName;
    private int relativeTypeId;
    private List<Contacts> contacts;

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setFirstName(String parentFirstName1) {
        this.parentFirstName = parentFirstName1;
    }

    public String getFirstName() {
        return parentFirstName;
    }

    public void setLastName(String parentLastName1) {
        this.parentLastName = parentLastName1;
    }

    public String getLastName() {
        return parentLastName;
    }

    public void setRelativeTypeId(int relativeTypeId1) {
        this.relativeTypeId = relativeTypeId1;
    }

    public int getRelativeTypeId() {
        return relativeTypeId;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }

    /**
     * Looks up the enum for the stored relativeTypeId through Common.RelativeTypes.getByValue. Any
     * id set through setRelativeTypeId is passed through unchanged.
     */
    public Common.RelativeTypes getRelativeType() {
        return Common.RelativeTypes.getByValue(relativeTypeId);
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    /**
     * Builds a parent with no member yet: memberId is 0 and the last name is the empty string, not
     * null. The relative type is stored as its integer key, so relativeType must not be null.
     */
    public Parents(String parentFirstName1, Common.RelativeTypes relativeType, List<Contacts> contacts) {
        this.memberId = 0;
        this.parentFirstName = parentFirstName1;
        this.parentLastName = "";
        this.relativeTypeId = relativeType.getKey();
        this.contacts = contacts;
    }

    /**
     * Copies the scalar fields, but the copy shares the same contacts list reference. Adding to or
     * removing from that list is seen through both objects.
     */
    public Parents(Parents parent) {
        this.memberId = parent.getMemberId();
        this.parentFirstName = parent.getFirstName();
        this.parentLastName = parent.getLastName();
        this.relativeTypeId = parent.getRelativeTypeId();
        this.contacts = parent.getContacts();
    }
}
