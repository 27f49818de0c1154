/*
 * Base fragment that connects an MVP presenter to the fragment and gives subclasses shared UI
 * helpers. onCreate builds the presenter from the subclass's generic type argument and attaches
 * this view, and onDestroy detaches it. The progress indicator is delegated to the host
 * BaseActivity when there is one. Otherwise it is an overlay inflated once into the activity's
 * content view. Every error method ends in showErrorDialog, which builds a support-contact dialog
 * on the UI thread. Header heights and the progress margin are fractions of the display height.
 */
package com.selnenix.shiftapp.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.ServerErrorCode;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import retrofit2.HttpException;

public class BaseFragment<Presenter extends iPresenter> extends Fragment implements iMvpView {

    /**
     * Progress overlay inflated lazily by either progress method and reused after that. It is only
     * used when the host activity is not a BaseActivity.
     */
    private View mProgressLayout;

    /**
     * Created in onCreate and detached in onDestroy. It stays null if instantiation throws before
     * assignment.
     */
    public Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If newPresenterInstance returns null, attachView throws a NullPointerException. That is
        // caught here too, so any failure to build or attach the presenter ends in a generic error
        // dialog.
        try {
            mPresenter = (Presenter) newPresenterInstance();
            mPresenter.attachView(this);
        }
        catch (Exception e) {
            showError("Can not instantiate presenter");
        }
    }

    @Override
    public void setProgressVisibility(boolean progressVisibility) {
        HandlerUtils.runOnUiThread(() -> {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setProgressVisibility(progressVisibility);
            } else {
                try {
                    if (mProgressLayout == null) {
                        // The overlay is added to the activity's content view, not this fragment's
                        // view. A detached fragment makes requireNonNull throw, which the catch
                        // below swallows.
                        ViewGroup rootView = Objects.requireNonNull(getActivity()).findViewById(
                                android.R.id.content);
                        getLayoutInflater().inflate(R.layout.layout_progress, rootView, true);
                        mProgressLayout = rootView.findViewById(R.id.progress_layout);
                    }
                    mProgressLayout.setVisibility(progressVisibility ? View.VISIBLE : View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setProgressLayoutMarginTop() {
        HandlerUtils.runOnUiThread(() -> {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setProgressLayoutMarginTop();
            } else {
                try {
                    if (mProgressLayout == null) {
                        ViewGroup rootView = Objects.requireNonNull(getActivity()).findViewById(
                                android.R.id.content);
                        getLayoutInflater().inflate(R.layout.layout_progress, rootView, true);
                        mProgressLayout = rootView.findViewById(R.id.progress_layout);
                    }
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mProgressLayout.getLayoutParams();
                    // The top margin is 22% of the display height, the same height bigHeader gives
                    // the container. For example, a 2000 px display gives a 440 px margin.
                    margin.topMargin = (int) (getDisplayHeight() * 0.22);
                    mProgressLayout.setLayoutParams(margin);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showError(String message) {
        showErrorDialog("", message);
    }

    @Override
    public void showErrorHttp(Throwable throwable) {
        try {
            // Only retrofit HTTP errors carry a status code. Any other throwable gets a dialog
            // with no code and an empty message.
            if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;

                try {
                    // The raw error body is sent to the server log. If the body is null or
                    // unreadable, the throwable's message is logged instead.
                    String errorBody = Objects.requireNonNull(exception.response().errorBody()).string();
                    ShiftApplication.get(getActivity()).getBackendManager().logToServer("", LogLevel.Error, errorBody);
                } catch (NullPointerException | IOException exception1) {
                    ShiftApplication.get(getActivity()).getBackendManager().logToServer("", LogLevel.Error, throwable.getMessage());
                }
                showErrorDialog(String.valueOf(exception.code()), exception.message());
            } else {
                showErrorDialog("", "");
            }
        } catch (IllegalStateException exception){
            exception.printStackTrace();
        }
    }

    @Override
    public void showCompositeError(CompositeError compositeError) {
        if (compositeError == null || compositeError.getErrors().isEmpty()) {
            showErrorDialog("", "");
            return;
        }
        // Only the two OTP quota codes produce a dialog, one for each matching entry. A non-empty
        // list with no such code shows nothing.
        for (CompositeServerError error : compositeError.getErrors()) {
            if (error.getCode().equalsIgnoreCase(String.valueOf(ServerErrorCode.OTPQuotaUserLimitReached.getValue())) ||
                    error.getCode().equalsIgnoreCase(String.valueOf(ServerErrorCode.OTPQuotaCustomerLimitReached.getValue()))) {
                showErrorDialog(error.getCode(), error.getDescription());
            }
        }
    }

    public void showErrorDialog(String code, String message) {
        // Callers may be on any thread; the dialog is built on the UI thread, unless the fragment
        // has left its activity by then.
        HandlerUtils.runOnUiThread(() -> {
            if (getContext() == null) {
                return;
            }
            final Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.error_dialog);
            dialog.setCancelable(false);

            TextView errorCode = dialog.findViewById(R.id.error_code);
            // An empty code selects the no-code string. Otherwise the code is formatted into the
            // message.
            errorCode.setText(code.equals("") ? getString(R.string.error_occurred_no_code) :
                    getString(R.string.error_occurred, code));

            TextView contactText = dialog.findViewById(R.id.contact_text);
            Spannable pleaseContactRequiredSpannable = new SpannableString(getString(R.string.contact_support));
            // The contact text is built from two spans: the support prompt in grey, then the
            // support number in blue after a leading space.
            pleaseContactRequiredSpannable.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.blackGray)),
                    0, pleaseContactRequiredSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contactText.setText(pleaseContactRequiredSpannable);
            Spannable whatsappNumber;
            // The support number resource is chosen by which enum constant's string equals
            // "Shift". If none matches, the idf number is used.
            if ("Shift".equals(com.selnenix.shiftapp.modules.core.model.enums.Configuration.Army.toString()) ||
                    "Shift".equals(com.selnenix.shiftapp.modules.core.model.enums.Configuration.KitchenManager.toString())) {
                whatsappNumber = new SpannableString(" " + getString(R.string.whatapp_number_error_support_idf));
            } else if ("Shift".equals(com.selnenix.shiftapp.modules.core.model.enums.Configuration.Mashcal.toString())) {
                whatsappNumber = new SpannableString(" " + getString(R.string.whatapp_number_error_support_traffical));
            } else {
                whatsappNumber = new SpannableString(" " + getString(R.string.whatapp_number_error_support_idf));
            }
            whatsappNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)),
                    0, whatsappNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contactText.append(whatsappNumber);
            contactText.setOnClickListener(view -> {
                // The error message is URL-encoded into a text query parameter. For example,
                // "Server down" becomes "?text=Server%20down".
                String url = getString(R.string.send_via_whatsapp_text_parameter, "?" + "text=" + Uri.encode(message));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // When one of these constants matches "Shift", the intent is replaced with one
                // built from the idf WhatsApp link.
                if ("Shift".equals(com.selnenix.shiftapp.modules.core.model.enums.Configuration.Army.toString()) ||
                        "Shift".equals(com.selnenix.shiftapp.modules.core.model.enums.Configuration.Shift.toString()) ||
                        "Shift".equals(com.selnenix.shiftapp.modules.core.model.enums.Configuration.KitchenManager.toString())) {
                    String url2 = getString(R.string.send_via_whatsapp_text_parameter_idf, "?" + "text=" + Uri.encode(message));
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url2));
                }
                startActivity(i);
            });

            // The dialog is not cancelable, so this button is the only way to dismiss it.
            dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());

            dialog.show();

        });
    }

    /**
     * Returns the host activity rather than the fragment's own context. It is null once the
     * fragment is detached, which showErrorDialog checks for.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy means the presenter stops referring to this view while
        // the fragment is torn down.
        if (mPresenter != null)
            mPresenter.detachView();
        super.onDestroy();
    }

    public Presenter newPresenterInstance() throws Exception {
        Presenter presenter = null;
        // The presenter class is taken from the subclass's generic type argument
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Class<Presenter> presenterClass = (Class<Presenter>)((ParameterizedType) superClass).getActualTypeArguments()[0];
            if (presenterClass != null)
                presenter = presenterClass.newInstance();
        }
        return presenter;
    }

    public void bigHeader(ConstraintLayout clContainer, ConstraintLayout clHeader) {
        ViewGroup.LayoutParams layoutParams = clHeader.getLayoutParams();
        // The header is 22% of the display minus the status bar, and the container is the full
        // 22%. With a 2000 px display and a 72 px status bar, that gives 368 px and 440 px.
        layoutParams.height = (int) (getDisplayHeight() * 0.22) - getStatusBarHeight();
        clHeader.setLayoutParams(layoutParams);
        layoutParams = clContainer.getLayoutParams();
        layoutParams.height = (int) (getDisplayHeight() * 0.22);
        clContainer.setLayoutParams(layoutParams);
    }

    public void smallHeader(ConstraintLayout clContainer, ConstraintLayout clHeader) {
        ViewGroup.LayoutParams layoutParams = clHeader.getLayoutParams();
        // Same layout as bigHeader, at 14%. With a 2000 px display and a 72 px status bar, the
        // header is 208 px and the container 280 px.
        layoutParams.height = (int) (getDisplayHeight() * 0.14) - getStatusBarHeight();
        clHeader.setLayoutParams(layoutParams);
        layoutParams = clContainer.getLayoutParams();
        layoutParams.height = (int) (getDisplayHeight() * 0.14);
        clContainer.setLayoutParams(layoutParams);
    }

    public int getDisplayHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Returns the default display's height in pixels.
        return display.getHeight();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension. It returns 0 when the identifier is
        // not found.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume with false.
        ChatService.getInstance().applyLauncher(false);
    }
}
