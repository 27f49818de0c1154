package com.selnenix.shiftapp.planhat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Custom fields sent with an end user: the user's role name.
 */
public class PlanhatCompanyUserCustom {

    @SerializedName("Role")
    private String role;

    public PlanhatCompanyUserCustom(String role) {
        this.role = role;
    }
}
