/*
 * Holds the per-customer setups from the customers_setup key. When that key is absent, getSetups
 * returns a fresh empty list, so additions to it are not kept.
 */
package com.selnenix.shiftapp.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentConfig {

    @SerializedName("customers_setup")
    private List<CustomerConfig> setups;

    public List<CustomerConfig> getSetups() {
        return setups != null ? setups : new ArrayList<>();
    }

}
