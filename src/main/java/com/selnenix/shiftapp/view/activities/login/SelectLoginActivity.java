/*
 * Shows the entry screen where the user chooses between the regular login and the first-login
 * flow, with screen-sharing and chat buttons beside them. Each login button starts its target
 * screen and then finishes this one. The chat icon and the authorization text are picked by
 * comparing the string form of Configuration constants with "Shift". Back presses are ignored, so
 * the user can leave this screen only through its buttons.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.presenter.SelectLoginPresenter;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iSelectLoginMvpView;

public class SelectLoginActivity extends BaseActivity<SelectLoginPresenter> implements iSelectLoginMvpView {

    /**
     * Builds the intent that other screens use to come back here. CLEAR_TOP removes any activities
     * above an existing instance in the task, and NEW_TASK allows a context that is not an
     * activity to start it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SelectLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);

        // Screen sharing button
        findViewById(R.id.bt_select_screenshare).setOnClickListener(v -> ScreenSharingService.getInstance().requestAccessCode(SelectLoginActivity.this));

        //chat button
        if(Configuration.Mashcal.toString().equals("Shift")) {
            // Uses the yellow chat icon when the string form of Mashcal equals "Shift", and the
            // black icon otherwise.
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);
        } else{
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);
        }
        findViewById(R.id.bt_chat).setOnClickListener(v -> ChatService.getInstance().openMessenger());


        //set layout by configuration
        if(Configuration.Mashcal.toString().equals("Shift")) {
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_yellow);
        } else{
            findViewById(R.id.bt_chat).setBackgroundResource(R.drawable.ic_chat_black);
        }
        findViewById(R.id.bt_chat).setOnClickListener(v -> ChatService.getInstance().openMessenger());

        // Login button
        findViewById(R.id.bt_login_select_login).setOnClickListener(v -> {
            startActivity(LoginActivity.newIntent(getContext()));
            // Finishing after the start removes this screen from the back stack, so back on the
            // login screen does not return here.
            finish();
        });

        // First login button
        findViewById(R.id.bt_first_login_select_login).setOnClickListener(v -> {
            // The first-login event is tracked on each tap, before navigation happens.
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_FIRST_LOGIN);
            startActivity(FirstLoginExplanationActivity.newIntent(getContext(), null));
            finish();
        });

        // login for authorized
        TextView loginForAuthorized = findViewById(R.id.login_authorization_text);
        // Checks Army, then KitchenManager, then ShiftNY, and the first one whose string form
        // equals "Shift" selects the text. When none matches, the general string is used.
        if(Configuration.Army.toString().equals("Shift")) {
            loginForAuthorized.setText(getContext().getResources().getString(R.string.login_for_authorized_idf));
        } else if(Configuration.KitchenManager.toString().equals("Shift")) {
            loginForAuthorized.setText(getContext().getResources().getString(R.string.login_for_authorized_km));
        } else if(Configuration.ShiftNY.toString().equals("Shift")) {
            loginForAuthorized.setText(getContext().getResources().getString(R.string.login_for_authorized_ny));
        } else {
            loginForAuthorized.setText(getContext().getResources().getString(R.string.login_for_authorized));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty and does not call super, so the system back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public String analyticsScreenName() {
        // Name under which this screen is reported to analytics.
        return "Select login page";
    }
}
