/*
 * Keeps the app's small settings and cached objects in one private SharedPreferences file, behind
 * a single instance shared by the whole process. Every key comes from a string resource looked up
 * through the stored context, so a getter and its setter must use the same resource. Simple values
 * go through the private save and retrieve helpers. Objects, lists and maps are turned into JSON,
 * mostly through ConnectionUtils or Gson, and parsed back with a TypeToken that carries the full
 * generic type. Each getter supplies its own default, which is how callers recognise an unset
 * value.
 */
package com.selnenix.shiftapp.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.model.Environment;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.entities.LastAddresses;
import com.selnenix.shiftapp.model.entities.SeenChange;
import com.selnenix.shiftapp.model.entities.SeenComment;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringData;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SPManager {
    /**
     * The one shared instance, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static SPManager spManager = null;
    private SharedPreferences sharedPreferences;
    /**
     * Used for every key lookup; it is the context handed to the first getInstance call.
     */
    public Context context;

    private SPManager(Context context) {
        this.context = context;
        // The file name comes from a resource, and MODE_PRIVATE keeps the file to this app.
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance lazily on the first call. Later calls return that same object and
     * ignore their context argument, so the first caller's context serves all key lookups.
     */
    public static SPManager getInstance(Context context) {
        if (spManager == null)
            spManager = new SPManager(context);
        return spManager;
    }

    public void clearRefreshToken() {
        // Stores the empty string, which is also the getter's default, so a cleared token and a
        // token never set read the same.
        setRefreshToken("");
    }

    private void saveString(String key, String val) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putString(key, val);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        ed.apply();
    }

    private void saveInt(String key, int val) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putInt(key, val);
        ed.apply();
    }

    public void saveLong(String key, long val) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putLong(key, val);
        ed.apply();
    }

    public void saveBoolean(String key, Boolean val) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean(key, val);
        ed.apply();
    }

    private String retrieveString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean retrieveBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public long retrieveLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    private int retrieveInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }


    //registration Id for notifications
    private String getRegistrationId() {
        return retrieveString(context.getString(R.string.preferences_regId), "");
    }

    public void setRegistrationId(String registrationId) {
        saveString(context.getString(R.string.preferences_regId), registrationId);
    }

    //Notifications
    public int getNotificationId() {
        // Reads 0 until a value has been stored.
        return retrieveInt(context.getString(R.string.preferences_notificationId), 0);
    }

    public void setNotificationId(int notificationId) {
        saveInt(context.getString(R.string.preferences_notificationId), notificationId);
    }


    //Language
    public String getLanguage() {
        // The English default applies only when either configuration's string form equals the
        // literal shown; otherwise an unset language reads as the Hebrew code. A stored language
        // is returned over either default.
        if(Configuration.ShiftNY.toString().equals("Shift") || Configuration.ShiftPOC.toString().equals("Shift")) {
            return retrieveString(context.getString(R.string.preferences_Language),
                    AppLanguage.English.getCode());
        } else {

        return retrieveString(context.getString(R.string.preferences_Language),
                AppLanguage.Hebrew.getCode());
        }
    }

    public void setLanguage(String language) {
        saveString(context.getString(R.string.preferences_Language), language);
    }


    //start date - for check point (трэк)
    public void saveStartDate(Date date, int trackDateId) {
        // Formats with the server date pattern; getStartDate parses with the same pattern, so the
        // two must stay in step.
        String startDate = DateTimeUtils.convertDateToFormat(date, Common.DateFormatKinds.ServerDateFormat);
        saveStartDateJson(startDate, trackDateId);
    }

    private void saveStartDateJson(String startDate, int trackDateId) {
        // The key resource is a format string filled with trackDateId, so each id gets its own
        // entry; e.g. ids 12 and 13 never overwrite each other.
        saveString(context.getString(R.string.preferences_start_date_track_date_id, trackDateId), startDate);
    }

    public Date getStartDate(int trackDateId) {
        // A single space is the default meaning "not stored" and becomes null below instead of
        // being parsed.
        String startDate = retrieveString(context.getString(R.string.preferences_start_date_track_date_id, trackDateId), " ");
        if(startDate.equals(" ")) {
            return null;
        }
        return DateTimeUtils.convertStringToDate(startDate, Common.DateFormatKinds.ServerDateFormat);
    }

    public void clearStartDate(int trackDateId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes only the entry for this track date id, leaving other ids' start dates in place.
        editor.remove(context.getString(R.string.preferences_start_date_track_date_id, trackDateId)).apply();
    }


    //user name
    public String getUserName() {
        return retrieveString(context.getString(R.string.preferences_userName), "");
    }

    public void setUserName(String userName) {
        saveString(context.getString(R.string.preferences_userName), userName);
    }

    //user password
    public String getUserPassword(){
        return retrieveString(context.getString(R.string.preferences_user_password), "");
    }

    public void setUserPassword(String userPassword){
        saveString(context.getString(R.string.preferences_user_password), userPassword);
    }

    //token authorization
    public String getTokenAuthorization() {
        return retrieveString(context.getString(R.string.preferences_tokenAuthorization), "");
    }

    public void setTokenAuthorization(String tokenAuthorization) {
        saveString(context.getString(R.string.preferences_tokenAuthorization), tokenAuthorization);
    }

    //refresh token authorization
    public String getRefreshToken() {
        return retrieveString(context.getString(R.string.preferences_refresh_token), "");
    }

    public void setRefreshToken(String refreshToken) {
        saveString(context.getString(R.string.preferences_refresh_token), refreshToken);
    }

    //user info
    public void saveUserInfo(UserInfo userInfo) {
        // The active role and customer ids are copied out of the member info before the JSON is
        // stored. userInfo and its member info must be non-null, or this throws before anything is
        // saved.
        setActiveRoleId(userInfo.getMemberInfo().getRole());
        setActiveCustomerId(userInfo.getMemberInfo().getCustomerId());
        String jsonUserInfo = ConnectionUtils.objectToJson(userInfo);
        saveString(context.getString(R.string.preferences_user_info), jsonUserInfo);
    }

    public UserInfo getUserInfo() {
        String jsonUserInfo = retrieveString(context.getString(R.string.preferences_user_info), "");

        // The anonymous TypeToken subclass keeps the full target type, which a plain class literal
        // cannot do for generic types.
        Type typeToken = new TypeToken<UserInfo>() {}.getType();
        UserInfo userInfo = ConnectionUtils.dataFromString(jsonUserInfo, typeToken);

        return userInfo;
    }

    //application version
    public void saveApplicationVersion(String applicationVersion) {
        saveString(context.getString(R.string.preferences_application_version), applicationVersion);
    }

    public String getApplicationVersion() {
        // A null default lets callers tell "never saved" apart from any saved string.
        return retrieveString(context.getString(R.string.preferences_application_version), null);
    }



    //environments
    public void saveAvailableEnvironments(Map<String, Environment> environments) {
        // HTML escaping is off, so characters such as < > & = stay literal in the stored JSON. The
        // plain Gson used for reading accepts either form.
        String environmentsString = new GsonBuilder().disableHtmlEscaping().create().toJson(environments);
        saveString(context.getString(R.string.preferences_environments), environmentsString);
    }

    public Map<String, Environment> getAvailableEnvironments() {
        String environmentsString = retrieveString(context.getString(R.string.preferences_environments), "");
        Type typeToken = new TypeToken<Map<String, Environment>>() {}.getType();

        Gson mGson = new GsonBuilder().create();
        // Gson returns null for an empty string, so this method returns null until environments
        // have been saved.
        return mGson.fromJson(environmentsString, typeToken);
    }

    //active environment
    public void saveActiveEnvironment(Environment environment) {
        String environmentString = new GsonBuilder().disableHtmlEscaping().create().toJson(environment);
        saveString(context.getString(R.string.preferences_active_environment), environmentString);
    }

    public Environment getActiveEnvironment() {
        String environmentString = retrieveString(context.getString(R.string.preferences_active_environment), "");
        Type typeToken = new TypeToken<Environment>() {}.getType();

        Gson mGson = new GsonBuilder().create();
        // Likewise null until an environment is saved, or after resetActiveEnvironment removes it.
        return mGson.fromJson(environmentString, typeToken);
    }

    public void resetActiveEnvironment() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(context.getString(R.string.preferences_active_environment)).apply();
    }

    //Activation field.
    public void setFirstActivityTimeToday(Date date){
        String firstActivityDate = DateTimeUtils.convertDateToFormat(date, Common.DateFormatKinds.ServerDateFormat);
        saveString(context.getString(R.string.preferences_first_activity_time), firstActivityDate);
    }

    public Date getFirstActivityTimeToday(){
        String firstActivityTime = retrieveString(context.getString(R.string.preferences_first_activity_time), "");
        // An empty string means never set and is returned as null rather than parsed.
        if(firstActivityTime.isEmpty()){
            return null;
        }
        return DateTimeUtils.convertStringToDate(firstActivityTime, Common.DateFormatKinds.ServerDateFormat);
    }

    //set day of need autostart
    public long getAutostartDay() {
        // A millisecond value; 0 means no autostart day is stored.
        return retrieveLong(context.getString(R.string.preferences_autostart_day), 0);
    }

    public void setAutostartDay(long timeDayInMillis) {
        saveLong(context.getString(R.string.preferences_autostart_day), timeDayInMillis);
    }


    public void clearUserInfo() {
        // Overwrites the entry with an empty string instead of removing the key, so getUserInfo
        // then reads the same empty text it reads before any save.
        saveString(context.getString(R.string.preferences_user_info), "");
    }


    //Push for processing
    public void savePushForProcess(Push push){
        String jsonPush = ConnectionUtils.objectToJson(push);
        saveString(context.getString(R.string.preferences_push_for_process), jsonPush);
    }

    public Push getPushForProcess() {
        // A missing entry comes back as null and returns early without being parsed.
        String jsonPush = retrieveString(context.getString(R.string.preferences_push_for_process), null);
        if(jsonPush == null) return null;
        Type typeToken = new TypeToken<Push>() {}.getType();
        return ConnectionUtils.dataFromString(jsonPush, typeToken);
    }

    //Role
    public int getActiveRoleId() {
        // -1 means no active role; saveUserInfo sets it, and resetActiveRole removes the key so
        // this reads -1 again.
        return retrieveInt(context.getString(R.string.preferences_active_role_id), -1);
    }

    public void setActiveRoleId(int activeRole) {
        saveInt(context.getString(R.string.preferences_active_role_id), activeRole);
    }

    public void resetActiveRole() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(context.getString(R.string.preferences_active_role_id)).apply();
    }

    //Customer
    public int getActiveCustomerId() {
        // -1 means no active customer; set by saveUserInfo and cleared back to -1 by
        // resetActiveCustomer.
        return retrieveInt(context.getString(R.string.preferences_active_customer_id), -1);
    }

    public void setActiveCustomerId(int customerId) {
        saveInt(context.getString(R.string.preferences_active_customer_id), customerId);
    }

    public void resetActiveCustomer() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(context.getString(R.string.preferences_active_customer_id)).apply();
    }

    public void saveShouldShowStatus(String key) {
        // Pairs with getRationaleDisplayStatus: the caller's key reads false until this stores
        // true, and nothing in this class sets it back to false.
        saveBoolean(key, true);
    }

    //permissions
    public boolean getRationaleDisplayStatus(String key) {
        return retrieveBoolean(key, false);
    }

    public boolean getIsLocationOn() {
        // Location counts as on until a value has been stored.
        return retrieveBoolean(context.getString(R.string.preferences_is_location_on), true);
    }

    public void setIsLocationOn(boolean isLocationOn) {
        saveBoolean(context.getString(R.string.preferences_is_location_on), isLocationOn);
    }

    // Notification Status
    public boolean getIsNotificationsOn() {
        // Notifications count as on until a value has been stored.
        return retrieveBoolean(context.getString(R.string.preferences_is_notification_on), true);
    }

    public void setIsNotificationsOn(boolean isLocationOn) {
        saveBoolean(context.getString(R.string.preferences_is_notification_on), isLocationOn);
    }

    //prev user customers
    public void savePrevUserCustomers(List<Customer> prevUserCustomers){
        // Serializes the whole list and stores it through the private string setter under the
        // previous-customers key.
        saveJsonPrevUserCustomers(ConnectionUtils.objectToJson(prevUserCustomers));
    }

    private void saveJsonPrevUserCustomers(String jsonUserCustomers) {
        saveString(context.getString(R.string.preferences_prev_user_customers), jsonUserCustomers);
    }

    public List<Customer> getPrevUserCustomers(){
        // The "[]" default parses to an empty list when nothing has been saved or after
        // clearPrevUserCustomers.
        String jsonUserCustomers = retrieveString(context.getString(R.string.preferences_prev_user_customers), "[]");
        Type typeToken = new TypeToken<List<Customer>>() {}.getType();
        return ConnectionUtils.dataFromString(jsonUserCustomers, typeToken);
    }

    public void clearPrevUserCustomers(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing the key makes getPrevUserCustomers fall back to its "[]" default.
        editor.remove(context.getString(R.string.preferences_prev_user_customers)).apply();
    }

    //Previous application version
    public String getPrevAppVersion(){
        return retrieveString(context.getString(R.string.preferences_prev_app_version), null);
    }

    public void setPrevAppVersion(String version){
        saveString(context.getString(R.string.preferences_prev_app_version), version);
    }

    //counter to show select unit screen
    public int getCounterToShowSelectUnitScreen() {
        // Starts at 0; callers store each new count back through the setter.
        return retrieveInt(context.getString(R.string.preferences_counter_to_show_select_unit_screen), 0);
    }

    public void setCounterToShowSelectUnitScreen(int counterToShowSelectUnitScreen) {
        saveInt(context.getString(R.string.preferences_counter_to_show_select_unit_screen), counterToShowSelectUnitScreen);
    }

    public void saveSeenChanges(HashMap<Long, List<SeenChange>> seenChanges){
        // The whole map is serialized and replaces any earlier entry, so callers read it, change
        // it and save it back.
        String jsonSeenChanges = ConnectionUtils.objectToJson(seenChanges);

        saveJsonSeenChanges(jsonSeenChanges);
    }

    private void saveJsonSeenChanges(String jsonSeenChanges) {
        saveString(context.getString(R.string.preferences_seen_changes_by_track), jsonSeenChanges);
    }

    public HashMap<Long, List<SeenChange>> getSeenChanges(){
        String jsonUserCustomers = retrieveString(context.getString(R.string.preferences_seen_changes_by_track), "[]");
        Type typeToken = new TypeToken<HashMap<Long, List<SeenChange>>>() {}.getType();
        return ConnectionUtils.dataFromString(jsonUserCustomers, typeToken);
    }



    public void saveFavoriteRoute(List<Long> route){
        // A standard list's toString, e.g. [3, 7, 12], is also valid JSON array text, so
        // getFavoriteRoute can parse it back as a List<Long>.
        String jsonRoute = route.toString();

        saveString(context.getString(R.string.preferences_favorite_route), jsonRoute);
    }

    public List<Long> getFavoriteRoute(){
        // The "[]" default gives an empty route when none is saved.
        String routeJson = retrieveString(context.getString(R.string.preferences_favorite_route), "[]");
        Type typeToken = new TypeToken<List<Long>>() {}.getType();
        return ConnectionUtils.dataFromString(routeJson, typeToken);
    }



    public void saveSeenComments(HashMap<Long, List<SeenComment>> seenComments){
        // Replaces the whole stored map; entries a caller drops before saving are gone.
        String jsonSeenComments = ConnectionUtils.objectToJson(seenComments);

        saveJsonSeenComments(jsonSeenComments);
    }

    private void saveJsonSeenComments(String jsonSeenComments) {
        saveString(context.getString(R.string.preferences_seen_comments_by_route), jsonSeenComments);
    }

    public HashMap<Long, List<SeenComment>> getSeenComments(){
        String jsonSeenComments = retrieveString(context.getString(R.string.preferences_seen_comments_by_route), "[]");
        Type typeToken = new TypeToken<HashMap<Long, List<SeenComment>>>() {}.getType();
        return ConnectionUtils.dataFromString(jsonSeenComments, typeToken);
    }

    public void clearUserComments(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes only the seen-comments entry; seen changes and other entries stay.
        editor.remove(context.getString(R.string.preferences_seen_comments_by_route)).apply();
    }

    public void saveLastAddresses(List<LastAddresses> lastAddresses){
        String jsonLastAddresses = ConnectionUtils.objectToJson(lastAddresses);
        saveLastAddressesString(jsonLastAddresses);
    }

    private void saveLastAddressesString(String jsonLastAddresses){
        saveString(context.getString(R.string.preferences_last_addresses), jsonLastAddresses);
    }

    public List<LastAddresses> getLastAddresses(){
        // The "[]" default yields an empty list before any addresses are saved.
        String jsonLastAddresses = retrieveString(context.getString(R.string.preferences_last_addresses), "[]");
        Type typeToken = new TypeToken<List<LastAddresses>>() {}.getType();
        return ConnectionUtils.dataFromString(jsonLastAddresses, typeToken);
    }

    public Address getHomeAddress(){
        // Reads the cached user info on every call. The Address is built first but returned only
        // when checkString accepts the address text; otherwise the method returns null.
        MemberInfo memberInfo = getUserInfo().getMemberInfo();
        Address HomeAddress = new Address(memberInfo.getLatitude(), memberInfo.getLongitude(), memberInfo.getAddress());
        if (StringCustomUtils.checkString(memberInfo.getAddress())) return HomeAddress;
        else return null;
    }

    public Map<Long, MonitoringData> getMonitoring(){
        String monitoringJsonString = retrieveString(context.getString(R.string.preferences_monitoring), "{}");
        // The type token names ConcurrentHashMap, the same map type used for the fallback below.
        Type typeToken = new TypeToken<ConcurrentHashMap<Long, MonitoringData>>() {}.getType();
        Map<Long, MonitoringData> monitoring = ConnectionUtils.dataFromString(monitoringJsonString, typeToken);

        // If parsing yields null, an empty map is returned instead, so callers can add entries
        // without a null check.
        if(monitoring == null) monitoring = new ConcurrentHashMap<>();

        return monitoring;
    }

    public void saveMonitoring(Map<Long, MonitoringData> monitoring){
        // Saves the whole map at once; callers fetch it, change it and save it back, and the last
        // save wins.
        String jsonMonitoring = ConnectionUtils.objectToJson(monitoring);
        saveString(context.getString(R.string.preferences_monitoring), jsonMonitoring);
    }

    //Start Ride Tracking
    public void saveStartRideTracking(Map<Long, Boolean> tracks){
        // Replaces the whole stored map; getTrackingRides reads it back under the same key.
        String jsonTracks = ConnectionUtils.objectToJson(tracks);
        saveString(context.getString(R.string.preference_tracking), jsonTracks);
    }

    public Map<Long, Boolean> getTrackingRides(){
        // The same key saveStartRideTracking writes.
        String keyIsMonitoring = context.getString(R.string.preference_tracking);
        String monitoringRidesMapString = retrieveString(keyIsMonitoring, "{}");
        Type typeToken = new TypeToken<ConcurrentHashMap<Long, Boolean>>() {

        }.getType();
        Map<Long, Boolean> trackingRides = ConnectionUtils.dataFromString(monitoringRidesMapString, typeToken);
        // A null parse result becomes an empty concurrent map, as in getMonitoring.
        if(trackingRides == null) trackingRides = new ConcurrentHashMap<>();
        return trackingRides;
    }
    public boolean isAppFirsOpen(){
        // Reads true until updateIsAppFirstOpen stores false; nothing in this class sets it back
        // to true.
        return sharedPreferences.getBoolean(context.getString(R.string.preference_app_first_open),true);
    }

    public void updateIsAppFirstOpen() {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.preference_app_first_open), false);
        editor.apply();
    }
}
