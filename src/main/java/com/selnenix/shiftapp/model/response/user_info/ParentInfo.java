/*
 * Parent data made of a person id, names, and lists of customers and contacts. Names start as
 * empty strings and lists as empty ArrayLists, so an instance whose fields are never replaced
 * returns no nulls.
 */
package com.selnenix.shiftapp.model.response.user_info;

import java.util.ArrayList;
import java.util.List;

public class ParentInfo {

    //region Fields

    private int parentPersonId;
    private String firstName = "";
    private String lastName = "";
    private List<Customer> parentCustomers = new ArrayList<>();
    private List<Contact> parentContacts = new ArrayList<>();

    //endregion

    //region Public Methods

    public int getParentPersonId() {
        return parentPersonId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<Customer> getParentCustomers() {
        return parentCustomers;
    }

    public List<Contact> getParentContacts() {
        return parentContacts;
    }

    /**
     * Tests for null before calling isEmpty, so a parentContacts set to null gives false instead
     * of throwing.
     */
    public boolean isParentContactsPresent() {
        return parentContacts != null && !parentContacts.isEmpty();
    }

    //endregion

}
