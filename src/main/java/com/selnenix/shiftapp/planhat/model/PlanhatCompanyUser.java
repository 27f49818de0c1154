package com.selnenix.shiftapp.planhat.model;

import com.google.gson.annotations.SerializedName;

/**
 * An end-user record of the remote API. The same object is read from the list call and sent back
 * to update or create the record.
 */
public class PlanhatCompanyUser {

    /**
     * The remote record id; null for a record not created yet.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("companyId")
    private String companyId;

    @SerializedName("companyName")
    private String customerName;

    @SerializedName("externalId")
    private String externalId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("featured")
    private boolean featured;

    @SerializedName("custom")
    private PlanhatCompanyUserCustom custom;

    public String getId() {
        return id;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setCustom(PlanhatCompanyUserCustom custom) {
        this.custom = custom;
    }
}
