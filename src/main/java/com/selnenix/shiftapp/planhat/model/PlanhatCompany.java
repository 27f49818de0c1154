package com.selnenix.shiftapp.planhat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A company record of the remote API. Its external id holds the customer GUID of the app's
 * backend.
 */
public class PlanhatCompany {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String customerName;

    @SerializedName("externalId")
    private String customerGuid;

    public String getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * May be null for companies created without an external id.
     */
    public String getCustomerGuid() {
        return customerGuid;
    }
}
