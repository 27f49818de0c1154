/*
 * Application subclass that boots the app. In onCreate it sets up the chat, screen-sharing,
 * Planhat and OneSignal services, analytics trackers, notification handling and fonts, then
 * registers the process lifecycle observer and its own activity callbacks. It keeps live
 * activities in creation order so the newest can serve as a context. An appOpened flag is set on
 * any resume and cleared when the UI is hidden. The backend and Planhat managers are created
 * lazily and replaced by the restart methods.
 */
package com.selnenix.shiftapp.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.ITracker;
import com.selnenix.shiftapp.analytics.impl.firebase.FirebaseAnalyticsTracker;
import com.selnenix.shiftapp.analytics.impl.mixpanel.MixpanelAnalyticsTracker;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.notifications.ShiftNotificationsHandler;
import com.selnenix.shiftapp.fonts.TypefaceUtil;
import com.selnenix.shiftapp.general.GCM.RegIntentService;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.onesignal.OneSignalService;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.planhat.connection.PlanhatConnector;
import com.selnenix.shiftapp.planhat.connection.iPlanhatManager;
import com.selnenix.shiftapp.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class ShiftApplication extends Application implements  Application.ActivityLifecycleCallbacks  {

    /**
     * Activities alive between onActivityCreated and onActivityDestroyed, in creation order. The
     * list holds strong references, so each entry is dropped only on destroy.
     */
    private List<Context> activityContexts = new ArrayList<Context>();

    public static ShiftApplication get(Context context) {
        return (ShiftApplication) context.getApplicationContext();
    }

    public Context getActivityContext() {
        // Returns null when no activity exists. Otherwise it returns the most recently created
        // live activity, which need not be the one in front.
        return activityContexts.isEmpty() ? null : activityContexts.get(activityContexts.size()-1);
    }


    /**
     * Set in onCreate, so getAppContext throws NullPointerException if called before that.
     */
    private static Application application;
    private boolean appOpened;

    public static Context getAppContext() {
        return  application.getApplicationContext();
    }

    public boolean isAppOpened(){return appOpened;}


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the setup calls so code they run can already use getAppContext.
        application = ShiftApplication.this;

        ChatService.getInstance().setup(this);
        ScreenSharingService.getInstance().setup(this);
        PlanhatConnector.getInstance().setup(this);
        OneSignalService.getInstance().setup(this);


        // Initialize mixpanel analytics tracker
        MixpanelAnalyticsTracker mixpanelAnalyticsTracker = new MixpanelAnalyticsTracker(this);

        // ChatService is registered as a tracker too, so analytics events reach it as well. Its
        // setup has already run above.
        AnalyticsPortal.getInstance().registerTrackers(new ITracker[]{mixpanelAnalyticsTracker, new FirebaseAnalyticsTracker(this), ChatService.getInstance()});

        NotificationsManager.handleNotifications(this, "YOUR_NOTIFICATIONS_SENDER_ID",
                ShiftNotificationsHandler.class);
        startService(new android.content.Intent(this, RegIntentService.class));

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "rubik_regular.ttf");
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationLifecycleHandler(this));
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before attaching it, so resources resolve in
        // the chosen language.
        base = LocaleHelper.onAttach(base);
        super.attachBaseContext(base);

        try {
            // MultiDex is installed before onCreate so classes in secondary dex files can load. A
            // RuntimeException is only logged, and startup continues.
            MultiDex.install(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale, since the new configuration may carry a different one.
        LocaleHelper.onAttach(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityContexts.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Becomes true on the first resume after launch, or after onTrimMemory reset it.
        if (!appOpened){
            appOpened = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityContexts.remove(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Android sends TRIM_MEMORY_UI_HIDDEN when the app's UI is no longer visible, which marks
        // the app as not opened.
        if (level == TRIM_MEMORY_UI_HIDDEN){
            appOpened=false;
        }
    }

    private IBackendManager backendManager;

    public IBackendManager getBackendManager() {
        if (backendManager == null) {
            // Created on first access and then cached for the life of the process.
            backendManager = IBackendManager.Factory.create(ShiftApplication.this);
        }
        return backendManager;
    }

    public void restartBackendManager() {
        // Replaces the cached instance unconditionally, so later getBackendManager calls return
        // the new one while earlier callers keep the old reference.
        backendManager = IBackendManager.Factory.create(ShiftApplication.this);
    }

    private iPlanhatManager planhatManager;

    public iPlanhatManager getPlanhatManager() {
        if (planhatManager == null) {
           planhatManager = iPlanhatManager.Factory.create(ShiftApplication.this);
        }
        return planhatManager;
    }

    public void restartPlanhatManager() {
        // Same replacement rule as restartBackendManager, applied to the Planhat manager.
        planhatManager = iPlanhatManager.Factory.create(ShiftApplication.this);
    }
}
