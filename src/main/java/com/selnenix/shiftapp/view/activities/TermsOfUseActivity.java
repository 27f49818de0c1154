/*
 * Shows the terms or privacy text for the running configuration as a bundled HTML asset in a
 * WebView, with a back button that closes the screen. setTermsOfUseTxt checks the configurations
 * in a fixed order, Mashcal, then Army, then ShiftNY, and falls back to the general terms page.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.presenter.TermsOfUsePresenter;

public class TermsOfUseActivity extends BaseActivity<TermsOfUsePresenter> {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_of_use);
        webView = findViewById(R.id.su_termsOfUseWebView);
        webView.setHorizontalScrollBarEnabled(false);

        findViewById(R.id.iv_back_activity_terms_of_use).setOnClickListener(v -> TermsOfUseActivity.this.finish());

        setTermsOfUseTxt();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, TermsOfUseActivity.class);
    }

    @Override
    public String analyticsScreenName() {
        return "Terms of use page";
    }

    private void setTermsOfUseTxt() {
        // When the string form of the Mashcal configuration equals "Shift", the page depends on
        // the active role: the six listed roles get one privacy page and all other roles get the
        // other.
        if (Configuration.Mashcal.toString().equals("Shift")) {
            if (Common.getActiveRoleType(this) == RoleType.Bouncer
                    || Common.getActiveRoleType(this) == RoleType.TravelDirector
                    || Common.getActiveRoleType(this) == RoleType.TravelDirector2
                    || Common.getActiveRoleType(this) == RoleType.BusinessTransportationManager
                    || Common.getActiveRoleType(this) == RoleType.Driver
                    || Common.getActiveRoleType(this) == RoleType.Accompany) {
                webView.loadUrl("file:///android_asset/privacy_tm.html");
            } else {
                webView.loadUrl("file:///android_asset/privacy_ppa.html");
            }
            // Each matched branch returns, so only one page is ever loaded.
            return;
        }
        if (Configuration.Army.toString().equals("Shift")) {
            webView.loadUrl("file:///android_asset/terms_idf.html");
            return;
        }
        if (Configuration.ShiftNY.toString().equals("Shift")) {
            webView.loadUrl("file:///android_asset/terms_shiftny.html");
            return;
        }
        // The default page, used when no configuration check matches.
        webView.loadUrl("file:///android_asset/terms_shift.html");
    }
}
