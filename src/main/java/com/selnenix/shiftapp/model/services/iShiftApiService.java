/*
 * Declares the Retrofit endpoints the app uses to talk to its backend, and a factory that builds a
 * working implementation of them. Factory.create reads the active environment's API URL and builds
 * an OkHttp client with request logging, 120-second timeouts and an interceptor for 401 replies.
 * On a 401 that interceptor runs an automatic login, then retries the request once with the new
 * bearer token and language header. If the login or the retry fails, it opens the login screen
 * instead. Bodies are converted by the Gson from getJson. Most methods return RxJava2 Observables,
 * and a few token methods return Calls. Most endpoints take the Authorization and lang header
 * values from the caller, so the client only sets them itself on the retry after a 401.
 */
package com.selnenix.shiftapp.model.services;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.Address;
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
import com.selnenix.shiftapp.model.response.WriteLogResponse;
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
import com.selnenix.shiftapp.model.response.user_info.UserInfoResponse;
import com.selnenix.shiftapp.modules.change.create.model.CreateChangeResponse;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.monitoring.model.BatteryLevelRequest;
import com.selnenix.shiftapp.modules.monitoring.model.BatteryLevelResponse;
import com.selnenix.shiftapp.modules.monitoring.model.CoordinateSourceType;
import com.selnenix.shiftapp.modules.monitoring.model.GpsStateRequest;
import com.selnenix.shiftapp.modules.monitoring.model.GpsStateResponse;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoredPaths;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringCoordinate;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoringTaskResponse;
import com.selnenix.shiftapp.modules.monitoring.model.ResponseMonitoringPath;
import com.selnenix.shiftapp.modules.monitoring.model.StopMonitoringRequest;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationDates;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationInitialData;
import com.selnenix.shiftapp.modules.reservation.model.army.ArmyReservationTime;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationArmy;
import com.selnenix.shiftapp.modules.rides.model.RideComment;
import com.selnenix.shiftapp.utils.gson.CoordinateSourceTypeSerializer;
import com.selnenix.shiftapp.utils.gson.DateDeserializer;
import com.selnenix.shiftapp.utils.gson.DateTimeSerializer;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.login.SelectLoginActivity;

import hirondelle.date4j.DateTime;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each abstract method maps to one HTTP request, built from its annotations by the proxy that
 * Factory.create returns. Retrofit parses a method's annotations the first time that method is
 * called, so a malformed annotation only shows up when it is first used. A method returning
 * Observable<T> reports a non-2xx status to the subscriber as an HttpException. A method returning
 * Observable<Response<T>> emits the Response for any status, and only network or conversion
 * failures become errors.
 */
public interface iShiftApiService {
    /**
     * Nested in an interface, this class is implicitly public and static, so callers use
     * iShiftApiService.Factory.create(context) without any instance.
     */
    class Factory {
        /**
         * Used as the log tag when the 401 interceptor reports a failed retry to the server.
         */
        private static final String TAG = "iShiftApiService";

