/*
 * Central analytics entry point: one lazily created instance holds the registered trackers and
 * forwards event tracking, user identification and flushing to a composite. That composite is
 * built only from trackers that report themselves enabled and implement IAnalyticEvents. Until
 * registerTrackers runs, the composite wraps an empty list. The class also assembles a Bundle
 * describing the device (location providers and permissions, version, language, battery, power and
 * roaming flags) and the stored signed-in user's customer, role and member details.
 * extendCrashReporting copies that Bundle into Crashlytics as a user id plus custom keys, while
 * provideNameForEvent turns each event constant into a readable name.
 */
package com.selnenix.shiftapp.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selnenix.shiftapp.analytics.composite.EventsCompositeTracker;
import com.selnenix.shiftapp.analytics.events.IAnalyticEvents;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.user_info.Contact;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.Role;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Instances come only from getInstance, since the constructor is private and the class is final,
 * so every caller shares the same trackers and composite.
 */
public final class AnalyticsPortal
{
    /**
     * Starts as an empty array and is replaced as a whole by registerTrackers, which stores the
     * caller's array reference rather than building a new array.
     */
    protected ITracker[] trackers = new ITracker[0];
    /**
     * Every trackEvent, identifyUser and flushEvents call goes through this composite. Each
     * registration builds a new one and drops the old, so a caller holding no reference sees the
     * latest set on its next call.
     */
    private EventsCompositeTracker eventsCompositeTracker;

    /**
     * Null until the first getInstance call creates the instance; after that the same object is
     * returned for the life of the process.
     */
    private static AnalyticsPortal mInstance = null;

    /**
     * Builds the composite over an empty list so the forwarding methods have a non-null target
     * even before any trackers are registered.
     */
    private AnalyticsPortal()
    {
        ArrayList<IAnalyticEvents> eventTrackers = new ArrayList<>();

        eventsCompositeTracker = new EventsCompositeTracker(eventTrackers);
    }

    /**
     * Creates the instance on first use and returns the stored one on every later call; the check
     * and assignment are not synchronized.
     */
    public static AnalyticsPortal getInstance()
    {
        if (mInstance == null)
            mInstance = new AnalyticsPortal();

        return mInstance;
    }

    /**
     * Rebuilds the forwarding composite from the given trackers. Example: with three trackers, one
     * disabled and one not implementing IAnalyticEvents, the new composite holds only the
     * remaining one. A null array throws NullPointerException in the loop after the field has
     * already been set to null.
     */
    public void registerTrackers(ITracker[] trackers)
    {
        this.trackers = trackers;

        List<IAnalyticEvents> eventTrackers = new ArrayList<>();

        // Walks the array just stored in the field, so the filtered list always matches what
        // this.trackers now holds.
        for (ITracker tracker : this.trackers)
        {
            // isEnabled is read only here, at registration time, so a tracker enabled later is
            // picked up only after registerTrackers is called again.
            if (tracker.isEnabled() && tracker instanceof IAnalyticEvents)
                eventTrackers.add((IAnalyticEvents) tracker);
        }

        // Replacing rather than updating the composite means events tracked after this point reach
        // only the newly filtered trackers.
        eventsCompositeTracker = new EventsCompositeTracker(eventTrackers);
    }

