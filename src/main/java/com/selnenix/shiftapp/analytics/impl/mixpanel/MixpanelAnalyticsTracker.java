/*
 * Sends analytics events and user profile properties to Mixpanel. trackEvent merges the portal's
 * default bundle with the per-event data, converts it to JSON, sends it under the portal's event
 * name and flushes at once. identifyUser ties the Mixpanel identity and People profile to the
 * stored user name and copies member, parent, device and tag details onto the profile. It also
 * scans the member's contacts and, on a match, clears the shared eventsEnabled flag, so events
 * tracked after that call are dropped while earlier ones have already gone out.
 */
package com.selnenix.shiftapp.analytics.impl.mixpanel;

import android.content.Context;
import android.os.Bundle;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.ITracker;
import com.selnenix.shiftapp.analytics.events.IAnalyticEvents;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.config.ConfigHelper;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.user_info.Contact;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.model.response.user_info.UserTag;
import com.selnenix.shiftapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelAnalyticsTracker implements ITracker, IAnalyticEvents {

    private Context context;
    private MixpanelAPI mixpanel;
    /**
     * Starts true and is only ever set to false, by identifyUser; nothing resets it, so a blocked
     * user stays blocked for this tracker's lifetime.
     */
    private Boolean eventsEnabled = true;

    public MixpanelAnalyticsTracker(Context context) {
        this.context = context;
        final String token = "YOUR_MIXPANEL_TOKEN";
        mixpanel = MixpanelAPI.getInstance(context, token);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void trackEvent(AnalyticEvent event, Bundle data) {
        if (!eventsEnabled) return;
        // Coordinate-save success events are sent only when the active environment enables
        // extended tracking; every other event passes this check.
        if (!EnvironmentsHelper.getInstance(context).getActiveEnvironment().isExtendedTracking() && event == AnalyticEvent.MONITORING_SAVE_COORDINATES_SUCCESS)
            return;
        Bundle defaultBundle = AnalyticsPortal.getInstance().provideDefaultBundle(context);
        if (data != null && !data.isEmpty()) {
            // putAll overwrites matching keys, so caller data takes precedence over default values
            // stored under the same key.
            defaultBundle.putAll(data);
        }
        mixpanel.track(AnalyticsPortal.getInstance().provideNameForEvent(event), bundleToJson(defaultBundle));
        // Flushing after each event pushes it out immediately instead of waiting for the library's
        // batched upload.
        mixpanel.flush();

    }

    private JSONObject bundleToJson(Bundle data) {
        JSONObject jBody = new JSONObject();
        for (String key : data.keySet()) {
            try {
                // A key whose value JSONObject rejects is skipped, and the rest of the bundle is
                // still sent.
                jBody.put(key, data.get(key));
            } catch (JSONException ignored) {
            }
        }
        return jBody;
    }

    @Override
    public void identifyUser(UserInfo userInfo) {
        String userName = SPManager.getInstance(context).getUserName();
        // Without a stored user name nothing is identified or set, and the contact check at the
        // end is never reached.
        if (userName == null || userName.isEmpty()) {
            return;
        }
        mixpanel.identify(userName);
        mixpanel.getPeople().identify(userName);
        mixpanel.getPeople().set("android_device_id", CommonUtils.getDeviceId(context));
        MemberInfo memberInfo = userInfo.getMemberInfo();
        if (memberInfo != null) {
            // When the account has children, the profile name is the parent's and the member's
            // full name goes to passenger_name.
            if (userInfo.getChildrens() != null && userInfo.getChildrens().size() > 0) {
                mixpanel.getPeople().set("$first_name", userInfo.getParentInfo().getFirstName());
                mixpanel.getPeople().set("$last_name", userInfo.getParentInfo().getLastName());
                mixpanel.getPeople().set("passenger_name", memberInfo.getFirstName() + " " + memberInfo.getLastName());
            } else {
                mixpanel.getPeople().set("$first_name", memberInfo.getFirstName());
                mixpanel.getPeople().set("$last_name", memberInfo.getLastName());
            }
            // Email prefers the parent's first contact and falls back to the member's first
            // contact; with neither, $email is left unchanged.
            if (userInfo.getParentInfo().getParentContacts() != null && userInfo.getParentInfo().getParentContacts().size() > 0) {
                mixpanel.getPeople().set("$email", userInfo.getParentInfo().getParentContacts().get(0).getValue());
            } else {
                if (memberInfo.getContacts().size() > 0)
                    mixpanel.getPeople().set("$email", memberInfo.getContacts().get(0).getValue());
            }
            mixpanel.getPeople().set("$onesignal_user_id", memberInfo.getPersonId());
            mixpanel.getPeople().set("customer_name", userInfo.getCustomerName());
            mixpanel.getPeople().set("customer_id", memberInfo.getCustomerId());
            mixpanel.getPeople().set("customer_guid", memberInfo.getCustomerGuid());
            mixpanel.getPeople().set("person_id", memberInfo.getPersonId());
            mixpanel.getPeople().set("role_type", RoleType.getByValue(SPManager.getInstance(context).getActiveRoleId()).getRoleName(context));
            if (userInfo.getChildrens() != null && userInfo.getChildrens().size() > 0) {
                // This overwrites the role set just above, so any account with children is
                // reported as Parent whatever the stored active role is.
                mixpanel.getPeople().set("role_type", RoleType.Parent.getRoleName(context));
            }
            mixpanel.getPeople().set("role_id", SPManager.getInstance(context).getActiveRoleId());
        }
        // Device state properties are set even when memberInfo is null.
        mixpanel.getPeople().set("battery_optimizations_ignored", CommonUtils.isIgnoredBatteryOptimizations(context));
        mixpanel.getPeople().set("power_save_mode", CommonUtils.isPowerSaveMode(context));
        mixpanel.getPeople().set("data_roaming", CommonUtils.isDataRoamingEnabled(context));
        if (userInfo.getChildrens() != null && userInfo.getChildrens().size() > 0 && userInfo.getParentInfo().getParentPersonId() > 0) {
            mixpanel.getPeople().set("parent_person_id", userInfo.getParentInfo().getParentPersonId());
        }
        if (userInfo.getChildrens() != null && userInfo.getChildrens().size() > 0) {
            mixpanel.getPeople().set("parent_name", userInfo.getParentInfo().getFirstName() + " " + userInfo.getParentInfo().getLastName());
        }
        if (userInfo.getTags() != null && userInfo.getTags().size() > 0) {
            List<String> tags = new ArrayList<>();
            for (UserTag tag : userInfo.getTags()) tags.add(tag.getName());
            if (tags.size() > 0) {
                JSONArray tagsJSON = new JSONArray(tags);
                // union merges the tag names into the existing Tags list property rather than
                // replacing it.
                mixpanel.getPeople().union("Tags", tagsJSON);
            }
        }
        if (memberInfo == null) {
            return;
        }
        // Internal and blocked users are excluded from event tracking
        for (Contact contact : memberInfo.getContacts()) {
            String value = contact.getValue();
            if (value == null) continue;
            // The two fixed fragments are matched case-insensitively anywhere in the value; the
            // value in its original case is checked against the configured blocked users.
            if (value.toLowerCase().contains("shiftlive") || value.toLowerCase().contains("mashcal") || ConfigHelper.getInstance(context).getAnalyticBlockedUsers().contains(value)) {
                eventsEnabled = false;
                // One matching contact is enough to stop tracking.
                break;
            }
        }
    }

    @Override
    public void flushEvents() {
        // Sends whatever events the library still holds queued, without tracking a new one.
        mixpanel.flush();
    }
}
