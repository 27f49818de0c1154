package com.selnenix.shiftapp.model.request.create_person;

import java.util.ArrayList;
import java.util.List;

public class PersonDriver {

    private Integer driverId;
    public void setDriverId(Integer id) {
        this.driverId = id;
    }
    public Integer getDriverId() {
        return driverId;
    }

    /**
     * Stored as long, but setShuttleCompanyId accepts only an int, while both constructors accept
     * a long.
     */
    private long shuttleCompanyId;
    public void setShuttleCompanyId(int shuttleCompanyId) {
        this.shuttleCompanyId = shuttleCompanyId;
    }
    public long getShuttleCompanyId() {
        return shuttleCompanyId;
    }

    /**
     * Boxed so an unset id is null; getPersonId turns null into 0, so an unset id and an explicit
     * 0 look the same to callers.
     */
    private Integer personId;
    public void setPersonId(int personId){ this.personId = personId; }
    public int getPersonId() {
        return personId == null ? 0 : personId;
    }

    private String firstName;
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public String getFirstName() {
        return firstName;
    }

    private String lastName;
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getLastName() {
        return lastName;
    }

    private String identityCode;
    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
    public String getIdentityCode() {
        return identityCode;
    }

    private String code;
    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }

    /**
     * Same null-to-0 mapping as personId applies in getCarId.
     */
    private Integer carId;
    public void setCarId(int carId){this.carId = carId;}
    public int getCarId(){return carId == null ? 0 : carId;}

    private String comments;
    public void setComments(String comments){ this.comments = comments; }
    public String getComments(){return comments;}

    private List <Communications> communications;
    public void setCommunications(List<Communications> communications) {this.communications = communications;}
    public List<Communications> getCommunications() {
        // When the field is null a fresh empty list is returned but not stored, so anything added
        // to that returned list is lost.
        return communications == null ? new ArrayList<Communications>() : communications;
    }


    /**
     * Copies the found person's id into driverId, not personId, along with identity code and
     * comment, then appends that person's contacts. The list is created first if null, so repeated
     * calls keep appending and never replace earlier entries.
     */
    private void initFieldsFromFindPersonObject(FindPersonObject person){
        this.driverId = person.getId() ;
        this.identityCode = person.getIdentity();
        this.comments= person.getComment();
        if (communications == null) {
            communications = new ArrayList<>();
        }
        communications.addAll(person.getContacts());

    }

    /**
     * The single Communications is wrapped in a new one-element list; a null argument yields a
     * list holding one null element.
     */
    public PersonDriver(String firstName, String lastName, Communications communications, long shuttleCompanyId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.shuttleCompanyId = shuttleCompanyId;
        (this.communications = new ArrayList<>()).add(communications);
    }

    /**
     * Names and company are assigned first; communications is still null at this point, so the
     * helper creates the list before adding the person's contacts.
     */
    public PersonDriver(FindPersonObject person, String firstName, String lastName,long shuttleCompanyId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.shuttleCompanyId = shuttleCompanyId;
        initFieldsFromFindPersonObject(person);
    }

}
