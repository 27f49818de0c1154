/*
 * Wraps the Intercom messenger SDK in one shared instance that also serves as an analytics
 * tracker. setup must run first: it stores the Application later used for preferences and the
 * device id, initializes Intercom and registers an anonymous user tagged with the app name.
 * identifyUser swaps in the member from UserInfo with the active customer and role taken from
 * saved preferences, and logout returns Intercom to the anonymous state.
 */
package com.selnenix.shiftapp.modules.chat;

import android.app.Application;
import android.os.Bundle;

import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.ITracker;
import com.selnenix.shiftapp.analytics.events.IAnalyticEvents;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.response.user_info.Contact;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.Role;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.utils.CommonUtils;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.List;

public class ChatService implements ITracker, IAnalyticEvents {

    private static ChatService instance;

    /**
     * Set only in setup; identifyUser reads it for SPManager and the device id, so setup has to
     * run before it.
     */
    private Application application;

    public static ChatService getInstance() {
        if (instance == null) {
            instance = new ChatService();
        }
        return instance;
    }

    private ChatService() {
    }

    public void setup(Application application) {
        this.application = application;
        Intercom.initialize(application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        // Registers an anonymous user right after initialization; identifyUser later replaces it
        // with an identified one, and logout restores this state.
        Intercom.client().registerUnidentifiedUser();
        UserAttributes userAttributes = (new UserAttributes.Builder())
                .withCustomAttribute("app_name", "Shift App")
                .build();
        Intercom.client().updateUser(userAttributes);
    }

    @Override
    public void flushEvents() {

    }

    /**
     * Hide or show the launcher
     *
     * @param can true to show the launcher, false to hide it
     */
    public void applyLauncher(Boolean can) {
        // A null argument throws on unboxing before any Intercom call is made.
        Intercom.client().setLauncherVisibility(can ? Intercom.Visibility.VISIBLE : Intercom.Visibility.GONE);
    }

    public void openMessenger() {
        Intercom.client().displayMessenger();
    }

    public void logout() {
        Intercom.client().logout();
        // Registering an anonymous user again after logout leaves the client in the same state
        // that setup does.
        Intercom.client().registerUnidentifiedUser();
    }

    @Override
    public void trackEvent(AnalyticEvent event, Bundle eventKeyValueParams) {
        // Only the event name from AnalyticsPortal reaches Intercom; eventKeyValueParams is not
        // passed on.
        Intercom.client().logEvent(AnalyticsPortal
                .getInstance()
                .provideNameForEvent(event));
    }

    @Override
    public void identifyUser(UserInfo userInfo) {
        SPManager prefs = SPManager.getInstance(application);
        if (userInfo != null) {
            MemberInfo memberInfo = userInfo.getMemberInfo();
            List<Customer> customers = userInfo.getCustomers();
            Customer activeCustomer = null;
            Role role = null;
            // With no customers, activeCustomer and role both stay null, so the customer and role
            // attributes are skipped below.
            if (customers.size() > 0) {
                int customerId = prefs.getActiveCustomerId();
                int roleId = prefs.getActiveRoleId();

                for (Customer iterated : customers) {
                    if (customerId == iterated.getCustomerId()) {
                        activeCustomer = iterated;
                        break;
                    }
                }
                // fail safe
                if (activeCustomer == null) {
                    // A saved customer id that matches no entry falls back to the first customer;
                    // for example, saved id 7 with customers 3 and 5 picks 3.
                    activeCustomer = customers.get(0);
                }

                for (Role iterated : activeCustomer.getRoles()) {
                    if (roleId == iterated.getRoleId()) {
                        role = iterated;
                        break;
                    }
                }
                // fail safe
                if (role == null && !activeCustomer.getRoles().isEmpty()) {
                    // The first role is chosen in the same way when the saved role id is not
                    // found; a customer with no roles leaves role null.
                    role = activeCustomer.getRoles().get(0);
                }
            }
            // Without member info nothing is registered or updated, so Intercom keeps the user it
            // already had.
            if (memberInfo != null) {
                Registration registration = Registration.create().withUserId(String.valueOf(memberInfo.getMemberId()));
                Intercom.client().registerIdentifiedUser(registration);
                UserAttributes.Builder userAttributes = new UserAttributes.Builder();
                userAttributes.withName(memberInfo.getFirstName() + " " + memberInfo.getLastName());
                // Contacts are checked in list order, so each phone-type or mail contact passes
                // its value to the builder in turn.
                for (Contact contact : memberInfo.getContacts()) {
                    if (contact.getType() == Common.ContactMethodType.Mobile.getValue() || contact.getType() == Common.ContactMethodType.Phone.getValue()) {
                        userAttributes.withPhone(contact.getValue());
                    }
                    if (contact.getType() == Common.ContactMethodType.Mail.getValue()) {
                        userAttributes.withEmail(contact.getValue());
                    }
                }
                if(activeCustomer != null) {
                    userAttributes.withCustomAttribute("customer_name", activeCustomer.getCustomerName());
                    userAttributes.withCustomAttribute("customer_id", activeCustomer.getCustomerId());
                }

                if(role != null) {
                    userAttributes.withCustomAttribute("role_name", role.getRoleName());
                    userAttributes.withCustomAttribute("role_id", role.getRoleId());
                }
                userAttributes.withCustomAttribute("device_id", CommonUtils.getDeviceId(application));
                userAttributes.withCustomAttribute("app_name", "Shift App");
                Intercom.client().updateUser(userAttributes.build());
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
