package com.selnenix.shiftapp.planhat.connection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.modules.monitoring.model.CoordinateSourceType;
import com.selnenix.shiftapp.planhat.model.PlanhatCompany;
import com.selnenix.shiftapp.planhat.model.PlanhatCompanyUser;
import com.selnenix.shiftapp.utils.gson.CoordinateSourceTypeSerializer;
import com.selnenix.shiftapp.utils.gson.DateDeserializer;
import com.selnenix.shiftapp.utils.gson.DateTimeSerializer;

import hirondelle.date4j.DateTime;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface for the remote end-user API. The caller passes the full Authorization header
 * value. Companies are limited to 5000 and end users to 2000 per request, so any record beyond
 * those limits is never seen by the lookups.
 */
public interface iPlanhatApiService {

    /**
     * iPlanHat companies list
     */
    @GET("/companies?limit=5000")
    Observable<List<PlanhatCompany>> fetchCompanies(@Header("Authorization") String bearer);

    /**
     * iPlanHat get companyUsers
     */
    @GET("/endusers?limit=2000")
    Observable<List<PlanhatCompanyUser>> fetchCompanyUsers(@Header("Authorization") String bearer, @Query("c") String companyId);


    /**
     * userId is the remote record id, not the externalId. The response body is discarded.
     */
    @PUT("/endusers/{userId}")
    Observable<Response<Void>> updateUser(@Header("Authorization") String bearer, @Path("userId") String userId, @Body PlanhatCompanyUser enduser);


    /**
     * No id goes in the path. The company id travels inside the body.
     */
    @POST("/endusers")
    Observable<Response<Void>> createUser(@Header("Authorization") String bearer, @Body PlanhatCompanyUser enduser);


    /**
     * Factory class for building and initializing
     * needed service for performing network operations
     */
    class Factory {
        /**
         * All paths start with "/", so they resolve from the host root. A path added to this base
         * URL would be ignored. The system property planhat.url, when set, replaces it.
         */
        private final static String urlPlanhat = System.getProperty("planhat.url", "https://api-eu.planhat.com");


        /**
         * Creates new service
         *
         * @return - service object with correct setups
         */
        public static iPlanhatApiService create() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(urlPlanhat)
                    .addConverterFactory(GsonConverterFactory.create(getJson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(initHttpClient())
                    .build();

            return retrofit.create(iPlanhatApiService.class);
        }

        public static Gson getJson() {
            return new GsonBuilder()
                    .disableHtmlEscaping()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                    .registerTypeAdapter(CoordinateSourceType.class, new CoordinateSourceTypeSerializer())
                    .create();
        }

        /**
         * Init http client to perform network LOGS
         */
        private static OkHttpClient initHttpClient() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs complete requests and responses, including end users' names, phones
            // and emails.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Keep the API token out of the logs
            interceptor.redactHeader("Authorization");
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(interceptor);
            return httpClient.build();
        }
    }
}
