/*
 * Member profile as received: ids, names, customer data, departments, address with coordinates,
 * gender, birth date, branch, contacts, role and permissions. Most getters return their field
 * unchanged; getRoleName and getContacts differ. getRoleName maps the int role through RoleType,
 * and getContacts replaces a null list with an empty one.
 */
package com.selnenix.shiftapp.model.response.user_info;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.model.response.ride_info.Department;
import com.selnenix.shiftapp.model.enums.RoleType;

import java.util.ArrayList;
import java.util.List;

public class MemberInfo {

    private int memberId;
    /**
     * Gson reads the JSON key id into personId, so personId and memberId are separate values and
     * id does not map to memberId.
     */
    @SerializedName("id")
    private int personId;
    private int customerId;
    private String firstName;
    private String lastName;
    private String customerGuid;
    private List<Department> departments;
    private String identity;
    private String address;
    private double latitude;
    private double longitude;
    private int gender;
    private String birthDate;
    private String comment;
    private int branchId;
    private List<Contact> contacts;
    private int role;
    private Object permissions;
    private Object validationErrors;

    //region Public Methods

    public int getMemberId() {
        return memberId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerGuid() {
        return customerGuid;
    }

    public int getRole() {
        return role;
    }

    public String getRoleName(){
        // Looks up RoleType.getByValue on every call and returns its toString text, while getRole
        // returns the same int without the lookup.
        return RoleType.getByValue(role).toString();
    }


    public Object getPermissions() {
        return permissions;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public int getPersonId() {
        return personId;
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

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the raw gender int, even though the getter name differs from the field name.
     */
    public int getGenderType() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getComment() {
        return comment;
    }

    public int getBranchId() {
        return branchId;
    }

    public List<Contact> getContacts() {
        // When contacts is null, each call returns a new empty ArrayList, so anything added to
        // that list is lost; additions stick only when the field is non-null.
        return contacts == null ? new ArrayList<Contact>() : contacts;
    }

    public Object getValidationErrors() {
        return validationErrors;
    }

    //endregion

}
