/*
 * Shows a static registration explanation screen with a collapsed header, a trailing "here" phrase
 * coloured blue that opens a tutorial link in a viewer app, and close and back buttons that both
 * return to the previous screen through the activity's back handling.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.army;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.EmptyPresenter;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iEmptyMvpView;

import java.util.Objects;

public class ExplanationRegistrationFragment extends BaseFragment<EmptyPresenter> implements iEmptyMvpView {

    public static ExplanationRegistrationFragment newInstance() {
        return new ExplanationRegistrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explenation_registration, container, false);
        smallHeader(view.findViewById(R.id.l_main_header), view.findViewById(R.id.l_header));
        // Shared by the close button and the back arrow; if the fragment is detached,
        // requireNonNull throws, the exception is only printed and the tap does nothing.
        View.OnClickListener backClickListener = v -> {
            try {
                Objects.requireNonNull(getActivity()).onBackPressed();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        };
        TextView tvClickHere = view.findViewById(R.id.tv_text_9);
        String sClickHere = getString(R.string.here);
        Spannable spanClickHere = new SpannableString(getString(R.string.explanation_registration_9));
        // Colours only the last sClickHere.length() characters, so the highlight lines up with the
        // word only when the explanation text ends with it; for a 40-char text and a 4-char word
        // the span covers characters 36 to 40.
        spanClickHere.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)), spanClickHere.length() - sClickHere.length(), spanClickHere.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvClickHere.setText(spanClickHere);
        // The whole TextView is clickable, not only the coloured span; ACTION_VIEW hands the
        // parsed URL to whichever app can show it.
        tvClickHere.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_to_tutorial_registration)))));
        view.findViewById(R.id.bt_close_explanation_registration).setOnClickListener(backClickListener);
        view.findViewById(R.id.iv_back_explanation).setOnClickListener(backClickListener);
        return view;
    }
}
