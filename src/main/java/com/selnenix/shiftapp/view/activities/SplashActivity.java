/*
 * Startup screen that records install or update analytics, then runs a chain of checks before
 * sending the user on. onResume stores any push carried by the intent for processing after login,
 * and may divert to the auto-start page once per calendar day. It then checks Play services and
 * the network. With both available, the presenter loads environments on a worker thread and calls
 * back onEnvironmentsLoaded, which resets the active environment and validates it off the main
 * thread. Validation then opens, in this order of priority, the maintenance page, the force-update
 * page, the update-available page or the auto-login page.
 */
package com.selnenix.shiftapp.view.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.github.g00fy2.versioncompare.Version;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.Environment;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.presenter.SplashPresenter;
import com.selnenix.shiftapp.services.PlayServicesService;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.NetworkUtils;
import com.selnenix.shiftapp.view.activities.informational_activities.AutoStartCheckActivity;
import com.selnenix.shiftapp.view.activities.informational_activities.ForceUpdateActivity;
import com.selnenix.shiftapp.view.activities.informational_activities.MaintenanceActivity;
import com.selnenix.shiftapp.view.activities.informational_activities.NoConnectionActivity;
import com.selnenix.shiftapp.view.activities.informational_activities.UpdateAvailableActivity;
import com.selnenix.shiftapp.view.activities.login.AutoLoginActivity;
import com.selnenix.shiftapp.view.mvpview.iSplashMvpView;

import java.util.Date;

public class SplashActivity extends BaseActivity<SplashPresenter> implements iSplashMvpView, PlayServicesService.iPlayServiceCallback {

