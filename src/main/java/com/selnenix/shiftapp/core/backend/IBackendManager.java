/*
 * Wraps the app's REST service client so callers get server calls with the stored bearer token and
 * language already attached. IBackendManager lists the operations, and Factory.create builds the
 * implementation, BackendManager, around a ShiftApplication. Most methods return a cold Observable
 * that subscribes on the io scheduler and delivers on a new thread, leaving subscription and
 * disposal to the caller. The void and listener-based methods subscribe themselves, keep the
 * Disposable in a shared CompositeDisposable, and report through callbacks or server log lines.
 * Login state lives in SPManager: refreshToken, doAutoLogin and loginHttpClient write new access
 * and refresh tokens there, and authenticated calls read the access token back through
 * getAuthToken.
 */
package com.selnenix.shiftapp.core.backend;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.core.listeners.IForgotPasswordListener;
import com.selnenix.shiftapp.core.listeners.IRefreshTokenListener;
import com.selnenix.shiftapp.core.listeners.ISendBatteryLevelListener;
import com.selnenix.shiftapp.core.listeners.ISendGpsStateListener;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.enums.AuthGrantType;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.kitchen_manager.KMBranch;
import com.selnenix.shiftapp.model.kitchen_manager.Report;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.ResetPushTokenRequest;
import com.selnenix.shiftapp.model.request.SetPasswordRequest;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.request.WriteLogRequest;
import com.selnenix.shiftapp.model.request.army.RequestSearchRideListArmy;
import com.selnenix.shiftapp.model.request.army.SearchArmyRideListResponse;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RequestValidateCar;
import com.selnenix.shiftapp.model.request.create_person.PersonAccompany;
import com.selnenix.shiftapp.model.request.create_person.PersonDriver;
import com.selnenix.shiftapp.model.request.hugim_reservation.EditHugimReservation;
import com.selnenix.shiftapp.model.request.hugim_reservation.SaveHugimReservation;
import com.selnenix.shiftapp.model.request.join_ride.JoinListRequest;
import com.selnenix.shiftapp.model.request.join_ride.JoinRideRequest;
import com.selnenix.shiftapp.model.request.ride_details.ApprovalParams;
import com.selnenix.shiftapp.model.request.ride_details.CheckInRequest;
import com.selnenix.shiftapp.model.request.ride_details.MarkPassengerRequest;
import com.selnenix.shiftapp.model.request.ride_details.SaveAccEndTimeRequest;
import com.selnenix.shiftapp.model.response.GenericResponse;
import com.selnenix.shiftapp.model.response.create_change.Driver;
import com.selnenix.shiftapp.model.response.create_change.ResponseCarPersons;
import com.selnenix.shiftapp.model.response.create_change.ResponseShortPersons;
import com.selnenix.shiftapp.model.response.find_person.FindMemberResponse;
import com.selnenix.shiftapp.model.response.find_person.FindPersonResponse;
import com.selnenix.shiftapp.model.response.find_person.ResponseCreateAcc;
import com.selnenix.shiftapp.model.response.join_ride.JoinRideResponse;
import com.selnenix.shiftapp.model.response.login.TokenResponse;
import com.selnenix.shiftapp.model.response.login.ValidateCodeResponse;
import com.selnenix.shiftapp.model.response.reservation.BranchId;
import com.selnenix.shiftapp.model.response.reservation.BranchesResponse;
import com.selnenix.shiftapp.model.response.reservation.CreateReservation;
import com.selnenix.shiftapp.model.response.reservation.ReservationInformation;
import com.selnenix.shiftapp.model.response.reservation.ReservationListResponse;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.model.response.reservation.TimeOverlappingResponse;
import com.selnenix.shiftapp.model.response.reservation.ValidateTimeRequest;
import com.selnenix.shiftapp.model.response.reservation.army.ReservationArmyListResponse;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivities;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimActivityCenter;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimAddressInitialData;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimAvailableDate;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimMunicipalityInitialData;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimStations;
import com.selnenix.shiftapp.model.response.reservation.hugim.ShiftId;
import com.selnenix.shiftapp.model.response.reservation.hugim.StationId;
import com.selnenix.shiftapp.model.response.ride_details.ClosestStationResponse;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideDetailsResponse;
import com.selnenix.shiftapp.model.response.ride_details.RidePassengersResponse;
import com.selnenix.shiftapp.model.response.ride_details.RouteAuditResponse;
import com.selnenix.shiftapp.model.response.ride_info.Department;
import com.selnenix.shiftapp.model.response.ride_info.GetRidesResponse;
import com.selnenix.shiftapp.model.response.ride_info.SearchRidesResponse;
import com.selnenix.shiftapp.model.services.iShiftApiService;
import com.selnenix.shiftapp.modules.change.create.model.CreateChangeResponse;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.monitoring.listeners.IMonitoringTaskListener;
import com.selnenix.shiftapp.modules.monitoring.model.BatteryLevelRequest;
import com.selnenix.shiftapp.modules.monitoring.model.GpsStateRequest;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoredPaths;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringCoordinate;
import com.selnenix.shiftapp.modules.monitoring.model.ResponseMonitoringPath;
import com.selnenix.shiftapp.modules.monitoring.model.StopMonitoringRequest;
import com.selnenix.shiftapp.modules.onesignal.OneSignalService;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationDates;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationInitialData;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationTime;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationArmy;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.planhat.connection.PlanhatConnector;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.ShiftApplication;

import hirondelle.date4j.DateTime;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.Body;

/**
 * Members that return an Observable do no network work until a subscriber arrives. Void members
 * start their request as soon as they are called and report through a listener, through logging,
 * or not at all.
 */
public interface IBackendManager {
    /**
     * Returns true once a fresh token pair has been stored and false when no login could be made.
     * The implementation runs its requests synchronously, so it must be called off the Android
     * main thread.
     */
    Boolean doAutoLogin(Context context, String clientId);

    void forgotUserPassword(String userName, IForgotPasswordListener listener);

    Observable<Response<Void>> setupUserPassword(SetPasswordRequest request);

    Observable<ValidateCodeResponse> validateConfirmationCode(String userName, String code);

    Observable<Response<Void>> saveHealthStatement();

    Observable<ReservationUserInformation> getReservationUserInformation();

    Observable<Response<Void>> sendUserLanguage(String language);

    Observable<TokenResponse> switchCustomerRole(String customerId, String role);

    Observable<TokenResponse> switchChild(String childId);

    void fetchUserInfo(UserInfoRequest request, IUserInfoFetchListener listener);

    /**
     * The clientId given here is used for the refresh request only; the login fallback inside the
     * implementation goes through doLogin, which sends the class constant instead.
     */
    void refreshToken(IRefreshTokenListener listener, String clientId);

    Observable<Response<Void>> resetPushToken(String pushToken);

    Observable<TokenResponse> doLogin(String username, String password);

    /**
     * The two getRides overloads behave differently. The Date version formats a date-only server
     * string and records the date in SelectedDateEventService. The DateTime version formats a
     * date-time string and records nothing.
     */
    Observable<GetRidesResponse> getRides(Date date, Common.ApprovalType approvalType);

    Observable<GetRidesResponse> getRides(DateTime date, Common.ApprovalType approvalType);

    Observable<SearchRidesResponse> searchRides(Date date, String query, Common.ApprovalType approvalType);

    Observable<RideDetailsResponse> getRideDetails(long rideId);

    Observable<RideDetails> getRideDetail(long rideId);

    Observable<List<MonitoredPaths>> getCoordinates(long rideId, int[] memberIds);

    Observable<ResponseMonitoringPath> getMonitoredPath(long rideId);

