/*
 * Shows a terms page in a WebView and lets the user continue only after ticking the agree
 * checkbox. setTermsOfUseTxt picks which bundled HTML asset to load. onClick recolors the continue
 * text as the box changes, and when continue is tapped while the box is ticked it calls nextPage
 * on a LoginActivity or SetPasswordActivity host. Tapping continue without ticking the box shows a
 * toast instead.
 */
package com.selnenix.shiftapp.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.view.activities.login.LoginActivity;
import com.selnenix.shiftapp.view.activities.login.SetPasswordActivity;

public class TermsOfUseFragment extends Fragment implements View.OnClickListener {

    private CheckBox confirmCB;
    private TextView continueTxt;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_of_use, container, false);
        //initialize the WebView
        webView = view.findViewById(R.id.su_termsOfUseWebView);
        webView.setHorizontalScrollBarEnabled(false);

        confirmCB = view.findViewById(R.id.su_agreeCB);
        continueTxt = view.findViewById(R.id.su_continueTxt); //inactive until approving terms of use

        confirmCB.setOnClickListener(this);
        // This is the same view as continueTxt, found again. Clicks on it are handled by the
        // su_continueTxt case in onClick.
        view.findViewById(R.id.su_continueTxt).setOnClickListener(this);

        setTermsOfUseTxt();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, ChatService.applyLauncher is called with false.
        ChatService.getInstance().applyLauncher(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.su_agreeCB:
                // Only the text color changes, and the background is set to the same no_color
                // either way. The checked state is read again when continue is tapped.
                if (confirmCB.isChecked()) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_TAC_ACCEPT);
                    continueTxt.setTextColor(getResources().getColor(R.color.blue_mvp));
                    continueTxt.setBackgroundColor(getResources().getColor(R.color.no_color));
                } else {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_TAC_DECLINE);
                    continueTxt.setTextColor(getResources().getColor(R.color.blackGray));
                    continueTxt.setBackgroundColor(getResources().getColor(R.color.no_color));
                }
                break;

            case R.id.su_continueTxt: //activates the next screen when txt is clicked
                if (confirmCB.isChecked()) {
                    // Any other host activity gets no navigation and no analytics event, even when
                    // the box is ticked.
                    if(getActivity() instanceof LoginActivity) {
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_TAC_APPROVE);
                        ((LoginActivity) getActivity()).nextPage();
                    }

                    else if(getActivity() instanceof SetPasswordActivity) {
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_TAC_APPROVE);
                        ((SetPasswordActivity) getActivity()).nextPage();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.approveEULA, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void setTermsOfUseTxt(){

        // Each branch compares a Configuration constant's string form with "Shift", and the first
        // match picks the asset. When none matches, the else branch loads terms_shift.html.
        if (Configuration.Mashcal.toString().equals("Shift")){//TM
            // In that branch, the six listed active roles get privacy_tm.html and every other role
            // gets privacy_ppa.html.
            if (Common.getActiveRoleType(getContext()) == RoleType.Bouncer ||
                    Common.getActiveRoleType(getContext()) == RoleType.TravelDirector ||
                    Common.getActiveRoleType(getContext()) == RoleType.TravelDirector2 ||
                    Common.getActiveRoleType(getContext()) == RoleType.BusinessTransportationManager ||
                    Common.getActiveRoleType(getContext()) == RoleType.Driver ||
                    Common.getActiveRoleType(getContext()) == RoleType.Accompany){
                //mTm Screen

                webView.loadUrl("file:///android_asset/privacy_tm.html");
            }else{//PPA

                webView.loadUrl("file:///android_asset/privacy_ppa.html");
            }
        }else if (Configuration.Army.toString().equals("Shift")){//IDF
            webView.loadUrl("file:///android_asset/terms_idf.html");
        }
        else if (Configuration.ShiftNY.toString().equals("Shift")) { //ShiftNy
            webView.loadUrl("file:///android_asset/terms_shiftny.html");
        }
        else { //Shift
            webView.loadUrl("file:///android_asset/terms_shift.html");
        }
    }
}
