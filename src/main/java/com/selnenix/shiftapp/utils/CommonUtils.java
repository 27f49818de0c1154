/*
 * Static helpers that read facts about the installed app and the device: the package's version,
 * the device id and model, the battery level, power-saving state and the data-roaming setting. The
 * two version getters share getPackageInfo, which turns a failed lookup into null so that both of
 * them fall back to an empty string. Every other method asks a system service or a settings table
 * once per call, and none of them keeps any state.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class CommonUtils {

    /**
     * The manifest's versionName, or an empty string when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * Version name followed by the version code, for example "2.3.0 (230)".
     */
    public static String getFullVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // The version code is an int put in through %s, so 230 prints as "230" beside the name.
        return packageInfo == null ? "" : String.format("%s (%s)", packageInfo.versionName, packageInfo.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package record only, with no activities, services or
            // signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        // Settings.Secure.getString returns null when the setting has no value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Maker and model, for example "samsung SM-G960F".
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getBatteryPercentage(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property gives the remaining charge as a whole percent.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static boolean isIgnoredBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True when this package is on the system's list of apps exempt from battery
        // optimizations.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    public static boolean isDataRoamingEnabled(Context context) {
        // A missing setting reads as 0, so it counts as off; only the exact value 1 counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 1;
    }
}
