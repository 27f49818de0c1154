/*
 * Chooses the screen to open after login. A push saved for processing takes priority and is
 * consumed; otherwise the choice is the unit-selection screen or the home screen. The
 * unit-selection check reads and updates stored state: the previous customer list, the previous
 * app version and a countdown. Because of this, each call can change what later calls return.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;

import io.github.g00fy2.versioncompare.Version;
import com.selnenix.shiftapp.core.notifications.Push;
import com.selnenix.shiftapp.core.notifications.ShiftNotificationHandlerUpdateDataByPush;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.utils.CommonUtils;

import java.util.List;

public class AfterLoginActivityCreator {

    private static AfterLoginActivityCreator instance;

    private AfterLoginActivityCreator() {}

    public static AfterLoginActivityCreator getInstance() {
        if (instance == null) {
            instance = new AfterLoginActivityCreator();
        }
        return instance;
    }

    public void openNextPageAfterLogin(Context context) {
        Push push = SPManager.getInstance(context).getPushForProcess();
        if (push == null) {
            context.startActivity(getIntentNextPageDefault(context));
        } else {
            // Cleared before opening so the same push is not handled again on a later login.
            SPManager.getInstance(context).savePushForProcess(null);
            openNextPageAfterLogin(push, context);
        }
    }

    public Intent getIntentNextPageDefault(Context context) {
        if (isNeedToPresentSelectUnitPage(context)) {
            return SelectUnitActivity.newIntent(context);
        } else {
            return HomeActivity.newIntent(context);
        }
    }

    private void openNextPageAfterLogin(Push push, Context context) {
        Intent intent = ShiftNotificationHandlerUpdateDataByPush.getInstance().getNextPageIntentAfterLoginFromPush(push, context);
        // The push travels to the target screen under the PUSH extra.
        intent.putExtra("PUSH", push);
        context.startActivity(intent);
    }

    private boolean isNeedToPresentSelectUnitPage(Context context) {
        try {
            // Unit selection applies only when the Configuration.Army constant reads Shift;
            // otherwise this returns false at once.
            if (!Configuration.Army.toString().equals("Shift"))
                return false;

            SPManager spManager = SPManager.getInstance(context);

            List<Customer> customers = spManager.getUserInfo().getCustomers();

            List<Customer> prevUserCustomers =  spManager.getPrevUserCustomers();

            //no need to show unit select screen if user has only 1 customer
            if ((prevUserCustomers.isEmpty() || prevUserCustomers.equals(customers)) && customers.size() == 1) {
               spManager.savePrevUserCustomers(customers);
               return false;
            }

            String prevAppVersion = spManager.getPrevAppVersion();
            String currentAppVersion = CommonUtils.getVersionName(context);

            // On first run or after an upgrade, for example from 1.2 to 1.3, the page shows now
            // and the counter is set to 2. Traced through the else branch, the counter then goes 2
            // to 1 to 0, so the next two logins show it as well.
            if (prevAppVersion == null || new Version(currentAppVersion).isHigherThan(prevAppVersion)) {
                spManager.setPrevAppVersion(currentAppVersion);
                spManager.setCounterToShowSelectUnitScreen(2);
                spManager.savePrevUserCustomers(customers);
                return true;

            } else {
                int counter = spManager.getCounterToShowSelectUnitScreen();
                if (counter > 0 ) {
                    spManager.setCounterToShowSelectUnitScreen(counter - 1);
                    return true;
                } else if (prevUserCustomers.isEmpty() || prevUserCustomers.size() != customers.size()) {
                    spManager.savePrevUserCustomers(customers);
                    return true;
                } else {
                    // For lists of the same size, any current customer missing from the stored
                    // list counts as a change. The check relies on Customer equality.
                    for (Customer customer: customers) {
                        if (!prevUserCustomers.contains(customer)) {
                            spManager.savePrevUserCustomers(customers);
                            return true;
                        }
                    }
                    return false;
                }
            }

        } catch (NullPointerException ex){
            return false;
        }
    }
}
