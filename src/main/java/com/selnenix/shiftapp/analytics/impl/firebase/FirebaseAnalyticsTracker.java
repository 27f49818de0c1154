/*
 * Sends app analytics events to Firebase Analytics and adds a shared set of default parameters to
 * each one. trackEvent asks AnalyticsPortal for the default Bundle, lays the caller's parameters
 * over it, turns the AnalyticEvent constant into a fixed Firebase event name with getNameForEvent,
 * and logs the result. The Context given to the constructor is used once to get the
 * FirebaseAnalytics instance and is kept for the default-parameter lookup on every event. User
 * identification and flushing do nothing here, and isEnabled reports true unconditionally.
 */
package com.selnenix.shiftapp.analytics.impl.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.ITracker;
import com.selnenix.shiftapp.analytics.events.IAnalyticEvents;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;

/**
 * Implementing IAnalyticEvents lets an instance sit in an EventsCompositeTracker list, which then
 * hands it every event the composite forwards.
 */
public class FirebaseAnalyticsTracker implements ITracker, IAnalyticEvents {

    /**
     * Set once in the constructor and reused for every logEvent call.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Kept for the tracker's lifetime because getDefaultProps passes it to AnalyticsPortal on each
     * event, not only during construction.
     */
    private Context context;

    public FirebaseAnalyticsTracker(Context context) {
        this.context = context;
        // FirebaseAnalytics.getInstance returns the app-wide instance, so trackers built with
        // contexts of the same app all log into the same stream.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Runs once per trackEvent call, so each event carries whatever default parameters
     * AnalyticsPortal supplies at the moment it is sent.
     */
    private Bundle getDefaultProps() {
        return AnalyticsPortal.getInstance().provideDefaultBundle(context);
    }

    @Override
    public boolean isEnabled() {
        // Reports this tracker as enabled whatever the context or configuration.
        return true;
    }

    /**
     * Builds the final parameter Bundle in two steps: defaults first, then the caller's props
     * copied over them with putAll, so the caller's value wins when both use the same key. For
     * example, if the defaults hold a=1 and b=2 and props hold b=5 and c=7, Firebase receives a=1,
     * b=5 and c=7.
     */
    @Override
    public void trackEvent(AnalyticEvent event, Bundle props) {
        Bundle propsWithDefaultData = getDefaultProps();
        // A null or empty props Bundle is skipped, so the event goes out with the default
        // parameters alone.
        if (props != null && !props.isEmpty()) {
            propsWithDefaultData.putAll(props);
        }
        // A null event makes getNameForEvent throw at its final else, before anything is logged.
        firebaseAnalytics.logEvent(getNameForEvent(event), propsWithDefaultData);
    }

    /**
     * Has no effect here: no user identity is passed to Firebase.
     */
    @Override
    public void identifyUser(UserInfo userInfo) {
    }

    /**
     * Has no effect: trackEvent hands each event to logEvent at once, and this tracker keeps no
     * buffer of its own to flush.
     */
    @Override
    public void flushEvents() {
    }

    /**
     * Maps an AnalyticEvent constant to the literal event name sent to Firebase. It compares the
     * constant against one constant per branch with ==, which is correct because enum constants
     * are singletons. The first matching branch returns, and a constant with no branch falls
     * through to the final else. These strings are the names shown in Firebase reports, so editing
     * one files later occurrences of that event under a new name, apart from earlier data.
     */
    private String getNameForEvent(AnalyticEvent event) {
        // Each IDF_* constant becomes mobile_idf_ plus the lower-cased rest of its name, so
        // IDF_SEARCH_RIDES is sent as mobile_idf_search_rides.
        if (event == AnalyticEvent.IDF_SEARCH_RIDES) {
            return "mobile_idf_search_rides";
        } else if (event == AnalyticEvent.IDF_SELECT_SOURCE) {
            return "mobile_idf_select_source";
        } else if (event == AnalyticEvent.IDF_SELECT_DESTINATION) {
            return "mobile_idf_select_destination";
        } else if (event == AnalyticEvent.IDF_SEARCH_ADDRESS) {
            return "mobile_idf_search_address";
        } else if (event == AnalyticEvent.IDF_CHOOSE_CURRENT_LOCATION) {
            return "mobile_idf_choose_current_location";
        } else if (event == AnalyticEvent.IDF_CHOOSE_BASE) {
            return "mobile_idf_choose_base";
        } else if (event == AnalyticEvent.IDF_CLICK_ON_PERIOD) {
            return "mobile_idf_click_on_period";
        } else if (event == AnalyticEvent.IDF_CLICK_ON_ARRIVAL_TIME) {
            return "mobile_idf_click_on_arrival_time";
        } else if (event == AnalyticEvent.IDF_SELECT_PERIOD) {
            return "mobile_idf_select_period";
        } else if (event == AnalyticEvent.IDF_SELECT_ARRIVAL_TIME) {
            return "mobile_idf_select_arrival_time";
        } else if (event == AnalyticEvent.IDF_DISTANCE_CHANGE) {
            return "mobile_idf_distance_change";
        } else if (event == AnalyticEvent.IDF_CHANGE_DIRECTION) {
            return "mobile_idf_change_direction";
        } else if (event == AnalyticEvent.IDF_CLICK_ON_SEARCH) {
            return "mobile_idf_click_on_search";
        } else if (event == AnalyticEvent.IDF_RIDE_CLICKED) {
            return "mobile_idf_ride_clicked";
        } else if (event == AnalyticEvent.HEALTH_STATEMENT_ACCESS) {
            // The health statement names do not follow their constants: ACCESS and SEND put the
            // verb first, as in mobile_access_health_statement, and each of the three numbered
            // options maps to a descriptive name.
            return "mobile_access_health_statement";
        } else if (event == AnalyticEvent.HEALTH_STATEMENT_OPTION_1) {
            return "mobile_health_not_have_chough";
        } else if (event == AnalyticEvent.HEALTH_STATEMENT_OPTION_2) {
            return "mobile_health_fever_not_higher";
        } else if (event == AnalyticEvent.HEALTH_STATEMENT_OPTION_3) {
            return "mobile_health_not_in_close_contact";
        } else if (event == AnalyticEvent.HEALTH_STATEMENT_SEND) {
            return "mobile_send_health_statement";
        } else if (event == AnalyticEvent.GENERAL_FIRST_ACTIVITY_TODAY) {
            // GENERAL_* constants drop the GENERAL_ part and become mobile_ plus a lower-cased
            // description, so GENERAL_OPEN_AGENDA is sent as mobile_open_agenda. A few are
            // reworded: GENERAL_APP_STARTED becomes mobile_application_started and
            // GENERAL_AUTOLOGIN becomes mobile_auto_login.
            return "mobile_first_activity_today";
        } else if (event == AnalyticEvent.GENERAL_APP_STARTED) {
            return "mobile_application_started";
        } else if (event == AnalyticEvent.GENERAL_APP_INSTALLED) {
            return "mobile_application_installed";
        } else if (event == AnalyticEvent.GENERAL_APP_UPDATED) {
            return "mobile_application_updated";
        } else if (event == AnalyticEvent.GENERAL_OPEN_ACCOUNT) {
            return "mobile_open_account";
        } else if (event == AnalyticEvent.GENERAL_OPEN_SEARCH) {
            return "mobile_open_search";
        } else if (event == AnalyticEvent.GENERAL_OPEN_AGENDA) {
            return "mobile_open_agenda";
        } else if (event == AnalyticEvent.GENERAL_OPEN_RESERVATIONS) {
            return "mobile_open_reservations";
        } else if (event == AnalyticEvent.GENERAL_APPLICATION_WILL_ENTER_FOREGROUND) {
            return "mobile_application_will_enter_foreground";
        } else if (event == AnalyticEvent.GENERAL_APPLICATION_DID_ENTER_BACKGROUND) {
            return "mobile_application_did_enter_background";
        } else if (event == AnalyticEvent.GENERAL_LOGIN) {
            return "mobile_login";
        } else if (event == AnalyticEvent.GENERAL_LOGIN_FAILED) {
            return "mobile_login_failed";
        } else if (event == AnalyticEvent.GENERAL_AUTOLOGIN) {
            return "mobile_auto_login";
        } else if (event == AnalyticEvent.GENERAL_CHAT) {
            return "mobile_chat";
        } else if (event == AnalyticEvent.GENERAL_ACCESS_PRIVACY_POLICY) {
            return "mobile_access_privacy_policy";
        } else if (event == AnalyticEvent.GENERAL_LOGOUT) {
            return "mobile_logout";
        } else if (event == AnalyticEvent.GENERAL_ENABLE_PUSH_NOTIFICATIONS) {
            return "mobile_enable_push_notifications";
        } else if (event == AnalyticEvent.GENERAL_DISABLE_PUSH_NOTIFICATIONS) {
            return "mobile_disable_push_notifications";
        } else if (event == AnalyticEvent.GENERAL_ENABLE_FETCH_LOCATION) {
            return "mobile_enable_fetch_location";
        } else if (event == AnalyticEvent.GENERAL_DISABLE_FETCH_LOCATION) {
            return "mobile_disable_fetch_location";
        } else if (event == AnalyticEvent.GENERAL_SUPPORT_CALL) {
            return "mobile_support_call";
        } else if (event == AnalyticEvent.GENERAL_SCREEN_SHARE) {
            return "mobile_screen_share";
        } else if (event == AnalyticEvent.GENERAL_CHANGE_LANGUAGE) {
            return "mobile_change_language";
        } else if (event == AnalyticEvent.GENERAL_CALL) {
            return "mobile_call";
        } else if (event == AnalyticEvent.GENERAL_NAVIGATE) {
            return "mobile_navigate";
        } else if (event == AnalyticEvent.GENERAL_SWITCH_CUSTOMER_ROLE) {
            return "mobile_switch_customer_role";
        } else if (event == AnalyticEvent.GENERAL_FORGOT_PASSWORD) {
            return "mobile_forgot_password";
        } else if (event == AnalyticEvent.GENERAL_FIRST_LOGIN) {
            return "mobile_first_login";
        } else if (event == AnalyticEvent.GENERAL_TAC_ACCEPT) {
            return "mobile_tac_accept";
        } else if (event == AnalyticEvent.GENERAL_TAC_DECLINE) {
            return "mobile_tac_decline";
        } else if (event == AnalyticEvent.GENERAL_TAC_APPROVE) {
            return "mobile_tac_approve";
        } else if (event == AnalyticEvent.GENERAL_CONFIRMATION_CODE_ACCEPT) {
            return "mobile_confirmation_code_accept";
        } else if (event == AnalyticEvent.GENERAL_SET_NEW_PASSWORD) {
            return "mobile_set_new_password";
        } else if (event == AnalyticEvent.GENERAL_OPEN_CALENDAR) {
            return "mobile_open_calendar";
        } else if (event == AnalyticEvent.RIDE_SEARCH) {
            // Ride constants also drop their prefix, so RIDE_SEARCH is sent as mobile_search and
            // RIDE_CANCEL as mobile_cancel_ride. GOT_ON_RIDE, which has no RIDE_ prefix, gives
            // mobile_got_on_ride.
            return "mobile_search";
        } else if (event == AnalyticEvent.RIDE_CLICKED) {
            return "mobile_ride_clicked";
        } else if (event == AnalyticEvent.RIDE_CHANGE_TIME) {
            return "mobile_change_time";
        } else if (event == AnalyticEvent.RIDE_CHANGE_PASSENGER) {
            return "mobile_change_passenger";
        } else if (event == AnalyticEvent.RIDE_CHANGE_TRANSPORTATION_COMPANY) {
            return "mobile_change_transportation_company";
        } else if (event == AnalyticEvent.RIDE_CHANGE_DRIVER) {
            return "mobile_change_driver";
        } else if (event == AnalyticEvent.RIDE_CHANGE_CAR) {
            return "mobile_change_car";
        } else if (event == AnalyticEvent.RIDE_CHANGE_ACCOMPANY) {
            return "mobile_change_accompany";
        } else if (event == AnalyticEvent.RIDE_CANCEL) {
            return "mobile_cancel_ride";
        } else if (event == AnalyticEvent.RIDE_USE_FILTER) {
            return "mobile_use_ride_filter";
        } else if (event == AnalyticEvent.GOT_ON_RIDE) {
            return "mobile_got_on_ride";
        } else if (event == AnalyticEvent.RIDE_NOT_COMING) {
            return "mobile_ride_not_coming";
        } else if (event == AnalyticEvent.RIDE_CHANGE_ADD_ACCOMPANY) {
            // The RIDE_CHANGE_* constants here lose both RIDE_ and CHANGE_, so
            // RIDE_CHANGE_SELECT_DRIVER is sent as mobile_select_driver. RIDE_CHANGE_SAVE becomes
            // mobile_save_change. RIDE_CHANGE_SELECT_PERIOD gives mobile_select_period, which
            // stays distinct from mobile_idf_select_period and mobile_reservation_select_period.
            return "mobile_add_accompany";
        } else if (event == AnalyticEvent.RIDE_CHANGE_ADD_DRIVER) {
            return "mobile_add_driver";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SAVE) {
            return "mobile_save_change";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_PERIOD) {
            return "mobile_select_period";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_CHANGE_TYPE) {
            return "mobile_select_change_type";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_START_TIME) {
            return "mobile_select_start_time";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_END_TIME) {
            return "mobile_select_end_time";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_PASSENGER) {
            return "mobile_select_passenger";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_ACCOMPANY) {
            return "mobile_select_accompany";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_SHUTTLE_COMPANY) {
            return "mobile_select_shuttle_company";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_DRIVER) {
            return "mobile_select_driver";
        } else if (event == AnalyticEvent.RIDE_CHANGE_SELECT_CAR) {
            return "mobile_select_car";
        } else if (event == AnalyticEvent.RIDE_CHANGE_CREATE_NEW_ACCOMPANY) {
            return "mobile_create_new_accompany";
        } else if (event == AnalyticEvent.RIDE_CHANGE_CREATE_NEW_DRIVER) {
            return "mobile_create_new_driver";
        } else if (event == AnalyticEvent.RESERVATION_CREATE) {
            // Reservation constants keep their whole name, lower-cased, after mobile_, so
            // RESERVATION_EDIT_PICKUP_ADDRESS is sent as mobile_reservation_edit_pickup_address.
            return "mobile_reservation_create";
        } else if (event == AnalyticEvent.RESERVATION_EDIT) {
            return "mobile_reservation_edit";
        } else if (event == AnalyticEvent.RESERVATION_DELETE) {
            return "mobile_reservation_delete";
        } else if (event == AnalyticEvent.RESERVATION_SELECT_DIRECTION) {
            return "mobile_reservation_select_direction";
        } else if (event == AnalyticEvent.RESERVATION_SELECT_SHIFT) {
            return "mobile_reservation_select_shift";
        } else if (event == AnalyticEvent.RESERVATION_SELECT_PERIOD) {
            return "mobile_reservation_select_period";
        } else if (event == AnalyticEvent.RESERVATION_CHANGE_FROM_DATE) {
            return "mobile_reservation_change_from_date";
        } else if (event == AnalyticEvent.RESERVATION_CHANGE_TO_DATE) {
            return "mobile_reservation_change_to_date";
        } else if (event == AnalyticEvent.RESERVATION_CHANGE_ACTIVE_DAYS) {
            return "mobile_reservation_change_active_days";
        } else if (event == AnalyticEvent.RESERVATION_EDIT_PICKUP_ADDRESS) {
            return "mobile_reservation_edit_pickup_address";
        } else if (event == AnalyticEvent.RESERVATION_EDIT_DESTINATION) {
            return "mobile_reservation_edit_destination";
        } else if (event == AnalyticEvent.RESERVATION_EDIT_DROPOFF_ADDRESS) {
            return "mobile_reservation_edit_dropoff_address";
        } else if (event == AnalyticEvent.RESERVATION_SEARCH_ADDRESS) {
            return "mobile_reservation_search_address";
        } else if (event == AnalyticEvent.RESERVATION_ADD_FAVORITE_ADDRESS) {
            return "mobile_reservation_add_favorite_address";
        } else if (event == AnalyticEvent.RESERVATION_REMOVE_FAVORITE_ADDRESS) {
            return "mobile_reservation_remove_favorite_address";
        } else if (event == AnalyticEvent.RESERVATION_ADD_FAVORITE_BRANCH) {
            return "mobile_reservation_add_favorite_branch";
        } else if (event == AnalyticEvent.RESERVATION_REMOVE_FAVORITE_BRANCH) {
            return "mobile_reservation_remove_favorite_branch";
        } else if (event == AnalyticEvent.RESERVATION_NEXT) {
            return "mobile_reservation_next";
        } else if (event == AnalyticEvent.RESERVATION_SAVE_CHANGES) {
            return "mobile_reservation_save_changes";
        } else if (event == AnalyticEvent.RESERVATION_SAVE_NEW) {
            return "mobile_reservation_save_new";
        } else if (event == AnalyticEvent.MONITORING_LOCATION_PERMISSION_REQUESTED) {
            // Most monitoring constants keep their full name after mobile_, with some exceptions.
            // MONITORING_SERVICE_RESTARTED is sent as mobile_location_service_restarted. The two
            // TASKS constants use the singular, as in mobile_monitoring_task_request. The two
            // save-coordinates constants drop MONITORING_.
            return "mobile_monitoring_location_permission_requested";
        } else if (event == AnalyticEvent.MONITORING_LOCATION_BACKGROUND_PERMISSION_REQUESTED) {
            return "mobile_monitoring_location_background_permission_requested";
        } else if (event == AnalyticEvent.MONITORING_PERMISSION_NOT_GRANTED_TO_START_MONITORING) {
            return "mobile_monitoring_permission_not_granted_to_start_monitoring";
        } else if (event == AnalyticEvent.MONITORING_SERVICE_STARTED) {
            return "mobile_monitoring_service_started";
        } else if (event == AnalyticEvent.MONITORING_SERVICE_STOPPED) {
            return "mobile_monitoring_service_stopped";
        } else if (event == AnalyticEvent.MONITORING_SERVICE_RESTARTED) {
            return "mobile_location_service_restarted";
        } else if (event == AnalyticEvent.MONITORING_TASKS_REQUEST) {
            return "mobile_monitoring_task_request";
        } else if (event == AnalyticEvent.MONITORING_TASKS_RESPONSE) {
            return "mobile_monitoring_task_response";
        } else if (event == AnalyticEvent.MONITORING_SAVE_COORDINATES_SUCCESS) {
            return "mobile_save_coordinates_success";
        } else if (event == AnalyticEvent.MONITORING_SAVE_COORDINATES_FAILED) {
            return "mobile_save_coordinates_failed";
        } else if (event == AnalyticEvent.RIDE_DETAILS_COMPANY_TAB) {
            // RIDE_DETAILS_* constants drop that prefix, so RIDE_DETAILS_MAP_TAB is sent as
            // mobile_map_tab.
            return "mobile_company_tab";
        } else if (event == AnalyticEvent.RIDE_DETAILS_STATIONS_TAB) {
            return "mobile_stations_tab";
        } else if (event == AnalyticEvent.RIDE_DETAILS_MAP_TAB) {
            return "mobile_map_tab";
        } else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGERS_TAB) {
            return "mobile_passengers_tab";
        } else if (event == AnalyticEvent.RIDE_DETAILS_CHANGES_TAB) {
            return "mobile_changes_tab";
        } else if (event == AnalyticEvent.RIDE_DETAILS_ACCOMPANY_TIMER_START) {
            return "mobile_accompany_timer_start";
        } else if (event == AnalyticEvent.RIDE_DETAILS_ACCOMPANY_TIMER_STOP) {
            return "mobile_accompany_timer_stop";
        } else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_PICKED) {
            return "mobile_passenger_picked";
        } else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_PICKED) {
            return "mobile_passenger_not_picked";
        } else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_MARKED) {
            return "mobile_passenger_not_marked";
        } else if (event == AnalyticEvent.RIDE_DETAILS_PASSENGER_NOT_COMMING) {
            return "mobile_passenger_not_comming";
        } else if (event == AnalyticEvent.RIDE_DETAILS_TURN_ON_TRAFFIC) {
            return "mobile_turn_on_traffic";
        } else if (event == AnalyticEvent.RIDE_DETAILS_TURN_OFF_TRAFFIC) {
            return "mobile_turn_off_traffic";
        } else if (event == AnalyticEvent.RIDE_DETAILS_APPROVE_CHANGE) {
            return "mobile_approve_change";
        } else if (event == AnalyticEvent.RIDE_DETAILS_REJECT_CHANGE) {
            return "mobile_reject_change";
        } else if (event == AnalyticEvent.PUSH_NOTIFICATIONS_RECEIVED) {
            // The two push constants shorten to mobile_push_received and mobile_push_clicked.
            return "mobile_push_received";
        } else if (event == AnalyticEvent.PUSH_NOTIFICATIONS_CLICKED) {
            return "mobile_push_clicked";
        } else if (event == AnalyticEvent.JOIN_RIDE_START) {
            // Join-ride names use a format found in no other branch: a Mobile -> prefix followed
            // by space-separated words, with the first word capitalised. For example, JOIN_STATION
            // is sent as Mobile -> Join station.
            return "Mobile -> Start join ride";
        } else if (event == AnalyticEvent.JOIN_RIDE_SEARCH) {
            return "Mobile -> Search join ride";
        } else if (event == AnalyticEvent.JOIN_VIEW_RIDE_DETAILS) {
            return "Mobile -> Join ride view details";
        } else if (event == AnalyticEvent.JOIN_NEW_SEARCH) {
            return "Mobile -> Join ride new search";
        } else if (event == AnalyticEvent.JOIN_STATION) {
            return "Mobile -> Join station";
        } else if (event == AnalyticEvent.JOIN_SUCCESS_FINISH) {
            return "Mobile -> Join success finish";
        } else if (event == AnalyticEvent.JOIN_SUCCESS_NEW_SEARCH) {
            return "Mobile -> Join success new search";
        } else {
            // Any constant without a branch above is still logged, under a name built from the
            // enum's name(): a constant named NEW_EVENT would be sent as Unknown event: NEW_EVENT.
            // A null event also reaches this line and throws NullPointerException from name().
            return "Unknown event: " + event.name();
        }
    }
}