    Observable<GenericResponse> checkInPassenger(CheckInRequest request);

    Observable<Response<Void>> markedPassengerAcc(MarkPassengerRequest request);

    Observable<ClosestStationResponse> getClosestStation(int rideId, double latitude, double longitude);

    Observable<Response<Void>> saveAccompanyStartTime(long rideId);

    Observable<Response<Void>> saveAccompanyEndTime(SaveAccEndTimeRequest request);

    Observable<Response<Void>> approveChange(ApprovalParams approvalParams);

    Observable<RouteAuditResponse> getRoutesAudit(ArrayList<Long> versions, Date rideDate);

    Observable<List<RideComment>> getTempComments(long routeId, Date rideDate);

    Observable<CreateChangeResponse> changeTimeCreateChange(RequestCreateChange request);

    Observable<CreateChangeResponse> changeShuttleCompany(RequestCreateChange request);

    Observable<Response<Void>> routeChangeValidation(RequestValidateCar request);

    Observable<CreateChangeResponse> removeShuttleCompany(RequestCreateChange request);

    Observable<CreateChangeResponse> changePassengerAddCreateChange(RequestCreateChange request);

    Observable<CreateChangeResponse> changePassengerRemoveCreateChange(RequestCreateChange request);

    Observable<CreateChangeResponse> changeAccompanyCreateChange(RequestCreateChange request);

    Observable<CreateChangeResponse> changeAccRemoveCreateChange(RequestCreateChange request);

    Observable<CreateChangeResponse> changeAccRequiredCreateChange(RequestCreateChange request);

    Observable<CreateChangeResponse> changeCancelRideCreateChange(RequestCreateChange request);

    Observable<List<Department>> getDepartmentList();

    Observable<SearchArmyRideListResponse> getRideListArmy(RequestSearchRideListArmy request);

    Observable<Response<Void>> joinRide(JoinRideRequest request);

    Observable<ResponseShortPersons> getAccList();

    Observable<ResponseShortPersons> getShuttleList();

    Observable<BranchesResponse> getAllBranches();

    Observable<TimeOverlappingResponse> createReservationValidateTime(ValidateTimeRequest request);

    Observable<Response<Void>> createReservation(CreateReservation reservation);

    Observable<Response<Void>> editReservation(ReservationInformation request);

    Observable<List<Section>> getSectionsList(String startDate);

    Observable<Response<Void>> deleteSection(int sectionId);

    Observable<Section> addSection(Section section);

    Observable<Section> updateSection(Section section);

    Observable<List<KMBranch>> getBranches();

    Observable<List<Date>> getAvailableDatesForShift(long shiftId, Integer firstDirection, Integer secondDirection);

    Observable<ReservationListResponse> getReservationList();

    Observable<Response<Void>> deleteReservation(String id);

    Observable<ReservationInformation> getReservationInformation(String id);

    Observable<Response<Void>> deleteFavouriteAddress(int addressId);

    Observable<Response<Void>> deleteFavouriteBranch(int branchId);

    Observable<FindPersonResponse> findPerson(String username, String personType);

    Observable<FindMemberResponse> findMember(String username, String personType, RoleType roleType);

    Observable<FindMemberResponse> findMemberWithCustomerId(String username, String personType, RoleType roleType, long customerId);

    Observable<ResponseCreateAcc> createAccompany(PersonAccompany responseCreateAcc);

    Observable<PersonDriver> createDriver(PersonDriver responseCreateDriver);

    Observable<RidePassengersResponse> getPassengersOnRide(long rideId);

    Observable<ResponseShortPersons> getPassListByCustomer();

    Observable<List<Driver>> getDriverList(long shuttleCompanyId);

    Observable<ResponseCarPersons> getCarList(long shuttleCompanyId);

    Observable<HugimAddressInitialData> getInitialDataAboutAddress();

    Observable<HugimMunicipalityInitialData> getInitialDataAboutMunicipality();

    Observable<List<Shift>> getShifts(Integer direction, Integer secondDirection, int branchId);

    Observable<ArmyReservationInitialData> getArmyReservationInitialData();

    Observable<ArmyReservationDates> getArmyReservationDates(int branchId);

    Observable<ArrayList<ArmyReservationTime>> getArmyReservationTimes(String date, int direction, int branchId);

    Observable<ReservationArmyListResponse> getReservationListArmy();

    Observable<ReservationArmy> getReservationArmy(String reservationId);

    Observable<Response<Void>> createReservationArmy(ReservationArmy request);

    Observable<Response<Void>> editReservationArmy(ReservationArmy request);

    Observable<HugimActivityCenter> getActivityCenters();

    Observable<Response<Void>> saveHugimReservation(SaveHugimReservation reservation);

    Observable<Response<Void>> editHugimReservation(EditHugimReservation reservation);

    Observable<EditHugimReservation> getReservationById(String reservationId);

    Observable<HugimAvailableDate> getHugimAvailableDate(Integer shiftId, List<Integer> directions);

    Observable<HugimStations> getHugimStations();

    Observable<Response<Void>> saveFavoriteStation(StationId stationId);

    Observable<Response<Void>> deleteFavoriteStation(Integer stationId);

    Observable<TimeOverlappingResponse> createHugimReservationValidateTime(ValidateTimeRequest request);

    Observable<HugimActivities> getHugimActivities(Integer activityCenterId);

    Observable<Response<ResponseBody>> getPlansSummary(Report report);

    Observable<String> getReportsFirstUnavailableWeek();

    Observable<Response<Void>> deleteFavoriteShift(Integer shiftId);

    Observable<List<JoinRideResponse>> getJoinRideList(JoinListRequest request);

    Observable<BranchesResponse> getRideBranchList();

    Observable<HugimStations> getBusinessReservationStations();

    Observable<Response<Void>> removeRideFavoriteBranch(int branchId);

    Observable<Response<Void>> removeFavoriteRoute(Integer routeId);

    Observable<Response<Void>> saveFavouriteAddress(Address address);

    Observable<Response<Void>> saveRideFavoriteBranch(BranchId branchId);

    Observable<Response<Void>> saveFavouriteBranch(@Body BranchId branchId);

    Observable<Response<Void>> saveFavoriteShift(ShiftId shiftId);

    Observable<Response<Void>> saveFavoriteRoute(Integer routeId);

    Observable<Response<JsonObject>> initialBusinessReservation();

    Observable<Section> getSection(int sectionId);

    /**
     * These callback-based members subscribe internally, so their listener methods run on the new
     * thread chosen by observeOn, not on the main thread.
     */
    void getMonitoringTasks(IMonitoringTaskListener listener);

    void sendBatteryLevel(ISendBatteryLevelListener listener);

    void sendGpsState(ISendGpsStateListener listener);

    void sendMonitoringCoordinate(MonitoringCoordinate coordinate);

    void stopMonitoring(long rideId);

    void logout();

    void logToServer(String tag, String logLine);

    void logToServer(String tag, LogLevel level, String logLine);

    /**
     * Single construction point for the backend. Each call builds a separate BackendManager with
     * its own CompositeDisposable and calls iShiftApiService.Factory.create again. Login state
     * therefore carries over between instances through SPManager, not through the instances
     * themselves.
     */
    class Factory {
        public static IBackendManager create(ShiftApplication application) {
            return new BackendManager(application);
        }
    }

    class BackendManager implements IBackendManager {

