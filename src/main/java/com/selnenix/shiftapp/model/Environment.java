/*
 * Describes one server environment, mapped from snake_case JSON keys by the Gson annotations. It
 * covers the API address, maintenance and review switches, version strings, location settings, the
 * customers exempt from restriction and the per-customer configuration. All access is read-only
 * through getters. The only derived value is the default search distance.
 */
package com.selnenix.shiftapp.model;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.model.entities.EnvironmentConfig;

import java.util.ArrayList;
import java.util.List;

public class Environment {

    private String name;

    @SerializedName("api_url")
    private String apiUrl;

    @SerializedName("maintenance_mode")
    private boolean maintenanceModeEnabled;

    @SerializedName("android_min_supported_version")
    private String minSupportedVersion;

    @SerializedName("android_app_version")
    private String appVersion;

    @SerializedName("health_asking")
    private boolean healthAsking;

    /**
     * Starts as an empty list, so it is empty rather than null when the JSON key is absent.
     */
    @SerializedName("not_restricted_customers")
    private List<Integer> notRestrictedCustomers = new ArrayList<>();

    @SerializedName("android_review_mode")
    private boolean reviewMode;

    @SerializedName("android_review_version")
    private String reviewVersion;

    @SerializedName("max_location_accuracy")
    private float maxLocationAccuracy;

    @SerializedName("default_search_distance")
    private float defaultSearchDistance;

    @SerializedName("config")
    private EnvironmentConfig config;

    @SerializedName("extended_tracking")
    private boolean extendedTracking;

    /**
     * With a no-argument constructor present, Gson calls it, so field initializers such as the
     * empty customer list still run.
     */
    public Environment() {
    }

    public String getName() {
        return name;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public boolean isMaintenanceModeEnabled() {
        return maintenanceModeEnabled;
    }

    public String getMinSupportedVersion() {
        return minSupportedVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isHealthAsking() {
        return healthAsking;
    }

    public List<Integer> getNotRestrictedCustomers() {
        return notRestrictedCustomers;
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    public String getReviewVersion() {
        return reviewVersion;
    }

    public float getMaxLocationAccuracy() {
        return maxLocationAccuracy;
    }

    /**
     * A stored value of 0.0, whether from a missing key or an explicit zero, is replaced by 60000;
     * a stored 5000 is returned as 5000.
     */
    public float getDefaultSearchDistance() {
        return defaultSearchDistance == 0.0f ? 60000 : defaultSearchDistance;
    }

    public EnvironmentConfig getConfig() {
        return config;
    }

    public boolean isExtendedTracking() {
        return extendedTracking;
    }

    /**
     * Returns only the name, which is null if the JSON had none.
     */
    @Override
    public String toString() {
        return name;
    }

}