        /**
         * Builds a new Retrofit and a new OkHttpClient on every call, so separate services do not
         * share a connection pool. The base URL is read once here, so a service created before an
         * environment switch keeps calling the old environment.
         */
        public static iShiftApiService create(Context context) {
            // RxJava2CallAdapterFactory.create() has no scheduler, so each Observable runs its
            // request on whichever thread subscribes. Callers must move that work off the Android
            // main thread themselves. Methods that return Call use Retrofit's built-in adapter and
            // are not affected by this factory.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl(context))
                    .client(getHttpClient(context))
                    .addConverterFactory(GsonConverterFactory.create(getJson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Returns a dynamic proxy that turns each call of an interface method into a request
            // built from that method's annotations.
            return retrofit.create(iShiftApiService.class);
        }

        // Gson used to (de)serialize request and response bodies.
        public static Gson getJson() {
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                    .registerTypeAdapter(CoordinateSourceType.class, new CoordinateSourceTypeSerializer())
                    .create();
            // The same instance is handed to GsonConverterFactory in create, so the adapters apply
            // to request and response bodies alike.
            return gson;
        }

        /**
         * Public and uncached: it reads the environment from EnvironmentsHelper each time.
         * Retrofit rejects a base URL whose path does not end in "/" with an
         * IllegalArgumentException when the builder is given it.
         */
        public static String getBaseUrl(Context context) {
            EnvironmentsHelper environmentsHelper = EnvironmentsHelper.getInstance(context);
            // Whatever getApiUrl returns becomes the base that every relative endpoint path below
            // resolves against.
            return environmentsHelper.getActiveEnvironment().getApiUrl();
        }

        /**
         * Any exception while building the client is rethrown unchecked, so create either returns
         * a usable service or fails at once.
         */
        private static OkHttpClient getHttpClient(final Context context) {
            try {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // BASIC logs only the request line and the response status, time and size, not
                // headers or bodies, so Authorization values and passwords are not printed at this
                // level.
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                // Added before the 401 interceptor, so logging is the outer application
                // interceptor. It logs the original request and whatever the 401 interceptor
                // finally returns, which may be the retried response, and the retry is not logged
                // as a separate exchange.
                httpClient.addInterceptor(logging);

                // for avoiding time out error
                httpClient.readTimeout(120, TimeUnit.SECONDS);
                // Each timeout is two minutes. The read timeout limits the gap between reads
                // rather than the whole download, so a slow but steady response is not cut off.
                httpClient.connectTimeout(120, TimeUnit.SECONDS);

                // On 401, log in again and retry the request once with the new token
                httpClient.addInterceptor(chain -> {
                    // Runs on the thread executing the HTTP call, so the auto-login below blocks
                    // that thread until it finishes. Two requests that get a 401 at the same time
                    // each run their own doAutoLogin, as nothing here serializes them.
                    Request originalRequest = chain.request();
                    // chain.proceed sends the request through the remaining interceptors and the
                    // network. IOExceptions from this first attempt are not caught here and reach
                    // the caller as a failed request.
                    okhttp3.Response response = chain.proceed(originalRequest);
                    // Only status 401 takes the re-login path. Every other status, including 403,
                    // is returned unchanged.
                    if (response.code() == 401) {
                        // An unchanged copy of the original request, kept so that its headers can
                        // be replaced once a new token exists.
                        Request newRequest = originalRequest.newBuilder()
                                .build();

                        // Picks one of two fixed device id strings by comparing the string form of
                        // Configuration.KitchenManager with "Shift". The chosen id is passed to
                        // doAutoLogin for the new login.
                        String deviceId = Configuration.KitchenManager.toString().equals("Shift") ? "<APP_ID_1>"
                                                : "<APP_ID_2>";
                        // Refresh your access_token only new token will return
                        boolean isSuccess = ShiftApplication.get(context).getBackendManager()
                                .doAutoLogin(context, deviceId);
                        // Only after a successful auto-login are the new token and language read
                        // back from SPManager. This relies on doAutoLogin storing them there
                        // before it returns true.
                        if (isSuccess) {
                            // Read after the login rather than from the original request, so the
                            // retry carries the token that the login just obtained.
                            String token = SPManager.getInstance(context).getTokenAuthorization();
                            String lang = SPManager.getInstance(context).getLanguage();

                            // header() replaces any existing value with the same name. The stale
                            // Authorization header from the caller is overwritten, not duplicated.
                            // Example: a token of abc becomes the header value "Bearer abc".
                            newRequest = newRequest.newBuilder()
                                    .header("Authorization", String.format("Bearer %s", token))
                                    .header("lang", lang)
                                    .build();

                            // Keep a copy of the 401 body so the response can still be returned
                            // after the original one is closed.
                            ResponseBody errorBody = response.peekBody(Long.MAX_VALUE);
                            // OkHttp refuses a second proceed from an application interceptor
                            // while the previous response is still open, so the 401 must be closed
                            // first. The peeked copy above is what keeps its body usable.
                            response.close();

                            // Retries exactly once. The retry goes only to the interceptors after
                            // this one, so a second 401 is returned to the caller as it is and
                            // starts no further login loop.
                            try {
                                return chain.proceed(newRequest);
                            } catch (IOException ex) {
                                // A failed retry is reported to the server with TAG as the source
                                // and the exception message in the text.
                                ShiftApplication.get(context).getBackendManager()
                                        .logToServer(TAG, LogLevel.Error,
                                                String.format("retry request error: %s", ex.getMessage()));
                                // The closed 401 is rebuilt around the peeked body copy. The
                                // caller still receives the original 401 status and body instead
                                // of the I/O error.
                                response = response.newBuilder().body(errorBody).build();

                                // After the retry fails, the login selection screen is started
                                // through the application object, and the request still completes
                                // with the rebuilt 401.
                                Intent intent = SelectLoginActivity.newIntent(context);
                                ShiftApplication.get(context).startActivity(intent);
                            }
                        } else {
                            // When auto-login fails, no retry is made. The login selection screen
                            // opens, and the original unclosed 401 response is returned to the
                            // caller.
                            Intent intent = SelectLoginActivity.newIntent(context);
                            ShiftApplication.get(context).startActivity(intent);
                        }
                    }
                    // Reached for every non-401 response, for a 401 whose login failed, and for a
                    // rebuilt 401 after a failed retry. A successful retry returns earlier, at the
                    // chain.proceed inside the try.
                    return response;
                });

                // Client settings are fixed here. Changing a timeout or interceptor later means
                // calling create again to get a new client.
                return httpClient.build();
            } catch (Exception ex) {
                // Wraps any checked or unchecked exception from the setup so that create never
                // declares checked exceptions.
                throw  new RuntimeException(ex);
            }

        }

    }

    // ------------------------- Login Service -------------------------- //
    @FormUrlEncoded
    @POST("/token")
    Observable<TokenResponse> retriveToken(@Header("lang") String header1,
                                           @Field("userName") String userName,
                                           @Field("password") String password,
                                           @Field("client_id") String client_id,
                                           @Field("grant_type") String grant_type,
                                           @Field("device_id") String device_id);

    /**
     * Carries no Authorization header. The userName travels as a URL query parameter, and
     * Response<Void> lets the caller check the status code without any body being parsed.
     */
    @GET("/api/Mobile/User/ForgotPassword")
    Observable<Response<Void>> forgotUserPassword(@Header("lang") String header1,
                                                   @Query("userName") String userName);

    /**
     * All three values are sent as query parameters. A non-2xx status reaches the subscriber as an
     * error rather than as a ValidateCodeResponse.
     */
    @GET("/api/Mobile/User/ValidateCode")
    Observable<ValidateCodeResponse> validateConfirmationCode(@Header("lang") String header1,
                                                              @Query("userName") String userName,
                                                              @Query("code") String code,
                                                              @Query("deviceId") String deviceId);


    /**
     * The SetPasswordRequest is written as a JSON body by the Gson from getJson. The outcome is
     * judged only by the status of the returned Response.
     */
    @POST("/api/Mobile/User/SetNewPassword")
    Observable<Response<Void>> setupUserPassword(@Header("lang") String header1,
                                             @Body SetPasswordRequest setPasswordRequest);

    @FormUrlEncoded
    @POST("/token")
    Observable<TokenResponse> refreshToken(@Header("lang") String lang,
                                @Field("client_id") String clientId,
                                @Field("grant_type") String grantType,
                                @Field("refresh_token") String refreshToken,
                                @Field("device_id") String deviceId);

    /**
     * The form is identical to refreshToken, but it returns a Call. A caller can run it on its own
     * thread with execute() or in the background with enqueue(), instead of subscribing to an
     * Observable.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<TokenResponse> autoLogin(@Header("lang") String lang,
                                  @Field("client_id") String clientId,
                                  @Field("grant_type") String grantType,
                                  @Field("refresh_token") String refreshToken,
                                  @Field("device_id") String deviceId);

    /**
     * Unlike the other /token methods, it also sends the current Authorization header along with
     * customer_id and role_id. It answers with a fresh TokenResponse for the selected role.
     */
    @FormUrlEncoded
    @POST("/token")
    Observable<TokenResponse> switchCustomerRole(@Header("Authorization") String header1,
                                                @Header("lang") String lang,
                                                @Field("client_id") String clientId,
                                                @Field("grant_type") String grantType,
                                                @Field("customer_id") String customerId,
                                                @Field("role_id") String roleId);

    /**
     * Same shape as switchCustomerRole, but the form carries device_id and child_id instead of
     * customer and role fields.
     */
    @FormUrlEncoded
    @POST("/token")
    Observable<TokenResponse> switchChild(@Header("Authorization") String header1,
                                          @Header("lang") String lang,
                                          @Field("client_id") String clientId,
                                          @Field("grant_type") String grantType,
                                          @Field("device_id") String deviceId,
                                          @Field("child_id") String childId);

    /**
     * A userName and password grant like retriveToken, returned as a Call so that it can be
     * executed synchronously.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<TokenResponse> loginHttpClient(@Header("lang") String language,
                                        @Field("userName") String userName,
                                        @Field("password") String password,
                                        @Field("client_id") String clientId,
                                        @Field("grant_type") String grantType,
                                        @Field("device_id") String deviceId);

    // ------------------------- Reservation Service -------------------------- //

    @GET("/api/Mobile/Reservation/AvailableDates")
    Observable<List<Date>> getHugimAvailableDates(@Header("Authorization") String header1,
                                                  @Header("lang") String lang,
                                                  @Query("shiftId") Integer shiftId,
                                                  @Query("directions") List<Integer> directions);

    /**
     * branchId is a boxed Integer. Passing null makes Retrofit omit the parameter entirely rather
     * than send an empty value.
     */
    @GET("/api/Mobile/Reservation/Municipality/Shifts")
    Observable<HugimActivities> getHugimActivities(@Header("Authorization") String header1,
                                                   @Header("lang") String lang,
                                                   @Query("branchId") Integer branchId);

    /**
     * Two parameters share the name "directions", so Retrofit appends it twice, e.g. shiftId 7
     * with endpoints 1 and 2 gives ?shiftId=7&directions=1&directions=2. A null endpoint is left
     * out, while the primitive shiftId is always sent. Each returned date is parsed by the Date
     * adapter registered in getJson.
     */
    @GET("/api/Mobile/Reservation/AvailableDates")
    Observable<List<Date>> getAvailableDatesForShift(@Header("Authorization") String header1,
                                                     @Header("lang") String lang,
                                                     @Query("shiftId") long shiftId,
                                                     @Query("directions") Integer endPoint1,
                                                     @Query("directions") Integer endpoint2);



    /**
     * Like getAvailableDatesForShift, it repeats "directions" once per non-null endpoint. The
     * primitive branchId is always included.
     */
    @GET("/api/Mobile/Reservation/Shifts")
    Observable<List<Shift>> getShifts(@Header("Authorization") String authorization,
                                      @Header("lang") String lang,
                                      @Query("directions") Integer endpoint,
                                      @Query("directions") Integer endpoint2,
                                      @Query("branchId") int branchId);

    /**
     * A List query parameter expands to one "directions" entry per element, e.g. [1, 2] gives
     * directions=1&directions=2. An empty list adds none. Unlike getHugimAvailableDates, it reads
     * a single HugimAvailableDate object from the Municipality path.
     */
    @GET("/api/Mobile/Reservation/Municipality/AvailableDates")
    Observable<HugimAvailableDate> getHugimAvailableDate(@Header("Authorization") String authorization,
                                                  @Header("lang") String lang,
                                                  @Query("shiftId") Integer shiftId,
                                                  @Query("directions") List<Integer> directions);

    /**
     * This path has no leading slash, so it resolves relative to the base URL's path. Paths that
     * start with "/" replace that path and resolve from the host root. The two agree only when the
     * base URL has no path segment.
     */
    @GET("api/Mobile/Reservation/Stations")
    Observable<HugimStations> getBusinessReservationStations(@Header("Authorization") String authorization,
                                                             @Header("lang") String lang);

    /**
     * Parsed into the same HugimStations type as getBusinessReservationStations, but read from the
     * Municipality path.
     */
    @GET("/api/Mobile/Reservation/Municipality/Stations")
    Observable<HugimStations> getHugimStations(@Header("Authorization") String header1,
                                               @Header("lang") String lang);

    /**
     * A headers-only GET whose reply Gson maps into HugimMunicipalityInitialData.
     */
    @GET("/api/Mobile/Reservation/Municipality/Initial")
    Observable<HugimMunicipalityInitialData> getInitialDataAboutMunicipality(@Header("Authorization") String header1,
                                                                             @Header("lang") String lang);

    /**
     * Shares its path with getReservationUserAddresses. The same reply is mapped into a different
     * type, and Gson fills only the fields whose JSON names match.
     */
    @GET("/api/Mobile/Reservation/Addresses")
    Observable<HugimAddressInitialData> getInitialDataAboutAddress(@Header("Authorization") String header1,
                                                         @Header("lang") String lang);


    // ------------------------- Kitchen Manager Service -------------------------- //

    @GET("/api/idffood/Sections/Branches")
    Observable<List<KMBranch>> getBranches(@Header("Authorization") String authorization,
                                           @Header("lang") String lang);

    /**
     * startDate is sent exactly as the caller formats it, URL-encoded. The DateTime adapter in
     * getJson is not involved, because it only acts on bodies.
     */
    @GET("/api/idffood/Sections/List")
    Observable<List<Section>> getSectionsList(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Query("startDate") String startDate);

    /**
     * Fetches one section by its numeric id, which Retrofit sends as a sectionId query parameter.
     */
    @GET("/api/idffood/Sections")
    Observable<Section> getSection(@Header("Authorization") String header1,
                                   @Header("lang") String lang,
                                   @Query("sectionId") int sectionId);

    /**
     * POST and updateSection's PUT share the path, so the HTTP method alone separates create from
     * update. Both send and receive a Section.
     */
    @POST("/api/idffood/Sections")
    Observable<Section> addSection(@Header("Authorization") String authorization,
                  @Header("lang") String lang,
                  @Body Section sectionReport);

    /**
     * Sends the whole Section as the JSON body, and the server's version comes back as the result.
     */
    @PUT("/api/idffood/Sections")
    Observable<Section> updateSection(@Header("Authorization") String authorization,
                          @Header("lang") String lang,
                          @Body Section sectionReport);

    /**
     * A DELETE with the id in the query string and no body. Success is read from the status code.
     */
    @DELETE("/api/idffood/Sections")
    Observable<Response<Void>> deleteSection(@Header("Authorization") String authorization,
                                                 @Header("lang") String lang,
                                                 @Query("sectionId") int sectionId);

    @POST("/api/idffood/Reports/PlansSummary/Excel")
    Observable<Response<ResponseBody>> getPlansSummary(@Header("Authorization") String header1,
                                                       @Header("lang") String header2,
                                                       @Body Report report);

    /**
     * The reply is parsed by Gson as a JSON value into a String, not handed over as raw text.
     */
    @GET("/api/idffood/Reports/FirstUnavailableWeek")
    Observable<String> getReportsFirstUnavailableWeek(@Header("Authorization") String header1,
                                                       @Header("lang") String header2);

    // ------------------------- user Service -------------------------- //

    @POST("/api/Mobile/Manage/UserInfo")
    Observable<UserInfoResponse> fetchUserInfo(@Header("Authorization") String header1,
                                               @Header("lang") String lang,
                                               @Body UserInfoRequest userInfoRequest);

    /**
     * The request object goes out as JSON. Only the status of the Response tells the caller
     * whether the reset worked.
     */
    @POST("/api/Mobile/Manage/ResetPushToken")
    Observable<Response<Void>> resetPushToken(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Body ResetPushTokenRequest resetPushTokenRequest);

    /**
     * contact and identity are both optional in practice, since a null argument is dropped from
     * the query string.
     */
    @GET("/api/Mobile/Persons/FindPerson")
    Observable<FindPersonResponse> findPerson(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Query("contact") String contact,
                                              @Query("identity") String identity);

    /**
     * role is a primitive int and is always sent, while null contact or identity values are
     * omitted.
     */
    @GET("/api/Mobile/Persons/FindMember")
    Observable<FindMemberResponse> findMember(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Query("contact") String contact,
                                              @Query("identity") String identity,
                                              @Query("role") int role);

    /**
     * Same path as findMember, plus a customerId. Retrofit methods have fixed parameter lists, so
     * narrowing by customer needs this second method.
     */
    @GET("/api/Mobile/Persons/FindMember")
    Observable<FindMemberResponse> findMemberWithCustomerId(@Header("Authorization") String header1,
                                                            @Header("lang") String lang,
                                                            @Query("contact") String contact,
                                                            @Query("identity") String identity,
                                                            @Query("role") int role,
                                                            @Query("customerId") long customerId);

    /**
     * The request and response share the PersonDriver type, so the caller gets back the driver as
     * the server stored it.
     */
    @POST("/api/Mobile/Driver/CreateDriver")
    Observable<PersonDriver> createDriver(@Header("Authorization") String header1,
                                          @Header("lang") String lang,
                                          @Body PersonDriver personDriver);

    /**
     * Sends a PersonAccompany as JSON and reads the result into ResponseCreateAcc.
     */
    @POST("/api/Mobile/Accompany/Save")
    Observable<ResponseCreateAcc> createAccompany(@Header("Authorization") String header1,
                                                  @Header("lang") String lang,
                                                  @Body PersonAccompany personAccompany);

    /**
     * No body is parsed. A 2xx status means the car passed validation, and other statuses arrive
     * as an unsuccessful Response rather than as an error.
     */
    @POST("/api/Mobile/RouteChangeValidation/Car")
    Observable<Response<Void>> routeChangeValidation(@Header("Authorization") String header1,
                                                     @Header("lang") String lang,
                                                     @Body RequestValidateCar requestValidateCar);


    /**
     * The three list endpoints here and below all parse into ResponseShortPersons and differ only
     * in path.
     */
    @GET("/api/Mobile/ShuttleCompany/GetList")
    Observable<ResponseShortPersons> getShuttleList(@Header("Authorization") String header1,
                                                    @Header("lang") String lang);

    /**
     * Headers-only GET for the passenger list. The reply shares its type with the shuttle and
     * accompany lists.
     */
    @GET("/api/Mobile/Passengers/List")
    Observable<ResponseShortPersons> getPassListByCustomer(@Header("Authorization") String header1,
                                                    @Header("lang") String lang);


    /**
     * Headers-only GET for the accompany list, parsed the same way as the two lists above.
     */
    @GET("/api/Mobile/Accompany/GetList")
    Observable<ResponseShortPersons> getAccList(@Header("Authorization") String header1,
                                                   @Header("lang") String lang);

    /**
     * shuttleCompanyId is a primitive long and always sent, so the driver list is always scoped to
     * one company.
     */
    @GET("/api/Mobile/Driver/GetList")
    Observable<List<Driver>> getDriverList(@Header("Authorization") String header1,
                                           @Header("lang") String lang,
                                           @Query("shuttleCompanyId") long shuttleCompanyId);

    /**
     * Same company filter as getDriverList, but the reply is the ResponseCarPersons type.
     */
    @GET("/api/Mobile/Cars/GetList")
    Observable<ResponseCarPersons> getCarList(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Query("shuttleCompanyId") long shuttleCompanyId);

    /**
     * The reply is a JSON array that Gson turns into a List of Department objects.
     */
    @GET("/api/Mobile/Branch/GetList")
    Observable<List<Department>> getDepartmentList(@Header("Authorization") String header1,
                                                   @Header("lang") String lang);
    /**
     * Posts a CreateReservation body. The reply body is discarded, and the result is judged by
     * status code.
     */
    @POST("/api/Mobile/Reservation")
    Observable<Response<Void>> createReservation(@Header("Authorization") String header1,
                                                 @Header("lang") String lang,
                                                 @Body CreateReservation reservation);

    /**
     * The army variant posts a ReservationArmy to a sub-path. Its edit counterpart uses PUT on the
     * same path.
     */
    @POST("/api/Mobile/Reservation/Army")
    Observable<Response<Void>> createReservationArmy(@Header("Authorization") String header1,
                                                     @Header("lang") String lang,
                                                     @Body ReservationArmy reservation);

    /**
     * The body type, ReservationInformation, is the same type that getReservation returns, so a
     * fetched reservation object can be modified and sent back through this PUT.
     */
    @PUT("/api/Mobile/Reservation")
    Observable<Response<Void>> editReservation(@Header("Authorization") String header1,
                                               @Header("lang") String lang,
                                               @Body ReservationInformation reservation);

    /**
     * Takes the ReservationArmy type that getReservationArmy returns, sent by PUT to the path
     * createReservationArmy POSTs to.
     */
    @PUT("/api/Mobile/Reservation/Army")
    Observable<Response<Void>> editReservationArmy(@Header("Authorization") String header1,
                                                   @Header("lang") String lang,
                                                   @Body ReservationArmy reservation);

    /**
     * Uses the EditHugimReservation type that getReservationById returns. PUT on the Municipality
     * path edits, while saveHugimReservation POSTs there to create.
     */
    @PUT("/api/Mobile/Reservation/Municipality")
    Observable<Response<Void>> editHugimReservation(@Header("Authorization") String header1,
                                               @Header("lang") String lang,
                                               @Body EditHugimReservation reservation);


    /**
     * Headers-only GET, parsed into ReservationListResponse.
     */
    @GET("/api/Mobile/Reservation/List")
    Observable<ReservationListResponse> getReservationList(@Header("Authorization") String header1,
                                                           @Header("lang") String lang);

    /**
     * Army counterpart of getReservationList, read from its own sub-path into a separate response
     * type.
     */
    @GET("/api/Mobile/Reservation/Army/List")
    Observable<ReservationArmyListResponse> getReservationListArmy(@Header("Authorization") String header1,
                                                           @Header("lang") String lang);

    /**
     * This method and createHugimReservationValidateTime below have the same path, method, headers
     * and body type, so they send identical requests.
     */
    @POST("/api/Mobile/Reservation/ValidateTime")
    Observable<TimeOverlappingResponse> createReservationValidateTime(@Header("Authorization") String header1,
                                                                      @Header("lang") String lang,
                                                                      @Body ValidateTimeRequest validateTimeRequest);

    /**
     * Same request as createReservationValidateTime. Only the Java name differs.
     */
    @POST("/api/Mobile/Reservation/ValidateTime")
    Observable<TimeOverlappingResponse> createHugimReservationValidateTime(@Header("Authorization") String header1,
                                                                      @Header("lang") String lang,
                                                                      @Body ValidateTimeRequest validateTimeRequest);


    /**
     * branchId is a primitive int, so it is always present in the query string.
     */
    @GET("/api/Mobile/Reservation/Army/Dates")
    Observable<ArmyReservationDates> getArmyReservationDates(@Header("Authorization") String authorization,
                                                         @Header("lang") String lang,
                                                             @Query("branchId") int branchId);

    /**
     * Headers-only GET for the army reservation form's initial data.
     */
    @GET("/api/Mobile/Reservation/Army/Initial")
    Observable<ArmyReservationInitialData> getArmyReservationInitialData(@Header("Authorization") String authorization,
                                                                         @Header("lang") String lang);

    /**
     * Declared with ArrayList rather than List, so Gson builds an ArrayList instance. date is a
     * caller-formatted string, while direction and branchId are always sent.
     */
    @GET("/api/Mobile/Reservation/Army/Times")
    Observable<ArrayList<ArmyReservationTime>> getArmyReservationTimes(@Header("Authorization") String authorization,
                                                                       @Header("lang") String lang,
                                                                       @Query("date") String date,
                                                                       @Query("direction") int direction,
                                                                       @Query("branchId") int branchId);

    @GET("/api/Mobile/Ride/GetRides")
    Observable<GetRidesResponse> getRides(@Header("Authorization") String authorization,
                                          @Header("lang") String lang,
                                          @Query("date") String date,
                                          @Nullable @Query("approvalStatus") Integer approval);

    /**
     * The reservation id is passed as a String in the query. A null id would omit the parameter.
     */
    @DELETE("/api/Mobile/Reservation")
    Observable<Response<Void>> deleteReservation(@Header("Authorization") String authorization,
                                                 @Header("lang") String lang,
                                                 @Query("id") String id);


    /**
     * Reads RideDetailsResponse from GetRideDetails. Compare getRideDetail, which uses a different
     * path and type.
     */
    @GET("/api/Mobile/Ride/GetRideDetails")
    Observable<RideDetailsResponse> getRideDetails(@Header("Authorization") String header1,
                                                   @Header("lang") String lang,
                                                   @Query("rideId") long rideId);

    /**
     * Carries no lang header. This client adds lang only on a retry after a 401, so the first
     * request goes without one.
     */
    @GET("/api/Mobile/Ride/Details")
    Observable<RideDetails> getRideDetail(
            @Header("Authorization") String header1,
            @Query("rideId") long rideId
    );

    /**
     * Combines a date query parameter with a JSON array body, e.g. ride ids 12 and 15 are sent as
     * [12,15].
     */
    @POST("/api/Mobile/RoutesAudit/Get")
    Observable<RouteAuditResponse> getRoutesAudit(@Header("Authorization") String header1,
                                                  @Header("lang") String lang,
                                                  @Query("date") String date,
                                                  @Body ArrayList<Long> rideIds);

    /**
     * The search text goes in q. As in getRides, a null status leaves approvalStatus out.
     */
    @GET("/api/Mobile/Ride/SearchRides")
    Observable<SearchRidesResponse> searchRides(@Header("Authorization") String header1,
                                                @Header("lang") String lang,
                                                @Query("date") String date,
                                                @Query("q") String query,
                                                @Nullable @Query("approvalStatus") Integer status);

    // ------------------------- Monitoring Service -------------------------- //

    @POST("/StopMonitoring")
    Observable<Response<Void>> stopMonitoring(@Header("Authorization") String header1,
                                                @Header("lang") String lang,
                                                @Body StopMonitoringRequest stopMonitoringRequest);

    /**
     * deviceId is sent as a query parameter, so the task list is requested for a single device.
     */
    @GET("/api/Mobile/Monitoring/GetMonitoringTasks")
    Observable<MonitoringTaskResponse> getMonitoringTasks (@Header("Authorization") String header1,
                                                           @Header("lang") String lang,
                                                           @Query("deviceId") String deviceId);


    /**
     * A root path with a leading slash resolves from the host, not from any path in the base URL.
     */
    @POST("/WriteLog")
    Observable<WriteLogResponse> writeLog (@Header("Authorization") String header1,
                                           @Header("lang") String lang,
                                           @Body WriteLogRequest writeLogRequest);

    /**
     * Posts to a root path like /WriteLog. Any CoordinateSourceType values in the body are written
     * by the serializer registered in getJson.
     */
    @POST("/SaveCoordinates")
    Observable<Response<Void>> saveCoordinates (@Header("Authorization") String header1,
                                                @Header("lang") String lang,
                                                @Body MonitoringCoordinate monitoringCoordinate);


    /**
     * Sends a MarkPassengerRequest as JSON, and the outcome is judged by status code alone.
     */
    @POST("/api/Mobile/Monitoring/MarkPassenger")
    Observable<Response<Void>> markedPassengerAcc(@Header("Authorization") String header1,
                                                  @Header("lang") String lang,
                                                  @Body MarkPassengerRequest markPassengerRequest);

    @POST("/api/Mobile/AccompanyTime/Start/{rideId}")
    Observable<Response<Void>> saveAccompanyStartTime(@Header("Authorization") String header1,
                                                  @Header("lang") String lang,
                                                  @Path("rideId") long rideId);

    /**
     * Unlike the start call, the end time is described by a JSON body rather than a path segment.
     */
    @POST("/api/Mobile/AccompanyTime/End")
    Observable<Response<Void>> saveAccompanyEndTime(@Header("Authorization") String header1,
                                                      @Header("lang") String lang,
                                                      @Body SaveAccEndTimeRequest saveAccEndTimeRequest);

    /**
     * A POST with headers only, so Retrofit sends an empty body and the server learns who is
     * submitting from the Authorization header.
     */
    @POST("/api/Mobile/HealthStatement/Save")
    Observable<Response<Void>> saveHealthStatement(@Header("Authorization") String header1,
                                                    @Header("lang") String lang);

    /**
     * The reply is parsed into GenericResponse. A non-2xx status becomes an error on the
     * Observable.
     */
    @POST("/api/Mobile/Monitoring/CheckInPassenger")
    Observable<GenericResponse> checkInPassenger(@Header("Authorization") String header1,
                                                 @Header("lang") String lang,
                                                 @Body CheckInRequest checkInRequest);

    @POST("/api/Mobile/Route/Favorite/{routeId}")
    Observable<Response<Void>> saveFavoriteRoute(@Header("Authorization") String header1,
                                                 @Header("lang") String lang,
                                                 @Path("routeId") Integer routeId);

    /**
     * Uses the same path as saveFavoriteRoute, and the DELETE method is what marks it as a
     * removal.
     */
    @DELETE("/api/Mobile/Route/Favorite/{routeId}")
    Observable<Response<Void>> removeFavoriteRoute(@Header("Authorization") String header1,
                                                   @Header("lang") String lang,
                                                   @Path("routeId") Integer routeId);

    /**
     * The Java parameter startDate is sent under the query name activeDate. routeId is a primitive
     * long and always included.
     */
    @GET("/api/Mobile/Activities/GetTempComments")
    Observable<List<RideComment>> getTempComments(@Header("Authorization") String header1,
                                                  @Header("lang") String lang,
                                                  @Query("routeId") long routeId,
                                                  @Query("activeDate") String startDate);

    // ------------------------- ride Service -------------------------- //

    @GET("/api/Mobile/Branches/List")
    Observable<BranchesResponse> getRideBranchList(@Header("Authorization") String header1,
                                                   @Header("lang") String lang);

    /**
     * Despite the GET-like name, it POSTs a JSON search request and reads a
     * SearchArmyRideListResponse.
     */
    @POST("/api/Mobile/Ride/GetClosestRides")
    Observable<SearchArmyRideListResponse> getRideListArmy(@Header("Authorization") String header1,
                                                           @Header("lang") String lang,
                                                           @Body RequestSearchRideListArmy requestSearchRideList);

    /**
     * Lists passengers for one ride, and the primitive long id is always sent.
     */
    @GET("/api/Mobile/Passengers/OnRide")
    Observable<RidePassengersResponse> getPassengersOnRide(@Header("Authorization") String header1,
                                                           @Header("lang") String lang,
                                                           @Query("rideId") long rideId);

    /**
     * Posts the join criteria as JSON, and the reply array becomes a List of JoinRideResponse.
     */
    @POST("/api/Mobile/Ride/JoinList")
    Observable<List<JoinRideResponse>> getJoinRideList(@Header("Authorization") String header1,
                                                       @Header("lang") String lang,
                                                       @Body JoinListRequest joinListRequest);

    /**
     * A PUT under the route-change paths, and the result is read from the status only.
     */
    @PUT("/api/Mobile/Route/Change/JoinRide")
    Observable<Response<Void>> joinRide(@Header("Authorization") String header1,
                                        @Header("lang") String lang,
                                        @Body JoinRideRequest joinRideRequest);

    /**
     * Unlike most monitoring posts, this one parses a typed BatteryLevelResponse instead of just
     * checking the status.
     */
    @POST("/api/Mobile/Monitoring/BatteryLevel")
    Observable<BatteryLevelResponse> saveBatteryLevel(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Body BatteryLevelRequest batteryLevelRequest);

    /**
     * Parsed into GpsStateResponse, so a non-2xx status surfaces as an error.
     */
    @POST("/api/Mobile/Monitoring/GpsState")
    Observable<GpsStateResponse> saveGpsState(@Header("Authorization") String header1,
                                              @Header("lang") String lang,
                                              @Body GpsStateRequest gpsStateRequest);

    /**
     * The chosen language travels as the language query parameter on an empty POST. This is
     * separate from the lang header that selects the reply language.
     */
    @POST("/api/Mobile/Manage/UserLanguage")
    Observable<Response<Void>> sendUserLanguage(@Header("Authorization") String header1,
                                          @Header("lang") String lang,
                                          @Query("language") String language);

    /**
     * This method and the route-change methods below all PUT a RequestCreateChange under
     * /api/Mobile/Route/Change/ and read a CreateChangeResponse. They differ only in the final
     * path segment.
     */
    @PUT("/api/Mobile/Route/Change/Time")
    Observable<CreateChangeResponse> changeTimeCreateChange(@Header("Authorization") String header1,
                                                            @Header("lang") String lang,
                                                            @Body RequestCreateChange requestCreateChange);

    /**
     * Same body and reply types as the other change calls, sent to the AddPassenger segment.
     */
    @PUT("/api/Mobile/Route/Change/AddPassenger")
    Observable<CreateChangeResponse> changePassengerAddCreateChange(@Header("Authorization") String header1,
                                                            @Header("lang") String lang,
                                                            @Body RequestCreateChange requestCreateChange);

    /**
     * The same RequestCreateChange body, sent to the RemovePassenger segment.
     */
    @PUT("/api/Mobile/Route/Change/RemovePassenger")
    Observable<CreateChangeResponse> changePassengerRemoveCreateChange(@Header("Authorization") String header1,
                                                                    @Header("lang") String lang,
                                                                    @Body RequestCreateChange requestCreateChange);

    /**
     * Sent to the Accompany segment. The SetRequired variant below adds one more path level.
     */
    @PUT("/api/Mobile/Route/Change/Accompany")
    Observable<CreateChangeResponse> changeAccompanyCreateChange(@Header("Authorization") String header1,
                                                                 @Header("lang") String lang,
                                                                 @Body RequestCreateChange requestCreateChange);

    /**
     * Uses the Accompany/SetRequired sub-path with the shared change body.
     */
    @PUT("/api/Mobile/Route/Change/Accompany/SetRequired")
    Observable<CreateChangeResponse> changeAccRequiredCreateChange(@Header("Authorization") String header1,
                                                                   @Header("lang") String lang,
                                                                   @Body RequestCreateChange requestCreateChange);

    /**
     * Sent to AccompanyReset, a single segment, not a sub-path of Accompany.
     */
    @PUT("/api/Mobile/Route/Change/AccompanyReset")
    Observable<CreateChangeResponse> changeAccRemoveCreateChange(@Header("Authorization") String header1,
                                                                 @Header("lang") String lang,
                                                                 @Body RequestCreateChange requestCreateChange);

    /**
     * Shares the change body and reply types, sent to the RemoveShuttleCompany segment.
     */
    @PUT("/api/Mobile/Route/Change/RemoveShuttleCompany")
    Observable<CreateChangeResponse> removeShuttleCompany(@Header("Authorization") String header1,
                                                               @Header("lang") String lang,
                                                               @Body RequestCreateChange requestCreateChange);

    /**
     * Cancels through the same PUT change mechanism rather than a DELETE.
     */
    @PUT("/api/Mobile/Route/Change/CancelRide")
    Observable<CreateChangeResponse> changeCancelRideCreateChange(@Header("Authorization") String header1,
                                                                  @Header("lang") String lang,
                                                                  @Body RequestCreateChange requestCreateChange);

    /**
     * Sent to the ShuttleSettings segment with the shared change body.
     */
    @PUT("/api/Mobile/Route/Change/ShuttleSettings")
    Observable<CreateChangeResponse> changeShuttleCompany(@Header("Authorization") String header1,
                                                   @Header("lang") String lang,
                                                          @Body RequestCreateChange requestCreateChange);

    /**
     * The monitored paths for a single ride, selected by the always-present rideId.
     */
    @GET("/api/Mobile/Ride/GetRideMonitoredPaths")
    Observable<ResponseMonitoringPath> getMonitoredPath(@Header("Authorization") String header1,
                                                        @Header("lang") String lang,
                                                        @Query("rideId") long rideId);

    /**
     * An int array query parameter expands to one p per element, e.g. {3, 8} gives p=3&p=8. An
     * empty array sends only rideId.
     */
    @GET("/api/Coordinates/Get")
    Observable<List<MonitoredPaths>> getCoordinates(@Header("Authorization") String header1,
                                                    @Header("lang") String lang,
                                                    @Query("rideId") long rideId,
                                                    @Query("p") int[] memberIds);

    // ---------------------------- Reservation Service -------------------------//

    @GET("/api/Mobile/Reservation/Initial")
    Observable<Response<JsonObject>> initialBusinessReservation(@Header("Authorization") String header1,
                                                                @Header("lang") String lang);

    /**
     * POST on the Municipality path creates a reservation, while editHugimReservation uses PUT on
     * the same path.
     */
    @POST("/api/Mobile/Reservation/Municipality")
    Observable<Response<Void>> saveHugimReservation(@Header("Authorization") String authorization,
                                                    @Header("lang") String lang,
                                                    @Body SaveHugimReservation body);

    /**
     * The doubles are written with their Java string form, e.g. 32.1 is sent as lat=32.1.
     */
    @GET("/api/Coordinates/GetClosestStation")
    Observable<ClosestStationResponse> getClosestStation(@Header("Authorization") String authorization,
                                                         @Header("lang") String lang,
                                                         @Query("rideId") long rideId,
                                                         @Query("lat") double lat,
                                                         @Query("lng") double lng);

    /**
     * Reads the Municipality reservation by its string id into the type that editHugimReservation
     * sends back.
     */
    @GET("/api/Mobile/Reservation/Municipality")
    Observable<EditHugimReservation> getReservationById(@Header("Authorization") String authorization,
                                                        @Header("lang") String lang,
                                                        @Query("id") String id);

    /**
     * Same id query as the Municipality and army getters, but on the plain reservation path.
     */
    @GET("/api/Mobile/Reservation")
    Observable<ReservationInformation> getReservation(@Header("Authorization") String authorization,
                                        @Header("lang") String lang,
                                        @Query("id") String id);

    /**
     * The army reservation comes back as ReservationArmy, which editReservationArmy accepts
     * unchanged.
     */
    @GET("/api/Mobile/Reservation/Army")
    Observable<ReservationArmy> getReservationArmy(@Header("Authorization") String authorization,
                                                   @Header("lang") String lang,
                                                   @Query("id") String id);

    /**
     * Shares its path with getInitialDataAboutAddress but maps the reply into
     * ReservationUserInformation.
     */
    @GET("/api/Mobile/Reservation/Addresses")
    Observable<ReservationUserInformation> getReservationUserAddresses(@Header("Authorization") String authorization,
                                                 @Header("lang") String lang);

    /**
     * The favourite address goes out as a JSON Address body, while its deletion below identifies
     * it only by numeric id.
     */
    @POST("/api/Mobile/Reservation/FavoriteAddress")
    Observable<Response<Void>> saveFavouriteAddress(@Header("Authorization") String authorization,
                                                  @Header("lang") String lang,
                                                  @Body Address address);

    /**
     * The int id is always sent in the query, and there is no body.
     */
    @DELETE("/api/Mobile/Reservation/FavoriteAddress")
    Observable<Response<Void>> deleteFavouriteAddress(@Header("Authorization") String authorization,
                                                      @Header("lang") String lang,
                                                      @Query("id") int id);

    /**
     * Shares its path with getActivityCenters, which parses the same reply into
     * HugimActivityCenter.
     */
    @GET("/api/Mobile/Reservation/Branches")
    Observable<BranchesResponse> getAllBranches(@Header("Authorization") String authorization,
                                                @Header("lang") String lang);

    /**
     * Sends the branch wrapped in a BranchId JSON body, while the matching delete passes the id as
     * a query parameter.
     */
    @POST("/api/Mobile/Reservation/FavoriteBranch")
    Observable<Response<Void>> saveFavouriteBranch(@Header("Authorization") String authorization,
                                                  @Header("lang") String lang,
                                                  @Body BranchId branch);

    /**
     * Same BranchId body as saveFavouriteBranch, but posted to the ride branches path rather than
     * the reservation one.
     */
    @POST("/api/Mobile/Branches/Favorite")
    Observable<Response<Void>> saveRideFavoriteBranch(@Header("Authorization") String authorization,
                                                  @Header("lang") String lang,
                                                  @Body BranchId branch);

    /**
     * Reservation-side removal, and the branch id is an always-sent int query value.
     */
    @DELETE("/api/Mobile/Reservation/FavoriteBranch")
    Observable<Response<Void>> deleteFavouriteBranch(@Header("Authorization") String authorization,
                                                      @Header("lang") String lang,
                                                      @Query("branchId") int branchId);

    /**
     * Ride-side counterpart of deleteFavouriteBranch, sent on the Branches/Favorite path.
     */
    @DELETE("/api/Mobile/Branches/Favorite")
    Observable<Response<Void>> deleteRideFavoriteBranch(@Header("Authorization") String authorization,
                                                      @Header("lang") String lang,
                                                      @Query("branchId") int branchId);

    /**
     * The station id is wrapped in a StationId JSON body for saving.
     */
    @POST("/api/Mobile/Reservation/FavoriteStations")
    Observable<Response<Void>> saveFavoriteStation(@Header("Authorization") String authorization,
                                                  @Header("lang") String lang,
                                                  @Body StationId stationId);

    /**
     * stationId is boxed. A null value removes the parameter, leaving a DELETE that names no
     * station.
     */
    @DELETE("/api/Mobile/Reservation/FavoriteStations")
    Observable<Response<Void>> deleteFavoriteStation(@Header("Authorization") String authorization,
                                                     @Header("lang") String lang,
                                                     @Query("stationId") Integer stationId);

    /**
     * The shift id is wrapped in a ShiftId JSON body for saving.
     */
    @POST("/api/Mobile/Reservation/FavoriteShifts")
    Observable<Response<Void>> saveFavoriteShift(@Header("Authorization") String authorization,
                                                  @Header("lang") String lang,
                                                  @Body ShiftId shift);

    /**
     * As with stations, a null shiftId drops the query parameter from the DELETE.
     */
    @DELETE("/api/Mobile/Reservation/FavoriteShifts")
    Observable<Response<Void>> deleteFavoriteShift(@Header("Authorization") String authorization,
                                                   @Header("lang") String lang,
                                                   @Query("shiftId") Integer shiftId);

    /**
     * Same path as getAllBranches, read into HugimActivityCenter instead of BranchesResponse.
     */
    @GET("/api/Mobile/Reservation/Branches")
    Observable<HugimActivityCenter> getActivityCenters(@Header("Authorization") String authorization,
                                                       @Header("lang") String lang);

    /**
     * Posts the approval parameters as JSON. The result is judged by the status of the returned
     * Response.
     */
    @POST("/api/mobile/Approval/Save")
    Observable<Response<Void>> approveChange(@Header("Authorization") String authorization,
                                             @Header("lang") String lang,
                                             @Body ApprovalParams requestApproveRejectChange);

}