        /**
         * Used as the logcat tag and also as the tag field inside every server log line this class
         * writes about its own calls.
         */
        private static final String TAG = "BackendManager";
        /**
         * Sent as the OAuth client id by doLogin, switchCustomerRole and switchChild. doAutoLogin,
         * loginHttpClient and refreshToken send the clientId argument they are given instead.
         */
        private static final String CLIENT_ID = "YOUR_CLIENT_ID";
        /**
         * The application passed to the factory. Used for SPManager lookups, the device id, the
         * version name, battery level and the location service.
         */
        private Context context;
        /**
         * Service interface whose methods take the auth header and language as explicit arguments.
         * Every wrapper in this class has to supply them itself.
         */
        private iShiftApiService shiftApiService;
        /**
         * Holds the Disposables of requests this class subscribes to itself: log upload, user
         * info, token refresh and its login fallback, forgot password, monitoring, battery and
         * GPS. Observable-returning methods never add to it.
         */
        private CompositeDisposable compositeDisposable;
        /**
         * Filled on first use by defaultSubscribeScheduler(); read only through that method.
         */
        private Scheduler defaultSubscribeScheduler;

        BackendManager(ShiftApplication context) {
            this.context = context;
            // The service client is created once per manager and reused by every call below.
            this.shiftApiService = iShiftApiService.Factory.create(context);
            this.compositeDisposable = new CompositeDisposable();
        }

        /**
         * Lazily caches Schedulers.io(). RxJava's io() returns one shared scheduler, so even if
         * two threads pass the null check together, they store the same instance.
         */
        private Scheduler defaultSubscribeScheduler() {
            if (defaultSubscribeScheduler == null) {
                defaultSubscribeScheduler = Schedulers.io();
            }
            return defaultSubscribeScheduler;
        }

        /**
         * Builds the Authorization header from the stored access token; for example, a stored
         * token abc gives "Bearer abc". The token is read each time a method runs, so a token
         * saved by refreshToken is used by the next method call. An Observable that was already
         * built keeps the header it captured when its method was called.
         */
        private String getAuthToken() {
            return String.format("Bearer %s", SPManager.getInstance(this.context)
                    .getTokenAuthorization());
        }

        private String getLanguage() {
            return SPManager.getInstance(this.context).getLanguage();
        }

        /**
         * Device id sent with the login, refresh, switch-child, push-token, confirmation-code,
         * monitoring, battery and GPS requests.
         */
        private String getDeviceId() {
            return CommonUtils.getDeviceId(this.context);
        }

        /**
         * Shortcut for logToServer at Debug level; the sendMonitoringCoordinate, stopMonitoring
         * and getMonitoringTasks success paths use it.
         */
        @Override
        public void logToServer(String tag, String logLine) {
            logToServer(tag, LogLevel.Debug, logLine);
        }

        /**
         * Writes one line to logcat at the matching level, then uploads the same line, prefixed
         * with version, tag and user, as a fire-and-forget request.
         */
        @Override
        public void logToServer(String tag, LogLevel logLevel, String logLine) {
            // TextUtils.isEmpty covers both null and "", so such lines are dropped before anything
            // is written, locally or remotely.
            if (TextUtils.isEmpty(logLine))
                return;

            // Levels are matched by numeric value. Anything other than Verbose, Information,
            // Warning or Error, Debug included, goes to Log.d.
            if (logLevel.getValue() == LogLevel.Verbose.getValue()) {
                Log.v(tag, logLine);
            } else if (logLevel.getValue() == LogLevel.Information.getValue()) {
                Log.i(tag, logLine);
            } else if (logLevel.getValue() == LogLevel.Warning.getValue()) {
                Log.w(tag, logLine);
            } else if (logLevel.getValue() == LogLevel.Error.getValue()) {
                Log.e(tag, logLine);
            } else {
                Log.d(tag, logLine);
            }
            String authToken = getAuthToken();
            SPManager spManager = SPManager.getInstance(this.context);
            String userName = spManager.getUserName();
            // Without a stored user name, identify the log line by member id
            if (userName.isEmpty()) {
                // If neither a user name nor user info is stored, the user field stays the empty
                // user name. The formatted line then has two adjacent spaces where the user would
                // be.
                if (spManager.getUserInfo() != null) {
                    userName = String.valueOf(SPManager.getInstance(this.context).getUserInfo().getMemberInfo().getMemberId());
                }
            }
            // Fields are joined by single spaces. For example, tag BackendManager, member id 42
            // and the text "stopMonitoring -> success" give "<version name> BackendManager 42
            // stopMonitoring -> success".
            String additionalLog = String.format("%s %s %s %s",
                    CommonUtils.getVersionName(this.context), tag, userName, logLine);
            // The level chosen for logcat above is the same one sent to the server with the line.
            WriteLogRequest logRequest = new WriteLogRequest(logLevel, additionalLog);
            // The upload outcome goes only to logcat. Sending a failure back through logToServer
            // would start another upload for each failed one.
            this.compositeDisposable.add(this.shiftApiService.writeLog(authToken, getLanguage(), logRequest)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> Log.d(tag, "Write log to server success"),
                            error -> Log.d(tag, "Write log to server failed")));
        }

        /**
         * On success it works in order: store the profile, set the active role, then identify the
         * user to analytics, Planhat, OneSignal and screen sharing. Only after all of that does it
         * tell the listener.
         */
        @Override
        public void fetchUserInfo(UserInfoRequest request, IUserInfoFetchListener listener) {

            String authToken = this.getAuthToken();

            this.compositeDisposable.add(this.shiftApiService.fetchUserInfo(authToken,
                    getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> {

                        // Saved first, so the later steps and the listener already see the new
                        // profile when they read SPManager.
                        SPManager.getInstance(BackendManager.this.context).saveUserInfo(response.getUserInfo());

                        // The member's numeric role is mapped through RoleType.getByValue and
                        // becomes the app's active role.
                        Common.setActiveRole(BackendManager.this.context,
                                RoleType.getByValue(response.getUserInfo().getMemberInfo().getRole()));

                        AnalyticsPortal.getInstance().identifyUser(response.getUserInfo());
                        PlanhatConnector.getInstance().updateEndUser(response.getUserInfo());
                        OneSignalService.getInstance().identifyUser(context, response.getUserInfo());
                        ScreenSharingService.getInstance().setUserData(context, response.getUserInfo().getMemberInfo());

                        // Runs on the new thread chosen by observeOn. A listener that updates
                        // views must switch to the main thread itself.
                        listener.onUserInfoFetchSuccess();
                    }, error -> {
                        // The error message and stack trace go to the server log before the
                        // listener hears of the failure.
                        logToServer(TAG, LogLevel.Error,
                                String.format("fetchUserInfo: error name: %s, error: %s",
                                        error.getMessage(),
                                        ConnectionUtils.getStackTraceOfError(error)));
                        listener.onUserInfoFetchFailed(error);
                    }));
        }

