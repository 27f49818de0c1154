/*
 * Keeps the list of backend environments in SPManager and chooses the active one. Construction
 * parses environments.json from the assets and stores that list before any network call.
 * loadEnvironments can later replace it with a list fetched over HTTP. getActiveEnvironment
 * returns the stored choice or, when none is stored, computes a default from the Live and Stage
 * entries and saves it, which restarts the backend and Planhat managers.
 */
package com.selnenix.shiftapp.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import io.github.g00fy2.versioncompare.Version;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.Environment;
import com.selnenix.shiftapp.modules.core.model.enums.ConfigurationType;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.view.ShiftApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class EnvironmentsHelper {

    private static EnvironmentsHelper environmentsHelper;

    /**
     * Captured by the first getInstance call and used for all later SPManager and asset access.
     */
    private Context currentContext;

    private RequestQueue requestQueue;

    public static EnvironmentsHelper getInstance(Context context){
        if(environmentsHelper == null){
            environmentsHelper = new EnvironmentsHelper(context);
        }
        return environmentsHelper;
    }

    private EnvironmentsHelper(Context context){
        currentContext = context;
        loadBuiltInEnvironments();
    }

    /**
     * The request queue is created on first use and then reused. Both the success and the error
     * path call onEnvironmentsLoaded, so the listener hears once either way; on error the list
     * saved earlier stays as it was.
     */
    public void loadEnvironments(final EnvironmentsListener listener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(currentContext);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://environments.example/api/business",
                response -> {
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // The response must be a JSON object whose keys map to Environment objects;
                    // the whole map goes to saveAvailableEnvironments.
                    Map<String, Environment> environments = gson.fromJson(response, new TypeToken<Map<String, Environment>>(){}.getType());
                    SPManager.getInstance(currentContext).saveAvailableEnvironments(environments);
                    listener.onEnvironmentsLoaded();
                }, error -> listener.onEnvironmentsLoaded());
        requestQueue.add(stringRequest);
    }

    /**
     * Persists the choice first, then restarts the backend manager and the Planhat manager in that
     * order.
     */
    public void saveActiveEnvironment(Environment environment) {
        SPManager.getInstance(currentContext).saveActiveEnvironment(environment);
        ShiftApplication.get(currentContext).restartBackendManager();
        ShiftApplication.get(currentContext).restartPlanhatManager();
    }

    public Environment getActiveEnvironment() {
        Environment env = SPManager.getInstance(currentContext).getActiveEnvironment();
        if (env != null) {
            return env;
        } else {
            Environment defaultEnvironment = getDefaultEnvironment();
            // Persisting the default means later calls read it from SPManager instead of computing
            // it again.
            saveActiveEnvironment(defaultEnvironment);
            return defaultEnvironment;
        }
    }

    public void resetActiveEnvironment() {
        SPManager.getInstance(currentContext).resetActiveEnvironment();
    }

    /**
     * Returns the Live entry, unless Live is in review mode with a non-empty review version equal
     * to the installed version name; then the Stage entry is returned. Example: review version
     * 2.3.0 on a device with 2.3.0 gives Stage, while a device with 2.4.0 gives Live. Either
     * result is null when its key is absent.
     */
    private Environment getDefaultEnvironment() {
        Map<String, Environment> envList = SPManager.getInstance(currentContext).getAvailableEnvironments();
        Environment liveEnvironment = envList.get(ConfigurationType.Live.toString());
        if(liveEnvironment != null && liveEnvironment.isReviewMode()
                && !liveEnvironment.getReviewVersion().isEmpty()){
            String versionOnDeviceName = CommonUtils.getVersionName(currentContext);
            Version versionName = new Version(liveEnvironment.getReviewVersion());
            if(versionName.isEqual(versionOnDeviceName)){
                return envList.get(ConfigurationType.Stage.toString());
            }
        }
        return liveEnvironment;
    }

    public Collection<Environment> getAvailableEnvironments() {
        Map<String, Environment> environments = SPManager.getInstance(currentContext).getAvailableEnvironments();
        return environments.values();
    }

    /**
     * Runs inside the private constructor, so the asset list is in SPManager before any caller can
     * read environments.
     */
    private void loadBuiltInEnvironments() {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        Map<String, Environment> environments = gson.fromJson(getBuiltInEnvironmentsData(), new TypeToken<Map<String, Environment>>(){}.getType());
        SPManager.getInstance(currentContext).saveAvailableEnvironments(environments);
    }

    private String getBuiltInEnvironmentsData(){
        try {
            InputStream is = currentContext.getAssets().open("environments.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public interface EnvironmentsListener{
        void onEnvironmentsLoaded();
    }

}
