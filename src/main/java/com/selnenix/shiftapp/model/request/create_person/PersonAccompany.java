/*
 * Request model for an accompanying person, extending FindPersonObject with an accompany id, job
 * percentage, status id and department id. One constructor builds the person from plain fields and
 * a single Contacts. The other copies identity, contacts, gender, birth date and comment from an
 * existing FindPersonObject, and records that person's id as accompanyId.
 */
package com.selnenix.shiftapp.model.request.create_person;

public class PersonAccompany extends FindPersonObject {

    private int accompanyId;
    public void setAccompanyId(int accompanyId) {
        this.accompanyId = accompanyId;
    }
    public int getAccompanyId() {
        return accompanyId;
    }

    /**
     * Kept as a string, so no numeric range is enforced here.
     */
    private  String jobPercentage;
    public void setJobPercentage(String jobPercentage) {
        this.jobPercentage = jobPercentage;
    }
    public String getJobPercentage() {
        return jobPercentage;
    }

    private int statusId;
    public void setStatusId(int statusId){this.statusId = statusId;}
    public int getStatusId(){return statusId;}

    private String departmentId;
    public void setDepartmentId(String departmentId){this.departmentId = departmentId;}
    public String getDepartmentId() {return departmentId;}

    /**
     * accompanyId stays 0 with this constructor, since only the copying constructor sets it.
     */
    public PersonAccompany(String firstName , String lastName,String identity,
                           double latitude, double longitude, Contacts contact) {
        super(firstName,lastName,identity,latitude,longitude,contact);
    }

    /**
     * Names, details and coordinates come from the arguments, not from person; person must be
     * non-null because its getters are called directly.
     */
    public PersonAccompany(String firstName, String lastName, String details,
                           double latitude, double longitude, FindPersonObject person){
        super(firstName,lastName,person.getIdentity(),details, latitude, longitude,person.getContacts(),person.getGender(),
                person.getBirthDate(),person.getComment());
        accompanyId = person.getId();
    }
}