        /**
         * Renews the session with the stored refresh token. If the server rejects it, the method
         * falls back to a full password login with the stored credentials. Either path ends in
         * exactly one listener callback.
         */
        @Override
        public void refreshToken(IRefreshTokenListener refreshTokenListener, String clientId) {
            // The stored refresh token is sent together with the clientId argument and this
            // device's id.
            String refreshToken = SPManager.getInstance(this.context).getRefreshToken();

            String auth = AuthGrantType.REFRESH_TOKEN.toString();
            String deviceId = CommonUtils.getDeviceId(context);

            this.compositeDisposable.add(this.shiftApiService.refreshToken(getLanguage(), clientId,
                    auth, refreshToken, deviceId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(data -> {
                        // Both tokens are replaced before the listener runs. Requests started from
                        // onRefreshTokenSuccess therefore pick up the new access token through
                        // getAuthToken.
                        SPManager.getInstance(BackendManager.this.context).setTokenAuthorization(data.getAccessToken());
                        SPManager.getInstance(BackendManager.this.context).setRefreshToken(data.getRefreshToken());
                        refreshTokenListener.onRefreshTokenSuccess();
                    }, error -> {

                        logToServer(TAG, LogLevel.Error,
                                String.format("refreshToken: error name: %s, error: %s",
                                        error.getMessage(),
                                        ConnectionUtils.getStackTraceOfError(error)));

                        // On an HTTP error, fall back to a login with the stored credentials
                        if (error instanceof HttpException) {
                            // Only an HttpException, meaning the server answered with an error
                            // status, reaches this fallback. Network failures such as timeouts
                            // take the else branch and fail straight away.
                            String username = SPManager.getInstance(BackendManager.this.context).getUserName();
                            String pass = SPManager.getInstance(BackendManager.this.context).getUserPassword();

                            // With no stored user name or password there is nothing to log in
                            // with, so the original refresh error is passed on.
                            if (username.isEmpty() || pass.isEmpty()) {
                                refreshTokenListener.onRefreshTokenFailed(error);
                                return;
                            }

                            // doLogin sends CLIENT_ID rather than the clientId given to
                            // refreshToken. Its own observeOn delivers the result on another new
                            // thread.
                            Disposable loginDisposable = this.doLogin(username, pass)
                                    .subscribe(dataLogin -> {
                                        // The fallback ends with the same success callback as a
                                        // normal refresh, so the listener cannot tell which path
                                        // renewed the tokens.
                                        SPManager.getInstance(BackendManager.this.context).setTokenAuthorization(dataLogin.getAccessToken());
                                        SPManager.getInstance(BackendManager.this.context).setRefreshToken(dataLogin.getRefreshToken());
                                        refreshTokenListener.onRefreshTokenSuccess();
                                    }, errorLogin -> {

                                        logToServer(TAG, LogLevel.Error,
                                                String.format("refreshToken -> doLogin: error name: %s, error: %s",
                                                        errorLogin.getMessage(),
                                                        ConnectionUtils.getStackTraceOfError(errorLogin)));

                                        // In this branch the listener receives the login error,
                                        // not the earlier refresh error.
                                        refreshTokenListener.onRefreshTokenFailed(errorLogin);
                                    });

                            // Tracked in the same CompositeDisposable as the outer refresh
                            // request.
                            this.compositeDisposable.add(loginDisposable);
                        } else {
                            refreshTokenListener.onRefreshTokenFailed(error);
                        }
                    }));
        }

        /**
         * Uses Retrofit's blocking execute(), so the result is known on return. It tries the
         * stored refresh token first, then the stored user name and password.
         */
        @Override
        public Boolean doAutoLogin(Context context, String clientId) {
            // The context argument is used for SPManager, while this.context is used for the
            // device id and the language header.
            String refreshToken = SPManager.getInstance(context).getRefreshToken();
            if (refreshToken != null && !refreshToken.isEmpty()) {
                String auth = AuthGrantType.REFRESH_TOKEN.toString();
                String deviceId = CommonUtils.getDeviceId(this.context);
                TokenResponse response = null;
                try {
                    // execute() returns a Response even for an error status; body() is then null.
                    // That sends the flow to the password login below, just as an IOException
                    // does.
                    Response<TokenResponse> response1 = this.shiftApiService.autoLogin(getLanguage(),
                            clientId, auth, refreshToken, deviceId).execute();
                    response = response1.body();
                } catch (IOException e) {
                    logToServer(TAG, LogLevel.Error,
                            String.format("doAutoLogin -> IOException: %s",
                                    e.getMessage()));
                }
                // Reached after an IOException or an error status. Exceptions other than
                // IOException are not caught and propagate to the caller.
                if (response == null) {
                    return loginHttpClient(context, clientId);
                }
                String accessToken = response.getAccessToken();
                String refreshTokenNew = response.getRefreshToken();
                // A true result means SPManager now holds the pair the refresh request returned.
                SPManager.getInstance(context).setTokenAuthorization(accessToken);
                SPManager.getInstance(context).setRefreshToken(refreshTokenNew);
                return true;
            }
            // A null or empty refresh token skips the refresh attempt and goes straight to the
            // credential login.
            return loginHttpClient(context, clientId);
        }

        /**
         * The new language is sent as its own argument, while the language header still carries
         * the value stored in SPManager. This method does not store the new value.
         */
        @Override
        public Observable<Response<Void>> sendUserLanguage(String language) {
            String authToken = getAuthToken();
            // subscribeOn placed after observeOn still runs the request on the io scheduler;
            // observeOn only picks the thread that receives results. For a Response<Void> return
            // type, error statuses arrive as normal items, so callers must check the Response
            // themselves.
            return this.shiftApiService.sendUserLanguage(authToken, getLanguage(), language)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Synchronous password login with the stored credentials. It returns false when either
         * credential is empty, when the request throws IOException, or when the server returns no
         * body.
         */
        private Boolean loginHttpClient(Context context, String clientId) {
            String username = SPManager.getInstance(context).getUserName();
            String password = SPManager.getInstance(context).getUserPassword();

            if (password.isEmpty() || username.isEmpty())
                return false;
            // The grant type comes from AuthGrantType.RASSWORD, the same value doLogin sends.
            String auth = AuthGrantType.RASSWORD.toString();
            String deviceId = CommonUtils.getDeviceId(this.context);
            TokenResponse response = null;
            try {
                Response<TokenResponse> response1 = this.shiftApiService.loginHttpClient(getLanguage(),
                        username, password, clientId, auth, deviceId).execute();
                response = response1.body();

            } catch (IOException e) {
                // An IOException is only logged. The response stays null and the method returns
                // false.
                logToServer(TAG, LogLevel.Error,
                        String.format("loginHttpClient -> IOException: %s",
                                e.getMessage()));
            }
            if (response != null) {
                String accessToken = response.getAccessToken();
                String refreshTokenNew = response.getRefreshToken();
                SPManager.getInstance(context).setTokenAuthorization(accessToken);
                SPManager.getInstance(context).setRefreshToken(refreshTokenNew);
                return true;
            }
            return false;
        }

        /**
         * Asks for a token for another customer and role, authenticated with the current token.
         * Nothing is written to SPManager here. Later calls keep using the old token unless the
         * subscriber stores the returned pair.
         */
        @Override
        public Observable<TokenResponse> switchCustomerRole(String customerId, String role) {
            String authToken = getAuthToken();
            String auth = AuthGrantType.SWITCH_CUSTOMER_ROLE.toString();

            return this.shiftApiService.switchCustomerRole(authToken, getLanguage(),
                    CLIENT_ID, auth, customerId, role)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Works like switchCustomerRole but also sends the device id. The returned tokens are
         * again left to the subscriber to store.
         */
        @Override
        public Observable<TokenResponse> switchChild(String childId) {
            String authToken = getAuthToken();
            String auth = AuthGrantType.SWITCH_CHILD.toString();
            String deviceId = CommonUtils.getDeviceId(this.context);
            return this.shiftApiService.switchChild(authToken, getLanguage(), CLIENT_ID,
                    auth, deviceId, childId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The device id is read fresh and sent together with the new push registration token in
         * one request object.
         */
        @Override
        public Observable<Response<Void>> resetPushToken(String deviceRegistrationToken) {
            String deviceId = CommonUtils.getDeviceId(this.context);
            String authToken = getAuthToken();

            ResetPushTokenRequest tokenRequest = new ResetPushTokenRequest(deviceId,
                    deviceRegistrationToken);

            return this.shiftApiService.resetPushToken(authToken, getLanguage(), tokenRequest)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Password login sent without an auth header. The TokenResponse is emitted without being
         * saved. refreshToken's fallback saves it itself, and any other caller must do the same.
         */
        @Override
        public Observable<TokenResponse> doLogin(String username, String password) {
            String auth = AuthGrantType.RASSWORD.toString();
            String deviceId = CommonUtils.getDeviceId(this.context);
            return this.shiftApiService.retriveToken(getLanguage(), username, password,
                    CLIENT_ID, auth, deviceId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * A null date means today at midnight. The chosen date is written to
         * SelectedDateEventService.SelectedDate when this method is called, even if the returned
         * Observable is never subscribed.
         */
        @Override
        public Observable<GetRidesResponse> getRides(Date selectedDate, Common.ApprovalType approveType) {
            if (selectedDate == null) {
                Date toDay = DateTimeUtils.getTodayMidnight();
                selectedDate = toDay;
            }
            // For example, a null selectedDate becomes today's midnight, is formatted with
            // ServerDateFormat, and that same Date object is what gets stored on the next line.
            String date = DateTimeUtils.convertDateToFormat(selectedDate,
                    Common.DateFormatKinds.ServerDateFormat);
            SelectedDateEventService.getInstance().SelectedDate = selectedDate;
            String authToken = getAuthToken();
            // A null approval type is passed as a null Integer; otherwise its numeric value is
            // sent.
            Integer getApproveType = approveType != null ? approveType.getValue() : null;
            // The language is read from SPManager directly, which gives the same value as
            // getLanguage().
            return this.shiftApiService.getRides(authToken,
                    SPManager.getInstance(this.context).getLanguage(), date, getApproveType)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Returns a GenericResponse rather than Response<Void>, so the result is read from the
         * body instead of the status.
         */
        @Override
        public Observable<GenericResponse> checkInPassenger(CheckInRequest request) {
            String authToken = getAuthToken();
            return this.shiftApiService.checkInPassenger(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * A null DateTime becomes today in the device's default time zone. It is formatted with
         * ServerDateTime instead of ServerDateFormat, and SelectedDateEventService is left
         * unchanged.
         */
        @Override
        public Observable<GetRidesResponse> getRides(DateTime selectedDate, Common.ApprovalType approveType) {
            if (selectedDate == null) {
                DateTime toDay = DateTime.today(TimeZone.getDefault());
                selectedDate = toDay;
            }
            String date = DateTimeUtils.convertDateTimeToFormat(selectedDate, Common.DateFormatKinds.ServerDateTime);
            String authToken = getAuthToken();
            Integer getApproveType = approveType != null ? approveType.getValue() : null;
            return this.shiftApiService.getRides(authToken,
                    SPManager.getInstance(this.context).getLanguage(), date, getApproveType)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Formats the date like getRides(Date) but has no null default and does not update
         * SelectedDateEventService. The query text is forwarded unchanged.
         */
        @Override
        public Observable<SearchRidesResponse> searchRides(Date date, String query, Common.ApprovalType approveType) {
            String authToken = getAuthToken();
            String convertDateToFormat = DateTimeUtils.convertDateToFormat(date, Common.DateFormatKinds.ServerDateFormat);
            Integer getApproveType = approveType != null ? approveType.getValue() : null;
            return this.shiftApiService.searchRides(authToken, getLanguage(), convertDateToFormat, query, getApproveType)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<RideDetailsResponse> getRideDetails(long rideId) {
            String authToken = getAuthToken();
            return this.shiftApiService.getRideDetails(authToken, getLanguage(), rideId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Unlike getRideDetails above, the service call here takes no language argument, and the
         * result is the bare RideDetails model.
         */
        @Override
        public Observable<RideDetails> getRideDetail(long rideId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getRideDetail(authToken, rideId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<List<MonitoredPaths>> getCoordinates(long rideId, int[] memberIds) {
            // The member id array is forwarded unchanged, so an empty array is sent as empty.
            return this.shiftApiService.getCoordinates(getAuthToken(), getLanguage(), rideId, memberIds)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ResponseMonitoringPath> getMonitoredPath(long rideId) {
            return this.shiftApiService.getMonitoredPath(getAuthToken(), getLanguage(), rideId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> markedPassengerAcc(MarkPassengerRequest request) {
            String authToken = getAuthToken();
            return this.shiftApiService.markedPassengerAcc(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The ride id is an int here, while the other ride calls take long. A caller holding a
         * long id must narrow it.
         */
        @Override
        public Observable<ClosestStationResponse> getClosestStation(int rideId, double latitude, double longitude) {
            String authToken = getAuthToken();
            return this.shiftApiService.getClosestStation(authToken,
                    getLanguage(), rideId, latitude, longitude)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The start call sends only the ride id. The end call below sends a full
         * SaveAccEndTimeRequest built by the caller.
         */
        @Override
        public Observable<Response<Void>> saveAccompanyStartTime(long rideId) {
            String authToken = getAuthToken();
            return this.shiftApiService.saveAccompanyStartTime(authToken, getLanguage(), rideId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> saveAccompanyEndTime(SaveAccEndTimeRequest request) {
            String authToken = getAuthToken();
            return this.shiftApiService.saveAccompanyEndTime(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> approveChange(ApprovalParams approvalParams) {
            String authToken = getAuthToken();
            return this.shiftApiService.approveChange(authToken, getLanguage(), approvalParams)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The ride date is formatted with ShortDateAudit, the same format getTempComments uses,
         * not getRides' ServerDateFormat. The versions list is forwarded as given.
         */
        @Override
        public Observable<RouteAuditResponse> getRoutesAudit(ArrayList<Long> versions, Date rideDate) {
            String date = DateTimeUtils.convertDateToFormat(rideDate, Common.DateFormatKinds.ShortDateAudit);
            String authToken = getAuthToken();
            return this.shiftApiService.getRoutesAudit(authToken, getLanguage(), date, versions)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The route id and the formatted date are sent together, so the comments returned are
         * those for one route on one date.
         */
        @Override
        public Observable<List<RideComment>> getTempComments(long routeId, Date rideDate) {
            String date = DateTimeUtils.convertDateToFormat(rideDate, Common.DateFormatKinds.ShortDateAudit);
            String authToken = getAuthToken();
            return this.shiftApiService.getTempComments(authToken, getLanguage(), routeId, date)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The create-change methods from here through changeCancelRideCreateChange each forward a
         * RequestCreateChange unchanged to a different endpoint. The kind of change comes only
         * from which method is called; nothing in the request is set here.
         */
        @Override
        public Observable<CreateChangeResponse> changeTimeCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changeTimeCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<CreateChangeResponse> changeShuttleCompany(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changeShuttleCompany(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Validation returns only a status, as a Response<Void>. It is a separate request, so a
         * caller that wants it before a change must subscribe to it first.
         */
        @Override
        public Observable<Response<Void>> routeChangeValidation(RequestValidateCar request) {
            String authToken = getAuthToken();
            return this.shiftApiService.routeChangeValidation(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<CreateChangeResponse> removeShuttleCompany(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.removeShuttleCompany(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<CreateChangeResponse> changePassengerAddCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changePassengerAddCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<CreateChangeResponse> changePassengerRemoveCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changePassengerRemoveCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<CreateChangeResponse> changeAccompanyCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changeAccompanyCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }


        @Override
        public Observable<CreateChangeResponse> changeAccRemoveCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changeAccRemoveCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }


        @Override
        public Observable<CreateChangeResponse> changeAccRequiredCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changeAccRequiredCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<CreateChangeResponse> changeCancelRideCreateChange(RequestCreateChange request) {
            String authToken = getAuthToken();
            return this.shiftApiService.changeCancelRideCreateChange(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Takes no arguments beyond the auth and language headers.
         */
        @Override
        public Observable<List<Department>> getDepartmentList() {
            String authToken = getAuthToken();
            return this.shiftApiService.getDepartmentList(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The army ride search sends its criteria as a caller-built request object instead of
         * separate parameters.
         */
        @Override
        public Observable<SearchArmyRideListResponse> getRideListArmy(RequestSearchRideListArmy request) {
            String authToken = getAuthToken();
            return this.shiftApiService.getRideListArmy(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }


        /**
         * Sent without an auth header, and the outcome reaches only the listener. Because the
         * service returns a Response, error statuses arrive in the first lambda and are sorted
         * there.
         */
        @Override
        public void forgotUserPassword(String userName, IForgotPasswordListener listener) {
            this.compositeDisposable.add(this.shiftApiService.forgotUserPassword(getLanguage(), userName)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(resp -> {
                        // A server error carries a CompositeError in its body
                        if (resp.code() == 500) {
                            // Only status 500 counts as a failure. Its error body is parsed into a
                            // CompositeError for the listener. Every other status, including other
                            // non-2xx ones, ends in onForgotPasswordSuccess.
                            CompositeError error = null;
                            try {
                                error = ConnectionUtils.dataFromString(resp.errorBody().string(),
                                        new TypeToken<CompositeError>() {
                                        }.getType());
                                listener.onForgotPasswordFailed(error);
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.onForgotPasswordFailed(e);
                            }
                            return;
                        }
                        listener.onForgotPasswordSuccess();
                    }, error -> {

                        // For transport-level failures, the server log line includes the user name
                        // that was submitted.
                        logToServer(TAG, LogLevel.Error,
                                String.format("forgotUserPassword: username: %s, error name: %s, error: %s",
                                        userName, error.getMessage(),
                                        ConnectionUtils.getStackTraceOfError(error)));
                        listener.onForgotPasswordFailed(error);
                    }));

        }

        /**
         * Sent without an auth header, like forgotUserPassword and validateConfirmationCode. The
         * request object is forwarded unchanged.
         */
        @Override
        public Observable<Response<Void>> setupUserPassword(SetPasswordRequest request) {
            return this.shiftApiService.setupUserPassword(getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Sends this device's id along with the user name and code, without an auth header.
         */
        @Override
        public Observable<ValidateCodeResponse> validateConfirmationCode(String userName, String code) {
            String deviceId = CommonUtils.getDeviceId(this.context);
            return this.shiftApiService.validateConfirmationCode(getLanguage(), userName, code, deviceId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Sends nothing but the auth and language headers.
         */
        @Override
        public Observable<Response<Void>> saveHealthStatement() {
            String authToken = getAuthToken();

            return this.shiftApiService.saveHealthStatement(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Calls the service's getReservationUserAddresses, and the result type is
         * ReservationUserInformation.
         */
        @Override
        public Observable<ReservationUserInformation> getReservationUserInformation() {
            String authToken = getAuthToken();

            return this.shiftApiService.getReservationUserAddresses(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Saving takes a full Address object, while deleting below takes only its int id.
         */
        @Override
        public Observable<Response<Void>> saveFavouriteAddress(Address address) {
            String authToken = getAuthToken();
            return this.shiftApiService.saveFavouriteAddress(authToken, getLanguage(), address)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> deleteFavouriteAddress(int addressId) {
            String authToken = getAuthToken();

            return this.shiftApiService.deleteFavouriteAddress(authToken, getLanguage(), addressId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * direction and secondDirection are boxed Integers, so either may be null. branchId is a
         * primitive and is always sent.
         */
        @Override
        public Observable<List<Shift>> getShifts(Integer direction, Integer secondDirection, int branchId) {
            String authToken = getAuthToken();
            return this.shiftApiService.getShifts(authToken, getLanguage(), direction, secondDirection, branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<BranchesResponse> getAllBranches() {
            String authToken = getAuthToken();
            return this.shiftApiService.getAllBranches(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Saving a favourite branch takes a BranchId object, while deleting takes a plain int. The
         * ride branch favourites further down follow the same split.
         */
        @Override
        public Observable<Response<Void>> saveFavouriteBranch(BranchId branchId) {
            String authToken = getAuthToken();
            return this.shiftApiService.saveFavouriteBranch(authToken, getLanguage(), branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> deleteFavouriteBranch(int branchId) {
            String authToken = getAuthToken();
            return this.shiftApiService.deleteFavouriteBranch(authToken, getLanguage(), branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ReservationListResponse> getReservationList() {
            String authToken = getAuthToken();
            return this.shiftApiService.getReservationList(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ReservationInformation> getReservationInformation(String id) {
            String authToken = getAuthToken();
            return this.shiftApiService.getReservation(authToken, getLanguage(), id)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Reservation ids are Strings here and in getReservationInformation, unlike the numeric
         * ids used for rides and favourites.
         */
        @Override
        public Observable<Response<Void>> deleteReservation(String id) {
            String authToken = getAuthToken();
            return this.shiftApiService.deleteReservation(authToken, getLanguage(), id)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The shift id is a long here, while the favourite shift calls take an Integer or a
         * ShiftId wrapper. The two directions are boxed and may be null.
         */
        @Override
        public Observable<List<Date>> getAvailableDatesForShift(long shiftId, Integer firstDirection, Integer secondDirection) {
            String authToken = getAuthToken();
            return this.shiftApiService.getAvailableDatesForShift(authToken, getLanguage(), shiftId, firstDirection, secondDirection)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * This method does not run createReservationValidateTime first. A caller that wants the
         * overlap check must subscribe to that request before this one.
         */
        @Override
        public Observable<Response<Void>> createReservation(CreateReservation createReservation) {
            String authToken = getAuthToken();
            return this.shiftApiService.createReservation(authToken, getLanguage(), createReservation)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<TimeOverlappingResponse>
        createReservationValidateTime(ValidateTimeRequest request) {
            String authToken = getAuthToken();

            return this.shiftApiService.createReservationValidateTime(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Sends the same ReservationInformation type that getReservationInformation returns, so a
         * fetched reservation can be changed and sent back whole.
         */
        @Override
        public Observable<Response<Void>> editReservation(ReservationInformation request) {
            String authToken = getAuthToken();

            return this.shiftApiService.editReservation(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ArmyReservationInitialData> getArmyReservationInitialData() {
            String authToken = getAuthToken();

            return this.shiftApiService.getArmyReservationInitialData(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ArmyReservationDates> getArmyReservationDates(int branchId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getArmyReservationDates(authToken, getLanguage(), branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The date arrives as an already formatted String, unlike the ride calls that take a Date
         * and format it here.
         */
        @Override
        public Observable<ArrayList<ArmyReservationTime>> getArmyReservationTimes(String date, int direction, int branchId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getArmyReservationTimes(authToken, getLanguage(), date, direction, branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ReservationArmyListResponse> getReservationListArmy() {
            String authToken = getAuthToken();

            return this.shiftApiService.getReservationListArmy(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ReservationArmy> getReservationArmy(String reservationId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getReservationArmy(authToken, getLanguage(), reservationId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Create and edit both take the same ReservationArmy type that getReservationArmy returns.
         */
        @Override
        public Observable<Response<Void>> createReservationArmy(ReservationArmy request) {
            String authToken = getAuthToken();

            return this.shiftApiService.createReservationArmy(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> editReservationArmy(ReservationArmy request) {
            String authToken = getAuthToken();

            return this.shiftApiService.editReservationArmy(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The address and municipality initial-data calls below take only the auth and language
         * headers.
         */
        @Override
        public Observable<HugimAddressInitialData> getInitialDataAboutAddress() {
            String authToken = getAuthToken();
            return this.shiftApiService.getInitialDataAboutAddress(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<HugimMunicipalityInitialData> getInitialDataAboutMunicipality() {
            String authToken = getAuthToken();
            return this.shiftApiService.getInitialDataAboutMunicipality(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<HugimActivityCenter> getActivityCenters() {
            String authToken = getAuthToken();

            return this.shiftApiService.getActivityCenters(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> saveHugimReservation(SaveHugimReservation reservation) {
            String authToken = getAuthToken();

            return this.shiftApiService.saveHugimReservation(authToken, getLanguage(), reservation)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> editHugimReservation(EditHugimReservation reservation) {
            String authToken = getAuthToken();

            return this.shiftApiService.editHugimReservation(authToken, getLanguage(), reservation)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Returns an EditHugimReservation, the same type editHugimReservation sends, so a fetched
         * reservation can be edited and sent back.
         */
        @Override
        public Observable<EditHugimReservation> getReservationById(String reservationId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getReservationById(authToken, getLanguage(), reservationId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The activity center id is boxed, so a null value is passed to the service as null.
         */
        @Override
        public Observable<HugimActivities> getHugimActivities(Integer activityCenterId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getHugimActivities(authToken, getLanguage(), activityCenterId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Saving wraps the id in a ShiftId object, while deleting below passes the bare Integer.
         */
        @Override
        public Observable<Response<Void>> saveFavoriteShift(ShiftId shiftId) {
            String authToken = getAuthToken();

            return this.shiftApiService.saveFavoriteShift(authToken, getLanguage(), shiftId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> deleteFavoriteShift(Integer shiftId) {
            String authToken = getAuthToken();

            return this.shiftApiService.deleteFavoriteShift(authToken, getLanguage(), shiftId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The list of directions is forwarded as given, together with the boxed shift id.
         */
        @Override
        public Observable<HugimAvailableDate> getHugimAvailableDate(Integer shiftId, List<Integer> directions) {
            String authToken = getAuthToken();

            return this.shiftApiService.getHugimAvailableDate(authToken, getLanguage(), shiftId, directions)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<HugimStations> getHugimStations() {
            String authToken = getAuthToken();

            return this.shiftApiService.getHugimStations(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Stations follow the same pattern as shifts: save takes a StationId wrapper, and delete
         * takes the bare Integer.
         */
        @Override
        public Observable<Response<Void>> saveFavoriteStation(StationId stationId) {
            String authToken = getAuthToken();

            return this.shiftApiService.saveFavoriteStation(authToken, getLanguage(), stationId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> deleteFavoriteStation(Integer stationId) {
            String authToken = getAuthToken();

            return this.shiftApiService.deleteFavoriteStation(authToken, getLanguage(), stationId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Like createReservationValidateTime, this is separate from saving. A caller must
         * subscribe to it before saveHugimReservation if it wants the check.
         */
        @Override
        public Observable<TimeOverlappingResponse> createHugimReservationValidateTime(ValidateTimeRequest request) {
            String authToken = getAuthToken();

            return this.shiftApiService.createHugimReservationValidateTime(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Unlike the other favourite pairs, save and remove for routes both take a bare Integer.
         */
        @Override
        public Observable<Response<Void>> saveFavoriteRoute(Integer routeId) {
            String authToken = getAuthToken();

            return this.shiftApiService.saveFavoriteRoute(authToken, getLanguage(), routeId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> removeFavoriteRoute(Integer routeId) {
            String authToken = getAuthToken();

            return this.shiftApiService.removeFavoriteRoute(authToken, getLanguage(), routeId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<BranchesResponse> getRideBranchList() {
            String authToken = getAuthToken();

            return this.shiftApiService.getRideBranchList(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> saveRideFavoriteBranch(BranchId branchId) {
            String authToken = getAuthToken();

            return this.shiftApiService.saveRideFavoriteBranch(authToken, getLanguage(), branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Maps to the service's deleteRideFavoriteBranch and takes a plain int, while saving takes
         * a BranchId object.
         */
        @Override
        public Observable<Response<Void>> removeRideFavoriteBranch(int branchId) {
            String authToken = getAuthToken();

            return this.shiftApiService.deleteRideFavoriteBranch(authToken, getLanguage(), branchId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Returns the candidate list for a JoinListRequest; joinRide below then sends the caller's
         * choice as a separate request.
         */
        @Override
        public Observable<List<JoinRideResponse>> getJoinRideList(JoinListRequest request) {
            String authToken = getAuthToken();

            return this.shiftApiService.getJoinRideList(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> joinRide(JoinRideRequest request) {
            String authToken = getAuthToken();

            return this.shiftApiService.joinRide(authToken, getLanguage(), request)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The start date is passed as a String already formatted by the caller.
         */
        @Override
        public Observable<List<Section>> getSectionsList(String startDate) {
            String authToken = getAuthToken();

            return this.shiftApiService.getSectionsList(authToken, getLanguage(), startDate)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Response<Void>> deleteSection(int sectionId) {
            String authToken = getAuthToken();

            return this.shiftApiService.deleteSection(authToken, getLanguage(), sectionId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Add and update both send a Section and emit the Section the server returns.
         */
        @Override
        public Observable<Section> addSection(Section section) {
            String authToken = getAuthToken();

            return this.shiftApiService.addSection(authToken, getLanguage(), section)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Section> updateSection(Section section) {
            String authToken = getAuthToken();

            return this.shiftApiService.updateSection(authToken, getLanguage(), section)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<List<KMBranch>> getBranches() {
            String authToken = getAuthToken();

            return this.shiftApiService.getBranches(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Emits the server's answer as a plain String.
         */
        @Override
        public Observable<String> getReportsFirstUnavailableWeek() {
            String authToken = getAuthToken();

            return this.shiftApiService.getReportsFirstUnavailableWeek(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Returns the raw ResponseBody inside a Response. Reading and closing the body is up to
         * the subscriber, as OkHttp requires.
         */
        @Override
        public Observable<Response<ResponseBody>> getPlansSummary(Report model) {
            String authToken = getAuthToken();

            return this.shiftApiService.getPlansSummary(authToken, getLanguage(), model)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<Section> getSection(int sectionId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getSection(authToken, getLanguage(), sectionId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Returns an untyped Gson JsonObject; parsing it is left to the caller.
         */
        @Override
        public Observable<Response<JsonObject>> initialBusinessReservation() {
            String authToken = getAuthToken();

            return this.shiftApiService.initialBusinessReservation(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<HugimStations> getBusinessReservationStations() {
            String authToken = getAuthToken();

            return this.shiftApiService.getBusinessReservationStations(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ResponseCreateAcc> createAccompany(PersonAccompany personAccompany) {
            String authToken = getAuthToken();

            return this.shiftApiService.createAccompany(authToken, getLanguage(), personAccompany)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Sends a PersonDriver and emits the PersonDriver the server returns.
         */
        @Override
        public Observable<PersonDriver> createDriver(PersonDriver responseCreateDriver) {
            String authToken = getAuthToken();

            return this.shiftApiService.createDriver(authToken, getLanguage(), responseCreateDriver)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<FindPersonResponse> findPerson(String username, String personType) {
            String authToken = getAuthToken();

            return this.shiftApiService.findPerson(authToken, getLanguage(), username, personType)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * roleType must not be null, because its numeric value is read here before any request is
         * made.
         */
        @Override
        public Observable<FindMemberResponse> findMember(String username, String personType, RoleType roleType) {
            String authToken = getAuthToken();

            return this.shiftApiService.findMember(authToken, getLanguage(), username, personType, roleType.getValue())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Same as findMember, plus a customer id that is always sent.
         */
        @Override
        public Observable<FindMemberResponse> findMemberWithCustomerId(String username, String personType, RoleType roleType, long customerId) {
            String authToken = getAuthToken();
            return this.shiftApiService.findMemberWithCustomerId(authToken, getLanguage(), username, personType, roleType.getValue(), customerId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<RidePassengersResponse> getPassengersOnRide(long rideId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getPassengersOnRide(authToken, getLanguage(), rideId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ResponseShortPersons> getPassListByCustomer() {
            String authToken = getAuthToken();

            return this.shiftApiService.getPassListByCustomer(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ResponseShortPersons> getAccList() {
            String authToken = getAuthToken();

            return this.shiftApiService.getAccList(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ResponseShortPersons> getShuttleList() {
            String authToken = getAuthToken();

            return this.shiftApiService.getShuttleList(authToken, getLanguage())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * The driver and car lists below are both keyed by the same shuttle company id.
         */
        @Override
        public Observable<List<Driver>> getDriverList(long shuttleCompanyId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getDriverList(authToken, getLanguage(), shuttleCompanyId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        @Override
        public Observable<ResponseCarPersons> getCarList(long shuttleCompanyId) {
            String authToken = getAuthToken();

            return this.shiftApiService.getCarList(authToken, getLanguage(), shuttleCompanyId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler());
        }

        /**
         * Fire-and-forget upload of one coordinate with no listener. Each outcome is recorded both
         * as an analytics event and as a server log line.
         */
        @Override
        public void sendMonitoringCoordinate(MonitoringCoordinate monitoringCoordinate) {
            String authToken = this.getAuthToken();

            this.compositeDisposable.add(this.shiftApiService.saveCoordinates(authToken,
                    getLanguage(), monitoringCoordinate)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> {
                        // On success the coordinate's ride, member, source type, position and
                        // timestamp are logged at Debug level.
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_SAVE_COORDINATES_SUCCESS);

                        logToServer(TAG, String.format("sendMonitoringCoordinate -> rideId: %s memberId: %s sourceType: %s lat: %s lng: %s locatedAt: %s",
                                monitoringCoordinate.getRideId(), monitoringCoordinate.getMemberId(),
                                monitoringCoordinate.getSourceType().getValue(),
                                monitoringCoordinate.getLatitude(),
                                monitoringCoordinate.getLongitude(),
                                monitoringCoordinate.getLocatedAt()));

                    }, error -> {
                        // The error message travels in the analytics bundle under the key
                        // save_coordinates_error.
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("save_coordinates_error", error.getMessage());
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_SAVE_COORDINATES_FAILED, eventBundle);

                        logToServer(TAG, LogLevel.Error,
                                String.format("sendMonitoringCoordinate -> error name: %s, error: %s",
                                        error.getMessage(),
                                        ConnectionUtils.getStackTraceOfError(error)));
                    }));
        }

        /**
         * Wraps the ride id in a StopMonitoringRequest. Both outcomes are only logged, and the
         * caller gets no result.
         */
        @Override
        public void stopMonitoring(long rideId) {
            String authToken = getAuthToken();

            this.compositeDisposable.add(this.shiftApiService.stopMonitoring(authToken, getLanguage(),
                    new StopMonitoringRequest(rideId))
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> {
                        logToServer(TAG, "stopMonitoring -> success");
                    }, error -> {
                        logToServer(TAG, LogLevel.Error,
                                String.format("stopMonitoring -> error name: %s, error: %s",
                                        error.getMessage(),
                                        ConnectionUtils.getStackTraceOfError(error)));
                    }));
        }

        /**
         * Records the request event before calling. On success the response is serialised to JSON
         * twice, once for the server log and once for analytics, and only its task list reaches
         * the listener. On error the listener receives no callback.
         */
        @Override
        public void getMonitoringTasks(IMonitoringTaskListener listener) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_TASKS_REQUEST);
            String authToken = this.getAuthToken();

            this.compositeDisposable.add(this.shiftApiService.getMonitoringTasks(authToken, getLanguage(), getDeviceId())
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> {
                        logToServer(TAG, String.format("getMonitoringTasks -> monitoring: %s",
                                ConnectionUtils.objectToJson(response)));

                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("monitoring_task_response",
                                ConnectionUtils.objectToJson(response));
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.MONITORING_TASKS_RESPONSE, eventBundle);

                        listener.onGetMonitoringTasksSuccess(response.getTasks());
                    }, error -> {
                        logToServer(TAG, LogLevel.Error,
                                String.format("getMonitoringTasks -> error name: %s, error: %s",
                                        error.getMessage(),
                                        ConnectionUtils.getStackTraceOfError(error)));
                    }));
        }

        @Override
        public void sendBatteryLevel(ISendBatteryLevelListener listener) {
            String authToken = this.getAuthToken();

            String deviceId = CommonUtils.getDeviceId(this.context);
            // The battery level is sampled when this method runs, not when the request is sent.
            int batteryPercentage = CommonUtils.getBatteryPercentage(this.context);

            this.compositeDisposable.add(this.shiftApiService
                    .saveBatteryLevel(authToken, getLanguage(),
                            new BatteryLevelRequest(deviceId, batteryPercentage))
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> {
                        // A delivered response can still report failure through isSuccess(). That
                        // case is logged with the server's message and reported like a transport
                        // error.
                        if (response.isSuccess()) {
                            listener.onBatteryLevelSentSuccess();
                            return;
                        }

                        logToServer(TAG, LogLevel.Error, String.format("sendBatteryLevel: failed %s",
                                response.getErrorMessage()));
                        listener.onBatteryLevelSentFailed();
                    }, error -> {
                        logToServer(TAG, LogLevel.Error, String.format("sendBatteryLevel: %s",
                                error.getMessage()));
                        listener.onBatteryLevelSentFailed();
                    }));
        }

        @Override
        public void sendGpsState(ISendGpsStateListener listener) {
            String authToken = this.getAuthToken();

            String deviceId = CommonUtils.getDeviceId(this.context);

            // Location counts as working only when both network and GPS providers are enabled
            LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            boolean isWorking = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // For example, GPS on but network location off gives false.
            isWorking &= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            this.compositeDisposable.add(this.shiftApiService
                    .saveGpsState(authToken, getLanguage(), new GpsStateRequest(deviceId, isWorking))
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(defaultSubscribeScheduler())
                    .subscribe(response -> {
                        // As with the battery report, a delivered response is checked with
                        // isSuccess() before the listener hears success.
                        if (response.isSuccess()) {
                            listener.onGpsStateSentSuccess();
                            return;
                        }

                        logToServer(TAG, LogLevel.Error, String.format("sendGpsState: failed %s",
                                response.getErrorMessage()));
                        listener.onGpsStateSentFailed();
                    }, error -> {
                        logToServer(TAG, LogLevel.Error, String.format("sendGpsState: error %s",
                                error.getMessage()));
                        listener.onGpsStateSentFailed();
                    }));
        }

        /**
         * Logs out of chat and clears the stored refresh token. The access token and stored user
         * name and password are not touched here. If clearing leaves the refresh token null or
         * empty, a later doAutoLogin goes straight to loginHttpClient with those credentials.
         */
        @Override
        public void logout() {
            ChatService.getInstance().logout();
            SPManager.getInstance(this.context).clearRefreshToken();
        }
    }
}
