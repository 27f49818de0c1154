package com.selnenix.shiftapp.model.request.create_person;

import java.util.ArrayList;
import java.util.List;

/**
 * A person as the person lookup returns it, and the base of the accompany sent to the server.
 * details holds the person's address text.
 */
public class FindPersonObject {

    private int id;
    private String firstName;
    private String lastName;
    private String identity;
    private String details;
    private double latitude;
    private double longitude;
    private List<Contacts> contacts;
    private int gender;
    private String birthDate;
    private String comment;

    /**
     * A new person with a single contact; id stays 0.
     */
    public FindPersonObject(String firstName, String lastName, String details,
                            double latitude, double longitude, Contacts contact) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.details = details;
        this.latitude = latitude;
        this.longitude = longitude;
        (this.contacts = new ArrayList<>()).add(contact);
    }

    /**
     * The contacts list is kept by reference, not copied.
     */
    public FindPersonObject(String firstName, String lastName, String identity, String details,
                            double latitude, double longitude, List<Contacts> contacts, int gender,
                            String birthDate, String comment) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.identity = identity;
        this.details = details;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contacts = contacts;
        this.gender = gender;
        this.birthDate = birthDate;
        this.comment = comment;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Null when the server sent no contacts.
     */
    public List<Contacts> getContacts() {
        return contacts;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getComment() {
        return comment;
    }
}