    private TextView versionText;
    private SPManager spManager;
    private PlayServicesService playService;
    private AlertDialog dialogEnvironment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The army layout is used when the string form of either the Army or the KitchenManager
        // configuration equals "Shift"; otherwise the default layout is used.
        if (Configuration.Army.toString().equals("Shift") ||
                Configuration.KitchenManager.toString().equals("Shift")) {
            setContentView(R.layout.activity_splash_army);
        } else {
            setContentView(R.layout.activity_splash);
        }
        playService = new PlayServicesService(this, this);
        spManager = SPManager.getInstance(this);
        versionText = findViewById(R.id.s_versionNumberTxt);
        updateVersionText();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_APP_STARTED);
        // A missing or empty stored version counts as a fresh install, and a stored version
        // different from the current one counts as an update. Either way the current version is
        // saved, so each event fires once per install or version change.
        String oldVersion = spManager.getApplicationVersion();
        String currentVersion = CommonUtils.getVersionName(this);
        if (oldVersion == null || oldVersion.isEmpty()) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_APP_INSTALLED);
            spManager.saveApplicationVersion(currentVersion);
            return;
        }
        Version version = new Version(oldVersion);
        if (!version.isEqual(currentVersion)) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_APP_UPDATED);
            spManager.saveApplicationVersion(currentVersion);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume so that a push delivered through newIntentOpenFromPush is kept for
        // processing after login.
        savePushToProcessAfterLogin();
        // The stored day is the millisecond time of the last auto-start prompt, so
        // DateUtils.isToday limits the prompt to once per calendar day. The return skips the rest
        // of startup while that page is shown.
        if (!DateUtils.isToday(spManager.getAutostartDay()) && needCheckAutoStart()) {
            spManager.setAutostartDay(new Date().getTime());
            openAutoStartPage();
            return;
        }
        initApplication();
    }

    @Override
    public String analyticsScreenName() {
        return "Splash page";
    }

    /**
     * New Intent for this Activity class
     *
     * @param context - the application context
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * New Intent for this Activity class
     *
     * @param context - the application context
     *
     * @param push -  the push notification
     */
    public static Intent newIntentOpenFromPush(Context context, Push push) {
        Intent intent = new Intent(context, SplashActivity.class);
        // This key must match the one savePushToProcessAfterLogin reads.
        intent.putExtra("PUSH", push);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private void savePushToProcessAfterLogin() {
        final Push push = (Push) getIntent().getSerializableExtra("PUSH");
        if (push != null) {
            SPManager.getInstance(getContext()).savePushForProcess(push);
        }
    }

    @Override
    public void showErrorDialog(GoogleApiAvailability api, int result) {
        // Shows the Play services dialog for the given status code.
        api.getErrorDialog(this, result, 9000).show();
    }

    private void initApplication() {
        // Startup continues only when the Play services check passes.
        if (playService.init()) {
            startApplication();
        }
    }

    private void startApplication() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Environment loading runs on a worker thread, and the presenter answers through
            // onEnvironmentsLoaded.
            new Thread(() -> presenter.loadEnvironments()).start();
        } else {
            // When offline, the no-connection page opens over this screen without finishing it.
            openNoConnectionPage();
        }
    }

    private void updateVersionText() {
        versionText.setText(getAppVersion());
    }

    private String getAppVersion() {
        return String.format("v %s", CommonUtils.getFullVersionName(this));
    }

    private void showEnvironmentDialog() {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Select environment:");
            final ArrayAdapter<Environment> dialogAdapter = new ArrayAdapter<>(getContext(), R.layout.environment_dialog_single_choise);
            dialogAdapter.addAll(EnvironmentsHelper.getInstance(this).getAvailableEnvironments());
            builder.setAdapter(dialogAdapter, (dialog1, which) -> {
                EnvironmentsHelper.getInstance(this).saveActiveEnvironment(dialogAdapter.getItem(which));
                dialogEnvironment.dismiss();
                dialogEnvironment = null;
                validateActiveEnvironment();
            });
            dialogEnvironment = builder.create();
            dialogEnvironment.show();
        });
    }

    private void openAutoStartPage() {
        Intent intent = AutoStartCheckActivity.newIntent(this);
        startActivity(intent);
        // The splash finishes so that Back does not return to it from the auto-start page.
        finish();
    }

    private void openNoConnectionPage() {
        Intent intent = NoConnectionActivity.newIntent(this);
        startActivity(intent);
    }

    private void openMaintenancePage() {
        Intent intent = MaintenanceActivity.newIntent(this);
        startActivity(intent);
    }

    private void openUpdateAvailablePage() {
        Intent intent = UpdateAvailableActivity.newIntent(this);
        startActivity(intent);
        finish();
    }

    private void openForceUpdatePage() {
        Intent intent = ForceUpdateActivity.newIntent(this);
        startActivity(intent);
    }

    @Override
    public void onEnvironmentsLoaded() {
        // Clears the previous selection before validation reads the active environment again.
        EnvironmentsHelper.getInstance(this).resetActiveEnvironment();
        new Thread(this::validateActiveEnvironment).start();
    }

    private void validateActiveEnvironment() {
        Environment activeEnvironment = EnvironmentsHelper.getInstance(this).getActiveEnvironment();
        // Maintenance mode takes priority over every version check.
        if (activeEnvironment.isMaintenanceModeEnabled()) {
            openMaintenancePage();
            return;
        }
        String currentVersionName = CommonUtils.getVersionName(this);
        Version minVersion = new Version(activeEnvironment.getMinSupportedVersion());
        // When the current version is below the environment's minimum supported version, an update
        // is forced, and the store version is not checked.
        if (minVersion.isHigherThan(currentVersionName)) {
            openForceUpdatePage();
            return;
        }
        Version storeVersion = new Version(activeEnvironment.getAppVersion());
        // A newer store version offers an optional update; this path finishes the splash, unlike
        // the maintenance and force-update paths.
        if (storeVersion.isHigherThan(currentVersionName)) {
            openUpdateAvailablePage();
            return;
        }
        // All checks have passed, so startup continues to auto login.
        openLoginPage();
    }

    private void openLoginPage() {
        Intent intent = AutoLoginActivity.newIntent(this);
        startActivity(intent);
    }
}
