/*
 * Shows help on how a first login works and carries a previously typed user name through to
 * FirstLoginUserNameActivity. onCreate wires the back and start buttons. setTextCallSupport then
 * builds a tappable support line whose number and action depend on which Configuration value's
 * string form equals "Shift". setTextForIDF colors and links the confirmation-code hint for two of
 * those configurations. The name arrives as an intent extra and is forwarded unchanged when the
 * start button is pressed.
 */
package com.selnenix.shiftapp.view.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.presenter.EmptyPresenter;
import com.selnenix.shiftapp.utils.CallHelperUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iEmptyMvpView;

public class FirstLoginExplanationActivity extends BaseActivity<EmptyPresenter> implements iEmptyMvpView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_login_explenation);

        findViewById(R.id.iv_back_first_login).setOnClickListener(v -> onBackPressed());
        // The extra is read at tap time and passed back under FirstLoginUserNameActivity's key, so
        // the user name screen can prefill its field.
        findViewById(R.id.bt_lets_start_first_login).setOnClickListener(v ->
                startActivity(FirstLoginUserNameActivity.newIntent(FirstLoginExplanationActivity.this, getIntent().getStringExtra(FirstLoginUserNameActivity.PREVIOUSLY_ENTERED_USER_NAME))));
        setTextCallSupport();

        setTextForIDF();
    }

    private void setTextCallSupport(){
        // When ShiftNY matches, both support views are hidden and no text or click handler is set.
        if(Configuration.ShiftNY.toString().equals("Shift")){
            ((TextView) findViewById(R.id.tv_8)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_text_8)).setVisibility(View.GONE);
            return;
        }

        TextView tvCallSupport = findViewById(R.id.tv_text_8);
        Spannable text = new SpannableString(getString(R.string.you_can_call_support));
        // The lead-in sentence is black over its whole length; the number is appended later as a
        // separate span so that only the number takes the blue color.
        text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCallSupport.setText(text);
        // Three branches pick the short number that is shown; the leading space separates it from
        // the lead-in text.
        if(Configuration.Army.toString().equals("Shift")) {
            text = new SpannableString(" " + getString(R.string.number_supp_wa));
        } else if (Configuration.Mashcal.toString().equals("Shift")) {
            text = new SpannableString(" " + getString(R.string.number_supp_traffical));
        } else {
            text = new SpannableString(" " + getString(R.string.number_supp));
        }
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCallSupport.append(text);

        // Tapping dials a full number: number_supp_traffical_full for Mashcal, number_supp_full
        // otherwise.
        tvCallSupport.setOnClickListener(v -> {
            if (Configuration.Mashcal.toString().equals("Shift")) {
                CallHelperUtils.Call(getContext(), getString(R.string.number_supp_traffical_full));
            } else {
                CallHelperUtils.Call(getContext(), getString(R.string.number_supp_full));
            }
        });

        // For Army the listener set above is replaced, since a view holds one click listener, so
        // tapping opens a WhatsApp link instead of dialing.
        if(Configuration.Army.toString().equals("Shift")) {
            tvCallSupport.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url)));
                if(Configuration.Army.toString().equals("Shift")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url_idf)));
                }
                startActivity(intent);
            });
        }
    }

    private void setTextForIDF(){
        if(!(Configuration.Army.toString().equals("Shift") || Configuration.KitchenManager.toString().equals("Shift"))){
            return;
        }

        TextView tvStillConfirmationCode = findViewById(R.id.tv_text_7);

        Spannable textToString = new SpannableString(getString(R.string.still_no_confirmation_code));
        // The span is measured from the end of the string. For a 30-character string and a
        // 4-character "here" it covers indices 25 to 29, coloring the word that sits just before
        // the last character.
        textToString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)), textToString.length() - getString(R.string.here).length() - 1, textToString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStillConfirmationCode.setText(textToString);
        // Tapping opens the contacts link through an ACTION_VIEW intent.
        tvStillConfirmationCode.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_idf_contacts)))));
    }

    public static Intent newIntent(Context context, String  previouslyEnteredUserName) {
        Intent intent = new Intent(context, FirstLoginExplanationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FirstLoginUserNameActivity.PREVIOUSLY_ENTERED_USER_NAME, previouslyEnteredUserName);
        return intent;
    }

    @Override
    public String analyticsScreenName() {
        return "First login explanation";
    }
}