    /**
     * Attaches the current device and user snapshot to Crashlytics by building a fresh default
     * Bundle. The user id is set first, then every Bundle entry is copied as a custom key.
     */
    public void extendCrashReporting(Context context)
    {
        // The Bundle is built outside the try, so any exception raised while gathering device or
        // user data is not caught here and reaches the caller.
        Bundle bundle = provideDefaultBundle(context);

        // A ClassCastException from either Crashlytics step is printed and ends the copying, so
        // keys after the failing one are not set.
        try
        {
            // The user id is the person contact value, which provideDefaultBundle writes only when
            // member info and at least one contact exist; otherwise getString yields null.
            FirebaseCrashlytics.getInstance().setUserId(bundle.getString(AnalyticsParams.PersonContact));

            // String.valueOf turns booleans and ints into text, for example a battery level of 42
            // becomes the key value "42" and a granted permission becomes "true".
            for (String key : bundle.keySet())
                FirebaseCrashlytics.getInstance().setCustomKey(key, String.valueOf(bundle.get(key)));
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Suppresses lint's hardware-identifier warning for this method. The Bundle is rebuilt on
     * every call: device entries are always written, while user entries appear only when the
     * matching stored data is present.
     */
    @SuppressLint("HardwareIds")
    public Bundle provideDefaultBundle(Context context)
    {
        Bundle bundle = new Bundle();

        // The location service is needed only to ask which providers are switched on; no location
        // is requested.
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        // Both provider flags and both permission checks reflect the state at the moment of the
        // call, not at app start.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isFineLocationGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isCoarseLocationGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Version and device id come from CommonUtils and are written as strings under their
        // AnalyticsParams keys.
        bundle.putString(AnalyticsParams.AppVersion, CommonUtils.getVersionName(context));
        bundle.putString(AnalyticsParams.DeviceId, CommonUtils.getDeviceId(context));

        bundle.putBoolean(AnalyticsParams.GpsEnabled, gpsEnabled);
        bundle.putBoolean(AnalyticsParams.NetworkEnabled, networkEnabled);
        bundle.putBoolean(AnalyticsParams.FineLocationGranted, isFineLocationGranted);
        bundle.putBoolean(AnalyticsParams.CoarseLocationGranted, isCoarseLocationGranted);

        // The current app locale is stored through its toString form, so the value is whatever
        // text that locale object produces.
        bundle.putString(AnalyticsParams.AppLanguage, LocaleHelper.getLanguage(context).toString());

        // The timestamp uses the default locale and time zone, formatted as a four-digit year,
        // month and day separated by slashes followed by 24-hour time with seconds.
        bundle.putString(AnalyticsParams.EventDate, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime()));

        // Power and connectivity flags are boolean entries, while the battery level below is
        // written as an int, so readers must use the matching getter type.
        bundle.putBoolean(AnalyticsParams.BatteryOptimizationsIgnored, CommonUtils.isIgnoredBatteryOptimizations(context));
        bundle.putBoolean(AnalyticsParams.PowerSaveMode, CommonUtils.isPowerSaveMode(context));
        bundle.putBoolean(AnalyticsParams.DataRoaming, CommonUtils.isDataRoamingEnabled(context));
        // Reads the screen-sharing service's full-device-access state through its shared instance
        // at call time.
        bundle.putBoolean(AnalyticsParams.FullDeviceAccessEnabled, ScreenSharingService.getInstance().isFullDeviceAccessEnabled(context));
        bundle.putInt(AnalyticsParams.BatteryLevel, CommonUtils.getBatteryPercentage(context));

        // All user data below comes from what SPManager has stored, not from a network call.
        SPManager spManager = SPManager.getInstance(context);

        // The name is written only when it is non-null and non-empty, so an empty stored name
        // leaves the key out rather than writing an empty string.
        String userName = spManager.getUserName();

        if (userName != null && !userName.isEmpty())
            bundle.putString(AnalyticsParams.UserName, userName);

        // Without stored user info, the Bundle returned holds only device entries.
        UserInfo userInfo = spManager.getUserInfo();

        if (userInfo != null)
        {
            // Both stay null unless a customer list with at least one entry is found; the customer
            // and role keys below are then skipped.
            Customer activeCustomer = null;
            Role activeRole = null;

            List<Customer> customers = userInfo.getCustomers();

            // An empty customer list skips selection entirely, so neither customer nor role keys
            // are written even if member info exists.
            if (customers.size() > 0)
            {
                // The saved ids are compared by value against each customer's and each role's id;
                // no saved value forces a match.
                int savedCustomerId = spManager.getActiveCustomerId();
                int savedRoleId = spManager.getActiveRoleId();

                // Get active customer
                for (Customer customer : customers)
                {
                    // The first customer whose id equals the saved id wins, so duplicates later in
                    // the list are never chosen.
                    if (savedCustomerId == customer.getCustomerId())
                    {
                        activeCustomer = customer;
                        break;
                    }
                }

                // Falls back to the first customer when the saved id matches none. Example: saved
                // id 7 with customers 3 and 5 selects customer 3.
                if (activeCustomer == null)
                    activeCustomer = customers.get(0);

                // Get active role
                for (Role role : activeCustomer.getRoles())
                {
                    // Roles are searched only inside the chosen customer, so a saved role id that
                    // belongs to a different customer does not match here.
                    if (savedRoleId == role.getRoleId())
                    {
                        activeRole = role;
                        break;
                    }
                }

                // Same fallback for the role, when the chosen customer has a role; with none the
                // role stays null.
                if (activeRole == null && !activeCustomer.getRoles().isEmpty())
                    activeRole = activeCustomer.getRoles().get(0);

            }

            // Member details are written independently of the customer and role choice, so they
            // can appear even when the customer list is empty.
            MemberInfo specialMemberInfo = userInfo.getMemberInfo();

            if (specialMemberInfo != null)
            {
                // These four entries come straight from the member record; the name is first and
                // last joined by one space, and a null part shows as the text null.
                bundle.putString(AnalyticsParams.CustomerGUID, specialMemberInfo.getCustomerGuid());
                bundle.putInt(AnalyticsParams.MemberId, specialMemberInfo.getMemberId());
                bundle.putInt(AnalyticsParams.PersonId, specialMemberInfo.getPersonId());
                bundle.putString(AnalyticsParams.PersonName, specialMemberInfo.getFirstName() + " " + specialMemberInfo.getLastName());

                // A parent contact takes precedence: the first parent contact's value is used when
                // that list is non-empty, else the member's first contact. With neither, no
                // contact key is written, which also leaves the Crashlytics user id unset.
                if (userInfo.getParentInfo().getParentContacts() != null && userInfo.getParentInfo().getParentContacts().size() > 0)
                    bundle.putString(AnalyticsParams.PersonContact, userInfo.getParentInfo().getParentContacts().get(0).getValue());
                else if (specialMemberInfo.getContacts().size() > 0)
                    bundle.putString(AnalyticsParams.PersonContact, specialMemberInfo.getContacts().get(0).getValue());
            }

            // Customer name and id come from the saved match or, failing that, the first customer.
            if (activeCustomer != null)
            {
                bundle.putString(AnalyticsParams.CustomerName, activeCustomer.getCustomerName());
                bundle.putInt(AnalyticsParams.CustomerId, activeCustomer.getCustomerId());
            }

            // Writes the chosen role's name under the RoleType key along with its id.
            if (activeRole != null)
            {
                bundle.putString(AnalyticsParams.RoleType, activeRole.getRoleName());
                bundle.putInt(AnalyticsParams.RoleId, activeRole.getRoleId());
            }

            // Runs after the role entries, so any non-empty children list overwrites the RoleType
            // value with the Parent role name while the RoleId from the active role stays
            // unchanged.
            if (userInfo.getChildrens() != null && userInfo.getChildrens().size() > 0)
                bundle.putString(AnalyticsParams.RoleType, RoleType.Parent.getRoleName(context));
        }

        // The caller receives a new Bundle each time; nothing in it is cached on this instance.
        return bundle;
    }

    /**
     * Maps an event constant to its readable name by comparing identity against each constant in
     * turn and returning the first match. Changing a string here changes how that event is
     * labelled wherever the result is used; a constant added to AnalyticEvent without a branch
     * here gets the fallback name.
     */
    public String provideNameForEvent(AnalyticEvent event)
    {
        // Enum constants are singletons, so == compares them reliably; the branch order has no
        // effect because each constant appears at most once per comparison.
        if (event == AnalyticEvent.IDF_SEARCH_RIDES)
            return "Mobile IDF -> Search rides";
        else if (event == AnalyticEvent.IDF_SELECT_SOURCE)
            return "Mobile IDF -> Select source";
        else if (event == AnalyticEvent.IDF_SELECT_DESTINATION)
            return "Mobile IDF -> Select destination";
        else if (event == AnalyticEvent.IDF_SEARCH_ADDRESS)
            return "Mobile IDF -> Search address";
        else if (event == AnalyticEvent.IDF_CHOOSE_CURRENT_LOCATION)
            return "Mobile IDF -> Choose current location";
        else if (event == AnalyticEvent.IDF_CHOOSE_BASE)
            return "Mobile IDF -> Choose base";
        else if (event == AnalyticEvent.IDF_CLICK_ON_PERIOD)
            return "Mobile IDF -> Click on period";
        else if (event == AnalyticEvent.IDF_CLICK_ON_ARRIVAL_TIME)
            return "Mobile IDF -> Click on arrival time";
        else if (event == AnalyticEvent.IDF_SELECT_PERIOD)
            return "Mobile IDF -> Select period";
        else if (event == AnalyticEvent.IDF_SELECT_ARRIVAL_TIME)
            return "Mobile IDF -> Select arrival time";
        else if (event == AnalyticEvent.IDF_DISTANCE_CHANGE)
            return "Mobile IDF -> Distance change";
        else if (event == AnalyticEvent.IDF_CHANGE_DIRECTION)
            return "Mobile IDF -> Change direction";
        else if (event == AnalyticEvent.IDF_CLICK_ON_SEARCH)
            return "Mobile IDF -> Click on search";
        else if (event == AnalyticEvent.IDF_RIDE_CLICKED)
            return "Mobile IDF -> Ride clicked";
        else if (event == AnalyticEvent.HEALTH_STATEMENT_ACCESS)
            return "Mobile -> Access health statement";
        else if (event == AnalyticEvent.HEALTH_STATEMENT_OPTION_1)
            return "Mobile -> Health: not have chough";
        else if (event == AnalyticEvent.HEALTH_STATEMENT_OPTION_2)
            return "Mobile -> Health: fever not higher";
        else if (event == AnalyticEvent.HEALTH_STATEMENT_OPTION_3)
            return "Mobile -> Health: not in close contact";
        else if (event == AnalyticEvent.HEALTH_STATEMENT_SEND)
            return "Mobile -> Send health statement";
        else if (event == AnalyticEvent.GENERAL_FIRST_ACTIVITY_TODAY)
            return "Mobile -> First activity today";
        else if (event == AnalyticEvent.GENERAL_APP_STARTED)
            return "Mobile -> Application started";
        else if (event == AnalyticEvent.GENERAL_APP_INSTALLED)
            return "Mobile -> Application installed";
        else if (event == AnalyticEvent.GENERAL_APP_UPDATED)
            return "Mobile -> Application updated";
        else if (event == AnalyticEvent.GENERAL_OPEN_ACCOUNT)
            return "Mobile -> Open account";
        else if (event == AnalyticEvent.GENERAL_OPEN_SEARCH)
            return "Mobile -> Open search";
        else if (event == AnalyticEvent.GENERAL_OPEN_AGENDA)
            return "Mobile -> Open agenda";
        else if (event == AnalyticEvent.GENERAL_OPEN_RESERVATIONS)
            return "Mobile -> Open reservations";
        else if (event == AnalyticEvent.GENERAL_APPLICATION_WILL_ENTER_FOREGROUND)
            return "Mobile -> Application will enter foreground";
        else if (event == AnalyticEvent.GENERAL_APPLICATION_DID_ENTER_BACKGROUND)
            return "Mobile -> Application did enter background";
        else if (event == AnalyticEvent.GENERAL_LOGIN)
            return "Mobile -> Login";
        else if (event == AnalyticEvent.GENERAL_LOGIN_FAILED)
            return "Mobile -> Login failed";
        else if (event == AnalyticEvent.GENERAL_AUTOLOGIN)
            return "Mobile -> Auto login";
        else if (event == AnalyticEvent.GENERAL_CHAT)
            return "Mobile -> Chat";
        else if (event == AnalyticEvent.GENERAL_ACCESS_PRIVACY_POLICY)
            return "Mobile -> Access privacy policy";
        else if (event == AnalyticEvent.GENERAL_LOGOUT)
            return "Mobile -> Logout";
        else if (event == AnalyticEvent.GENERAL_ENABLE_PUSH_NOTIFICATIONS)
            return "Mobile -> Enable push notifications";
        else if (event == AnalyticEvent.GENERAL_DISABLE_PUSH_NOTIFICATIONS)
            return "Mobile -> Disable push notifications";
        else if (event == AnalyticEvent.GENERAL_ENABLE_FETCH_LOCATION)
            return "Mobile -> Enable fetch location";
        else if (event == AnalyticEvent.GENERAL_DISABLE_FETCH_LOCATION)
            return "Mobile -> Disable fetch location";
        else if (event == AnalyticEvent.GENERAL_SUPPORT_CALL)
            return "Mobile -> Support call";
        else if (event == AnalyticEvent.GENERAL_SCREEN_SHARE)
            return "Mobile -> Screen share";
        else if (event == AnalyticEvent.GENERAL_CHANGE_LANGUAGE)
            return "Mobile -> Change language";
        else if (event == AnalyticEvent.GENERAL_CALL)
            return "Mobile -> Call";
        else if (event == AnalyticEvent.GENERAL_NAVIGATE)
            return "Mobile -> Navigate";
        else if (event == AnalyticEvent.GENERAL_SWITCH_CUSTOMER_ROLE)
            return "Mobile -> Switch customer role";
        else if (event == AnalyticEvent.GENERAL_FORGOT_PASSWORD)
            return "Mobile -> Forgot password";
        else if (event == AnalyticEvent.GENERAL_FIRST_LOGIN)
            return "Mobile -> First login";
        else if (event == AnalyticEvent.GENERAL_TAC_ACCEPT)
            return "Mobile -> TAC accept";
        else if (event == AnalyticEvent.GENERAL_TAC_DECLINE)
            return "Mobile -> TAC decline";
        else if (event == AnalyticEvent.GENERAL_TAC_APPROVE)
            return "Mobile -> TAC approve";
        else if (event == AnalyticEvent.GENERAL_CONFIRMATION_CODE_ACCEPT)
            return "Mobile -> Confirmation code accept";
        else if (event == AnalyticEvent.GENERAL_SET_NEW_PASSWORD)
            return "Mobile -> Set new password";
        else if (event == AnalyticEvent.GENERAL_OPEN_CALENDAR)
            return "Mobile -> Open calendar";
        else if (event == AnalyticEvent.RIDE_SEARCH)
            return "Mobile -> Search";
        else if (event == AnalyticEvent.RIDE_CLICKED)
            return "Mobile -> Ride clicked";
        else if (event == AnalyticEvent.RIDE_CHANGE_TIME)
            return "Mobile -> Change time";
        else if (event == AnalyticEvent.RIDE_CHANGE_PASSENGER)
            return "Mobile -> Change passenger";
        else if (event == AnalyticEvent.RIDE_CHANGE_TRANSPORTATION_COMPANY)
            return "Mobile -> Change transportation company";
        else if (event == AnalyticEvent.RIDE_CHANGE_DRIVER)
            return "Mobile -> Change driver";
        else if (event == AnalyticEvent.RIDE_CHANGE_CAR)
            return "Mobile -> Change car";
        else if (event == AnalyticEvent.RIDE_CHANGE_ACCOMPANY)
            return "Mobile -> Change accompany";
        else if (event == AnalyticEvent.RIDE_CANCEL)
            return "Mobile -> Cancel ride";
        else if (event == AnalyticEvent.RIDE_USE_FILTER)
            return "Mobile -> Use ride filter";
        else if (event == AnalyticEvent.GOT_ON_RIDE)
            return "Mobile -> Got on ride";
        else if (event == AnalyticEvent.RIDE_NOT_COMING)
            return "Mobile -> Ride not coming";
        else if (event == AnalyticEvent.RIDE_CHANGE_ADD_ACCOMPANY)
            return "Mobile -> Add accompany";
        else if (event == AnalyticEvent.RIDE_CHANGE_ADD_DRIVER)
            return "Mobile -> Add driver";
        else if (event == AnalyticEvent.RIDE_CHANGE_SAVE)
            return "Mobile -> Save change";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_PERIOD)
            return "Mobile -> Select period";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_CHANGE_TYPE)
            return "Mobile -> Select change type";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_START_TIME)
            return "Mobile -> Select start time";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_END_TIME)
            return "Mobile -> Select end time";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_PASSENGER)
            return "Mobile -> Select passenger";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_ACCOMPANY)
            return "Mobile -> Select accompany";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_SHUTTLE_COMPANY)
            return "Mobile -> Select shuttle company";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_DRIVER)
            return "Mobile -> Select driver";
        else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_CAR)
            return "Mobile -> Select car";
        else if (event == AnalyticEvent.RIDE_CHANGE_CREATE_NEW_ACCOMPANY)
            return "Mobile -> Create new accompany";
        else if (event == AnalyticEvent.RIDE_CHANGE_CREATE_NEW_DRIVER)
            return "Mobile -> Create new driver";
        else if (event == AnalyticEvent.RIDE_ADD_FAVORITE_ROUTE)
            return "Mobile -> Add favorite route";
        else if (event == AnalyticEvent.RIDE_REMOVE_FAVORITE_ROUTE)
            return "Mobile -> Remove favorite route";
        else if (event == AnalyticEvent.RESERVATION_CREATE)
            return "Mobile -> Reservation create";
        else if (event == AnalyticEvent.RESERVATION_EDIT)
            return "Mobile -> Reservation edit";
        else if (event == AnalyticEvent.RESERVATION_DELETE)
            return "Mobile -> Reservation delete";
        else if (event == AnalyticEvent.RESERVATION_SELECT_DIRECTION)
            return "Mobile -> Reservation select direction";
        else if (event == AnalyticEvent.RESERVATION_SELECT_SHIFT)
            return "Mobile -> Reservation select shift";
        else if (event == AnalyticEvent.RESERVATION_SELECT_PERIOD)
            return "Mobile -> Reservation select period";
        else if (event == AnalyticEvent.RESERVATION_CHANGE_FROM_DATE)
            return "Mobile -> Reservation change from date";
        else if (event == AnalyticEvent.RESERVATION_CHANGE_TO_DATE)
            return "Mobile -> Reservation change to date";
        else if (event == AnalyticEvent.RESERVATION_CHANGE_ACTIVE_DAYS)
            return "Mobile -> Reservation change active days";
        else if (event == AnalyticEvent.RESERVATION_EDIT_PICKUP_ADDRESS)
            return "Mobile -> Reservation edit pickup address";
        else if (event == AnalyticEvent.RESERVATION_EDIT_DESTINATION)
            return "Mobile -> Reservation edit destination";
        else if (event == AnalyticEvent.RESERVATION_EDIT_DROPOFF_ADDRESS)
            return "Mobile -> Reservation edit dropoff address";
        else if (event == AnalyticEvent.RESERVATION_SEARCH_ADDRESS)
            return "Mobile -> Reservation search address";
        else if (event == AnalyticEvent.RESERVATION_ADD_FAVORITE_ADDRESS)
            return "Mobile -> Reservation add favorite address";
        else if (event == AnalyticEvent.RESERVATION_REMOVE_FAVORITE_ADDRESS)
            return "Mobile -> Reservation remove favorite address";
        else if (event == AnalyticEvent.RESERVATION_ADD_FAVORITE_BRANCH)
            return "Mobile -> Reservation add favorite branch";
        else if (event == AnalyticEvent.RESERVATION_REMOVE_FAVORITE_BRANCH)
            return "Mobile -> Reservation remove favorite branch";
        else if (event == AnalyticEvent.RESERVATION_NEXT)
            return "Mobile -> Reservation next";
        else if (event == AnalyticEvent.RESERVATION_SAVE_CHANGES)
            return "Mobile -> Reservation save changes";
        else if (event == AnalyticEvent.RESERVATION_SAVE_NEW)
            return "Mobile -> Reservation save new";
        else if (event == AnalyticEvent.MONITORING_LOCATION_PERMISSION_REQUESTED)
            return "Mobile -> Monitoring location permission requested";
        else if (event == AnalyticEvent.MONITORING_LOCATION_BACKGROUND_PERMISSION_REQUESTED)
            return "Mobile -> Monitoring location  background permission requested";
        else if (event == AnalyticEvent.MONITORING_PERMISSION_NOT_GRANTED_TO_START_MONITORING)
            return "Mobile -> Monitoring permission not granted to start monitoring";
        else if (event == AnalyticEvent.MONITORING_SERVICE_STARTED)
            return "Mobile -> Monitoring service started";
        else if (event == AnalyticEvent.MONITORING_SERVICE_STOPPED)
            return "Mobile -> Monitoring service stopped";
        else if (event == AnalyticEvent.MONITORING_SERVICE_RESTARTED)
            return "Mobile -> Monitoring service restarted";
        else if (event == AnalyticEvent.MONITORING_TASKS_REQUEST)
            return "Mobile -> Monitoring task request";
        else if (event == AnalyticEvent.MONITORING_TASKS_RESPONSE)
            return "Mobile -> Monitoring task response";
        else if (event == AnalyticEvent.MONITORING_SAVE_COORDINATES_SUCCESS)
            return "Mobile -> Save coordinates success";
        else if (event == AnalyticEvent.MONITORING_SAVE_COORDINATES_FAILED)
            return "Mobile -> Save coordinates failed";
        else if (event == AnalyticEvent.RIDE_DETAILS_COMPANY_TAB)
            return "Mobile -> Company tab";
        else if (event == AnalyticEvent.RIDE_DETAILS_STATIONS_TAB)
            return "Mobile -> Stations tab";
        else if (event == AnalyticEvent.RIDE_DETAILS_MAP_TAB)
            return "Mobile -> Map tab";
        else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGERS_TAB)
            return "Mobile -> Passengers tab";
        else if (event == AnalyticEvent.RIDE_DETAILS_CHANGES_TAB)
            return "Mobile -> Changes tab";
        else if (event == AnalyticEvent.RIDE_DETAILS_ACCOMPANY_TIMER_START)
            return "Mobile -> Accompany timer start";
        else if (event == AnalyticEvent.RIDE_DETAILS_ACCOMPANY_TIMER_STOP)
            return "Mobile -> Accompany timer stop";
        else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_PICKED)
            return "Mobile -> Passenger picked";
        else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_PICKED)
            return "Mobile -> Passenger not picked";
        else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_MARKED)
            return "Mobile -> Passenger not marked";
        else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_COMMING)
            return "Mobile -> Passenger not comming";
        else if (event == AnalyticEvent.RIDE_DETAILS_TURN_ON_TRAFFIC)
            return "Mobile -> Turn on traffic";
        else if (event == AnalyticEvent.RIDE_DETAILS_TURN_OFF_TRAFFIC)
            return "Mobile -> Turn off traffic";
        else if (event == AnalyticEvent.RIDE_DETAILS_APPROVE_CHANGE)
            return "Mobile -> Approve change";
        else if (event == AnalyticEvent.RIDE_DETAILS_REJECT_CHANGE)
            return "Mobile -> Reject change";
        else if (event == AnalyticEvent.FOOD_ADD_SECTION)
            return "Mobile -> Food: add new section";
        else if (event == AnalyticEvent.FOOD_REMOVE_SECTION)
            return "Mobile -> Food: remove section";
        else if (event == AnalyticEvent.FOOD_OPEN_SECTION)
            return "Mobile -> Food: open section";
        else if (event == AnalyticEvent.FOOD_COMMENT_EDIT)
            return "Mobile -> Food comment: edit";
        else if (event == AnalyticEvent.FOOD_COMMENT_SAVE)
            return "Mobile -> Food comment: save";
        else if (event == AnalyticEvent.FOOD_SECTION_CLOSE)
            return "Mobile -> Food section: close";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_SECTION_NAME)
            return "Mobile -> Food section: edit section name";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_NO_OF_SOLDIERS)
            return "Mobile -> Food section: edit no of soldiers";
        else if (event == AnalyticEvent.FOOD_SECTION_SHOW_EXPLANATION)
            return "Mobile -> Food section: show explanation";
        else if (event == AnalyticEvent.FOOD_SECTION_HIDE_EXPLANATION)
            return "Mobile -> Food section: hide explanation";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_VEGETARIAN)
            return "Mobile -> Food section: edit vegetarian";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_VEGAN)
            return "Mobile -> Food section: edit vegan";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_GLAT_KOSHER)
            return "Mobile -> Food section: edit glat kosher";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_CELIAC)
            return "Mobile -> Food section: edit celiac";
        else if (event == AnalyticEvent.FOOD_SECTION_EDIT_LACTOSE_INTOLERANT)
            return "Mobile -> Food section: edit lactose intolerant";
        else if (event == AnalyticEvent.FOOD_SECTION_SAVE)
            return "Mobile -> Food section: save";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_CLOSE)
            return "Mobile -> Food meal item: close";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_NO_OF_SOLDIERS)
            return "Mobile -> Food meal item: edit no of soldiers";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_MEAL_TYPE)
            return "Mobile -> Food meal item: edit meal type";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_LOCATION_OF_MEAL)
            return "Mobile -> Food meal item: edit meal location";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_VEGETARIAN)
            return "Mobile -> Food meal item: edit vegetarian";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_VEGAN)
            return "Mobile -> Food meal item: edit vegan";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_GLAT_KOSHER)
            return "Mobile -> Food meal item: edit glat kosher";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_CELIAC)
            return "Mobile -> Food meal item: edit celiac";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_EDIT_LACTOSE_INTOLERANT)
            return "Mobile -> Food meal item: edit lactose intolerant";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_SPECIFY_SPECIAL_MEALS)
            return "Mobile -> Food meal item: specify special meals";
        else if (event == AnalyticEvent.FOOD_MEAL_ITEM_SAVE)
            return "Mobile -> Food meal item: save";
        else if (event == AnalyticEvent.FOOD_PLANS_BACK)
            return "Mobile -> Food plans: back";
        else if (event == AnalyticEvent.FOOD_PLANS_OPEN_SPECIAL_MEALS)
            return "Mobile -> Food plans: open special meals";
        else if (event == AnalyticEvent.FOOD_PLANS_DUPLICATE)
            return "Mobile -> Food plans: duplicate";
        else if (event == AnalyticEvent.FOOD_PLANS_EDIT_COMMENT)
            return "Mobile -> Food plans: edit comment";
        else if (event == AnalyticEvent.FOOD_PLANS_ADD_ITEM)
            return "Mobile -> Food plans: add item";
        else if (event == AnalyticEvent.FOOD_PLANS_EDIT_ITEM)
            return "Mobile -> Food plans: edit item";
        else if (event == AnalyticEvent.FOOD_PLANS_REMOVE_ITEM)
            return "Mobile -> Food plans: remove item";
        else if (event == AnalyticEvent.FOOD_PLANS_SAVE)
            return "Mobile -> Food plans: save";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_BACK)
            return "Mobile -> Food special meals: back";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_SHOW_EXPLANATION)
            return "Mobile -> Food special meals: show explanation";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_HIDE_EXPLANATION)
            return "Mobile -> Food special meals: hide explanation";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_VEGETARIAN)
            return "Mobile -> Food special meals: edit vegetarian";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_VEGAN)
            return "Mobile -> Food special meals: edit vegan";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_GLAT_KOSHER)
            return "Mobile -> Food special meals: edit glat kosher";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_CELIAC)
            return "Mobile -> Food special meals: edit celiac";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_LACTOSE_INTOLERANT)
            return "Mobile -> Food special meals: edit lactose intolerant";
        else if (event == AnalyticEvent.FOOD_SPECIAL_MEALS_SAVE)
            return "Mobile -> Food special meals: save";
        else if (event == AnalyticEvent.FOOD_REPORTS_DOWNLOAD_EXCEL)
            return "Mobile -> Food reports: download excel";
        else if (event == AnalyticEvent.PUSH_NOTIFICATIONS_RECEIVED)
            return "Mobile -> Push received";
        else if (event == AnalyticEvent.PUSH_NOTIFICATIONS_CLICKED)
            return "Mobile -> Push clicked";

        // Reached for any constant without a branch, giving for example "Unknown event: " followed
        // by the constant's name. A null event matches no branch and throws NullPointerException
        // here when name is called.
        return "Unknown event: " + event.name();
    }

    /**
     * Holds the literal Bundle keys. Their string values are what the Bundle and the Crashlytics
     * custom keys are stored under, so renaming a value changes the key every reader sees, while
     * renaming a field changes only the Java reference.
     */
    public static class AnalyticsParams
    {
        /**
         * The four location keys hold the provider and permission booleans written by
         * provideDefaultBundle.
         */
        public static final String NetworkEnabled = "network_enabled";
        public static final String GpsEnabled = "gps_enabled";
        public static final String FineLocationGranted = "fine_location_granted";
        public static final String CoarseLocationGranted = "coarse_location_granted";

        public static final String AppVersion = "app_version";
        /**
         * Key for the identifier returned by CommonUtils.getDeviceId.
         */
        public static final String DeviceId = "android_device_id";

        public static final String AppLanguage = "app_language";

        /**
         * Key for the slash-separated timestamp text produced when the default Bundle is built.
         */
        public static final String EventDate = "event_date";

        public static final String LoginErrorCode =  "login_error_code";
        public static final String LoginErrorDescription =  "login_error_description";
        public static final String CustomerGUID =  "customer_guid";
        public static final String MemberId = "member_id";
        public static final String PersonId = "person_id";
        public static final String PersonName = "person_name";
        /**
         * Key whose value also becomes the Crashlytics user id in extendCrashReporting.
         */
        public static final String PersonContact = "person_contact";
        public static final String CustomerName = "customer_name";
        public static final String CustomerId = "customer_id";
        /**
         * Holds either the active role's name or, when the user has children, the Parent role
         * name.
         */
        public static final String RoleType = "role_type";
        public static final String RoleId = "role_id";
        public static final String UserName = "user_name";
        public static final String SaveCoordinatesError = "save_coordinates_error";
        public static final String RouteId = "route_id";
        public static final String PassengerName = "passenger_name";
        public static final String SearchPattern = "search_pattern";
        public static final String BatteryOptimizationsIgnored = "battery_optimizations_ignored";
        public static final String PowerSaveMode = "power_save_mode";
        public static final String DataRoaming = "data_roaming";
        public static final String ParentPersonId = "parent_person_id";
        public static final String ParentName = "parent_name";
        public static final String FullDeviceAccessEnabled = "full_device_access_enabled";
        /**
         * Stored as an int in the Bundle, unlike most keys here, which hold strings or booleans.
         */
        public static final String BatteryLevel = "battery_level";
        public static final String MonitoringTaskResponse = "monitoring_task_response";
        public static final String Tags = "Tags";
    }

    /**
     * Forwards with null params, so anything behind the composite must handle a missing Bundle;
     * the default device Bundle is not attached here.
     */
    public void trackEvent(AnalyticEvent event)
    {
        eventsCompositeTracker.trackEvent(event, null);
    }

    /**
     * Passes the caller's Bundle as given; the default device and user entries are not merged in
     * by this method.
     */
    public void trackEvent(AnalyticEvent event, Bundle params)
    {
        eventsCompositeTracker.trackEvent(event, params);
    }

    /**
     * Forwards the user to whichever composite is current, so identification before
     * registerTrackers reaches only the empty initial composite.
     */
    public void identifyUser(UserInfo user)
    {
        eventsCompositeTracker.identifyUser(user);
    }

    /**
     * Flushes through the current composite; trackers dropped by an earlier re-registration are no
     * longer reached.
     */
    public void flushEvents()
    {
        eventsCompositeTracker.flushEvents();
    }
}
