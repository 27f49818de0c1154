/*
 * Hosts the main screen: a bottom navigation bar bound to a navigation graph that is chosen from
 * the active role and the configuration checks. onCreate first hands off to the splash screen when
 * a push requires it; otherwise it builds the menu and graph, then acts on any pending push by
 * selecting the home tab. Results from other screens are routed by request code: the OTP result
 * goes to the settings fragment, place and time picks go to the shared view model, and QR scans go
 * to the top child fragment. The current destination is saved and restored across recreation, and
 * role switches rebuild the menu while trying to keep the current destination.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.config.EnvironmentsHelper;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.core.notifications.ShiftNotificationHandlerUpdateDataByPush;
import com.selnenix.shiftapp.core.notifications.iShiftNotificationUpdateData;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.monitoring.MonitoringService;
import com.selnenix.shiftapp.modules.ride.details.activity.ScanQrActivity;
import com.selnenix.shiftapp.presenter.HomePresenter;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.KeyboardUtils;
import com.selnenix.shiftapp.utils.iFinishTaskListener;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.view_model.HomeActivityViewModel;
import com.selnenix.shiftapp.view.fragments.SettingsFragment;
import com.selnenix.shiftapp.view.mvpview.iHomeMvpView;

import java.util.List;

public class HomeActivity extends BaseActivity<HomePresenter> implements iHomeMvpView, iShiftNotificationUpdateData {


    private static final String TAG = "HomeActivity";

    /**
     * Request code matched in onActivityResult to forward the result to the settings fragment
     * after OTP.
     */
    public static final int REQUEST_CODE = 1987;

    /**
     * Bundle key holding the nav destination id that was current when state was saved.
     */
    private static final String RESOURCE_ID_SELECTED_TAB = "RESOURCE_ID_SELECTED_TAB";

    private BottomNavigationView bottomNavigationView;
    private NavHostFragment navHostFragment;
    private HomeActivityViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        keepScreenOnForDriverRole();
        // These window settings draw the layout behind a transparent status bar with light
        // status-bar icons, and color the navigation bar with the footer color.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        // Checked before any view setup; when the splash screen must handle the push, the method
        // returns early, leaving bottomNavigationView and navHostFragment null.
        Push push = (Push) getIntent().getSerializableExtra("PUSH");
        if (ShiftNotificationHandlerUpdateDataByPush.getInstance().isNeedToOpenSplashActivityByPush(this, push)) {
            startActivity(SplashActivity.newIntentOpenFromPush(this, push));
            finish();
            return;
        }

        // Scoped to this activity, so the same instance survives configuration changes and
        // receives the search results delivered in onActivityResult.
        viewModel = ViewModelProviders.of(this).get(HomeActivityViewModel.class);
        bottomNavigationView = findViewById(R.id.bottom_navigation_view_home);
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_home);
        initBottomNavView();
        KeyboardUtils.hideSoftKeyboard(this);
        // Runs after initBottomNavView because openRideList needs the bottom bar to exist.
        processPush();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the camera was allowed, it opens the QR scanner for the ride whose id is the request
        // code and asks for its result under 201.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runOnUiThread(() -> startActivityForResult(ScanQrActivity.newIntent(getContext(), requestCode), 201));
        }
    }

    @Override
    public void updateData(Push push) {
        ShiftApplication.get(this).getBackendManager().logToServer(TAG, "updateData");
        openRideList();
    }

    private void processPush() {
        Push push = (Push) getIntent().getSerializableExtra("PUSH");
        if (push == null) return;
        openRideList();
        // Removing the extra keeps a recreated activity, which gets the same intent back, from
        // handling the push a second time.
        getIntent().removeExtra("PUSH");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new thread on every resume so the monitoring fetch runs off the main thread.
        new Thread(
                () -> MonitoringService.fetchMonitoringTasks(this)
        ).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With a single entry on the activity's fragment back stack the activity closes instead of
        // popping to an empty container; otherwise one entry is popped.
        if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public String analyticsScreenName() {
        return "Home page";
    }

    /*INTENTS AND BUNDLES*/

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, HomeActivity.class);
        // addFlags keeps any flags already set and adds CLEAR_TOP; newIntentNotification builds on
        // this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent newIntentNotification(Context packageContext, Push push) {
        Intent intent = newIntent(packageContext);
        intent.putExtra("PUSH", push);
        return intent;
    }

    /**
     * Picks the menu and graph pair: the Passenger role has three variants, SectionCommander gets
     * its own only under the Army check, the KitchenManager check applies regardless of role, and
     * everything else falls back to the default pair.
     */
    private void initBottomNavView() {
        SPManager manager = SPManager.getInstance(this);
        if (manager.getActiveRoleId() == RoleType.Passenger.getValue()) {
            boolean enableReservationFlag = manager.getUserInfo().isEnableReservation();
            boolean isPassenger = manager.getActiveRoleId() == RoleType.Passenger.getValue() || manager.getActiveRoleId() == RoleType.Parent.getValue();
            boolean notRestrictedCustomer;
            // The variant is chosen by comparing a Configuration constant's string form with
            // "Shift".
            if (Configuration.Army.toString().equals("Shift")) {
                // The search tab is kept only when the active customer id appears in the active
                // environment's not-restricted list.
                notRestrictedCustomer = EnvironmentsHelper.getInstance(this).getActiveEnvironment().getNotRestrictedCustomers().contains(manager.getActiveCustomerId());
                // Item removals go in the callback so they run after the new menu is inflated on
                // the UI thread.
                setMenuToBottomView(R.menu.navigation_bar_army, R.navigation.navigation_home_army, () -> {
                    if (!enableReservationFlag)
                        bottomNavigationView.getMenu().removeItem(R.id.reservation_menu_item);
                    if (!notRestrictedCustomer) bottomNavigationView.getMenu().removeItem(R.id.search_menu_item);
                });
            } else  if (Configuration.Mashcal.toString().equals("Shift") || Configuration.ShiftNY.toString().equals("Shift")) {
                setMenuToBottomView(R.menu.navigation_bar_hugim, R.navigation.navigation_home_hugim, () -> {
                    if (!enableReservationFlag)
                        bottomNavigationView.getMenu().removeItem(R.id.reservation_menu_item);
                    if (!isPassenger)
                        bottomNavigationView.getMenu().removeItem(R.id.favorites_menu_item);
                });
            } else {
                setMenuToBottomView(R.menu.navigation_bar_business, R.navigation.navigation_home_business, () -> {
                    if (!enableReservationFlag)
                        bottomNavigationView.getMenu().removeItem(R.id.reservation_menu_item);
                });
            }
        } else if (manager.getActiveRoleId() == RoleType.SectionCommander.getValue() && Configuration.Army.toString().equals("Shift")) {
            setMenuToBottomView(R.menu.navigation_bar_army_section_cmdr, R.navigation.navigation_home_army_section_cmdr, null);
        } else if (Configuration.KitchenManager.toString().equals("Shift")) {
            setMenuToBottomView(R.menu.navigation_bar_army_kitchen_manager, R.navigation.navigation_home_army_kitchen_manager, null);
        } else {
            setMenuToBottomView(R.menu.navigation_bar, R.navigation.navigation_home, null);
        }

    }

    /**
     * Clearing first keeps a rebuild after a role switch from duplicating items. A null tint keeps
     * each icon's own colors. Setting the graph resets navigation to that graph's start
     * destination, and the callback runs last so its removals act on the freshly inflated menu.
     */
    private void setMenuToBottomView(int menu, int navigationHome, iFinishTaskListener finishTaskListener) {
        runOnUiThread(() -> {
            bottomNavigationView.getMenu().clear();
            bottomNavigationView.inflateMenu(menu);
            bottomNavigationView.setItemIconTintList(null);
            navHostFragment.getNavController().setGraph(navigationHome);
            NavigationUI.setupWithNavController(bottomNavigationView, navHostFragment.getNavController());
            if (finishTaskListener != null)finishTaskListener.onFinishTask();
        });
    }

    private void openRideList() {
        // Null when onCreate handed off to the splash screen, in which case there is no tab to
        // select.
        if (bottomNavigationView == null) return;
        selectBottomNavigationViewPage(R.id.home_menu_item);

    }


    @Override
    public void updateBottomNavigationViewAfterSwitchRole() {
        // Remembers the destination, rebuilds the menu and graph, then navigates back to it. If
        // there is no current destination (NullPointerException) or it is not in the new graph
        // (IllegalArgumentException), the menu is rebuilt again and the user stays on the graph's
        // start destination.
        int currentNodeId = 0;
        try {
            currentNodeId = navHostFragment.getNavController().getCurrentDestination().getId();
            initBottomNavView();
            navHostFragment.getNavController().navigate(currentNodeId);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
            initBottomNavView();
        }
    }

    @Override
    public void selectBottomNavigationViewPage(int bottomNavigationItemId) {
        bottomNavigationView.setSelectedItemId(bottomNavigationItemId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // super runs first, so the base state is saved even if reading the destination throws.
            super.onSaveInstanceState(outState);
            int selectedFragmentNodeId = navHostFragment.getNavController().getCurrentDestination().getId();
            outState.putInt(RESOURCE_ID_SELECTED_TAB, selectedFragmentNodeId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Navigates back to the tab that was saved in onSaveInstanceState; an
            // IllegalStateException from navigate is logged and ignored.
            navHostFragment.getNavController().navigate(savedInstanceState.getInt(RESOURCE_ID_SELECTED_TAB));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Starts the location check on every post-resume, after fragments have resumed.
        GpsUtils.getInstance().startCheckLocation(this, this, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(requestCode == REQUEST_CODE){
                List<Fragment> list = navHostFragment.getChildFragmentManager().getFragments();
                // Assumes the top child fragment of the nav host is the settings screen; if
                // another fragment is on top, the ClassCastException is caught below.
                SettingsFragment fragment = (SettingsFragment) list.get(list.size() - 1);
                fragment.updateFragmentAfterOTP();
            }else if (requestCode == 1) {
                // place autocomplete result
                if (resultCode == RESULT_OK)
                    viewModel.setPlaceArmySearch(Autocomplete.getPlaceFromIntent(data));
                else if (resultCode == AutocompleteActivity.RESULT_ERROR) viewModel.setPlaceArmySearch(null);
            } else if (requestCode == 201) {
                // The scanner opened above: its result goes to the ride list, the nav host's last
                // child fragment.
                List<Fragment> list = navHostFragment.getChildFragmentManager().getFragments();
                list.get(list.size() - 1).onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == PickTimeAllDayActivity.REQUEST_CODE) {
                if (resultCode == PickTimeAllDayActivity.RESULT_SET_DATA)
                    viewModel.setTimeArmySearch(PickTimeAllDayActivity.getDateFromResultIntent(data));
            }
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
