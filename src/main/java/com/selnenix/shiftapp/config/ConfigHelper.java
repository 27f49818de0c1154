/*
 * Loads config.json from the app assets once and exposes its blocked-user list through a lazily
 * created singleton. The private constructor reads the file and parses it with
 * ConnectionUtils.dataFromString, so the first getInstance call does the asset I/O and later calls
 * reuse the parsed config.
 */
package com.selnenix.shiftapp.config;

import android.content.Context;

import com.selnenix.shiftapp.general.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ConfigHelper {

    private static ConfigHelper configHelper;
    /**
     * Overwritten in initAppConfig by whatever dataFromString returns for the asset text.
     */
    private AppConfig appConfig = new AppConfig();

    public static ConfigHelper getInstance(Context context) {
        if (configHelper == null) {
            configHelper = new ConfigHelper(context);
        }
        return configHelper;
    }

    private ConfigHelper(Context context) {
        initAppConfig(context);
    }

    public List<String> getAnalyticBlockedUsers() {
        return appConfig.getAnalyticBlockedUsers();
    }

    private void initAppConfig(Context context) {
        String environmentFromJson = getAssetJsonData(context);
        appConfig = ConnectionUtils.dataFromString(environmentFromJson, AppConfig.class);
    }

    private String getAssetJsonData(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("config.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an I/O failure the null returned here is passed on to dataFromString.
            return null;
        }
    }
}
