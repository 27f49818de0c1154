/*
 * Base for the app's screens, wiring each subclass to its presenter, locale and layout direction,
 * analytics and language-change recreation. onCreate creates the presenter by reflection from the
 * subclass's type argument and attaches this view. onDestroy detaches it. A language listener is
 * registered on create and on every resume and removed on stop, so a language change recreates
 * only a started screen. Shared helpers cover the lazily inflated progress overlay, error dialogs
 * (UI-thread safe), permission-result routing, and header sizing as fractions of display height.
 */
package com.selnenix.shiftapp.view.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.CompositeError;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.ServerErrorCode;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.notify.iEventListener;
import com.selnenix.shiftapp.notify.impl.LanguageEventService;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.utils.CallHelperUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.LocaleHelper;
import com.selnenix.shiftapp.utils.PermissionHelperUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import retrofit2.HttpException;

/**
 * base activity.
 *
 * @param <Presenter> presenter
 */
public abstract class BaseActivity<Presenter extends iPresenter> extends AppCompatActivity
        implements iMvpView {
    /**
     * Created once in onCreate and reused for every add/remove, so the service can match the same
     * instance on removal in onStop.
     */
    private iEventListener<String> langChangedListener;
    /**
     * Null if reflective creation fails in onCreate; onDestroy checks for that.
     */
    protected Presenter presenter;
    public static final String IS_FROM_NOTIFICATION = "IS_FROM_NOTIFICATION";
    /**
     * Inflated on first use by setProgressVisibility or setProgressLayoutMarginTop, so either may
     * be called first.
     */
    private View progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the layout direction is read on the next line, since that reads the
        // language LocaleHelper holds for this context.
        LocaleHelper.onAttach(this);
        getWindow().getDecorView().setLayoutDirection(LocaleHelper.getLanguage(this).isRTLModeEnabled() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Handles the launch intent here and re-delivered intents in onNewIntent, so notification
        // taps are tracked in both cases.
        processIntent(getIntent());
        // swallow otherwise undeliverable Rx errors
        RxJavaPlugins.setErrorHandler(throwable -> {

        });

        if (langChangedListener == null) {
            langChangedListener = language -> {
                // Recreating the activity rebuilds views with the new language and reapplies the
                // layout direction above.
                recreate();
            };
        }

        // Below Android O, screens are locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Any failure (no type argument, no public no-arg constructor, or a null result making
        // attachView throw) is swallowed and leaves presenter unusable.
        try {
            presenter = newPresenterInstance();
            presenter.attachView(this);
        } catch (Exception ignored) {
        }

        LanguageEventService.getInstance().addListener(langChangedListener);
    }

    public void processIntent(Intent intent) {
        // Either read being true counts as a notification tap and fires one click event.
        final boolean isFromNotificationIntent = intent.getBooleanExtra(IS_FROM_NOTIFICATION, false);
        boolean isFromNotification = intent.getExtras() != null && intent.getExtras().getBoolean(IS_FROM_NOTIFICATION, false);

        if (isFromNotificationIntent || isFromNotification) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.PUSH_NOTIFICATIONS_CLICKED);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        processIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void setProgressVisibility(boolean visibility) {
        // Posted to the UI thread so presenters may call it from background threads.
        this.runOnUiThread(()-> {
            if(progressLayout == null) {
                ViewGroup content = findViewById(android.R.id.content);
                // Inflated with attachToRoot true, so the overlay is added on top of the screen's
                // content view and then looked up by its id.
                getLayoutInflater().inflate(R.layout.layout_progress, content, true);
                progressLayout = content.findViewById(R.id.progress_layout);
            }
            progressLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        });
    }

    public void setProgressLayoutMarginTop() {
        this.runOnUiThread(()-> {
            if(progressLayout == null) {
                ViewGroup content = findViewById(android.R.id.content);
                getLayoutInflater().inflate(R.layout.layout_progress, content, true);
                progressLayout = content.findViewById(R.id.progress_layout);
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)progressLayout.getLayoutParams();
            // 22% of display height, e.g. 2000 px gives a top margin of 440 px, the same height
            // bigHeader gives the main header.
            layoutParams
                .topMargin = (int)(getDisplayHeight() * 0.22);
            progressLayout.setLayoutParams(layoutParams);
        });
    }

    @Override
    public void showError(String errorMessage) {
        showErrorDialog("", errorMessage);
    }

    @Override
    public void showErrorHttp(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            try {
                // Logs the raw error body when both the response and its body exist and can be
                // read; otherwise the throwable's message is logged instead.
                String originalException = Objects.requireNonNull(Objects.requireNonNull(exception.response()).errorBody()).string();
                ShiftApplication.get(this).getBackendManager().logToServer("", LogLevel.Error, originalException);
            } catch (NullPointerException | IOException e) {
                ShiftApplication.get(this).getBackendManager().logToServer("", LogLevel.Error, throwable.getMessage());
            }

            // Shows the HTTP status code as the error code, e.g. "404", with the status message as
            // the text.
            showErrorDialog(String.valueOf(exception.code()), exception.message());

        } else {
            // An empty code selects the "no code" text in showErrorDialog.
            showErrorDialog("", "");
        }
    }

    @Override
    public void showCompositeError(CompositeError compositeError) {
        if (compositeError != null) {

            // An error object with no entries still shows a generic dialog; a non-empty list where
            // no entry matches shows nothing, and each matching entry opens its own dialog.
            if (compositeError.getErrors().isEmpty()) {
                showErrorDialog("", "");
            } else {

                for (CompositeServerError error : compositeError.getErrors()) {
                    // only quota errors are shown here
                    if (error.getCode().equalsIgnoreCase(String.valueOf(ServerErrorCode.OTPQuotaUserLimitReached.getValue()))
                            || error.getCode().equalsIgnoreCase(String.valueOf(ServerErrorCode.OTPQuotaCustomerLimitReached.getValue()))) {
                        showErrorDialog(error.getCode(), error.getDescription());
                    }
                }
            }
        } else {
            showErrorDialog("", "");
        }
    }

    @SuppressLint("SetTextI18n")
    public void showErrorDialog(String errorCode, String errorText) {

        // Runs on the UI thread so it can be called from any callback, and builds a new
        // non-cancelable dialog on every call.
        this.runOnUiThread(() -> {

            final Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());

            dialog.setContentView(R.layout.error_dialog);
            dialog.setCancelable(false);

            TextView tvErrorCode = dialog.findViewById(R.id.error_code);
            // errorCode must not be null; an empty string picks the text without a code, and
            // anything else is formatted into the other string.
            if (errorCode.equals("")) {
                tvErrorCode.setText(getString(R.string.error_occurred_no_code));
            } else {
                tvErrorCode.setText(getString(R.string.error_occurred, errorCode));
            }

            TextView tvContactText = dialog.findViewById(R.id.contact_text);
            // The grey support label and the blue number, prefixed with a space, are separate
            // spans so each keeps its own color in one TextView.
            Spannable contactSupport = new SpannableString(getString(R.string.contact_support));
            contactSupport.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blackGray)), 0, contactSupport.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContactText.setText(contactSupport);

            Spannable contactNumber;

            // The number resource is chosen by comparing the literal "Shift" with each
            // configuration's string form; the final branch uses the same resource as the first.
            if("Shift".equals(Configuration.Army.toString())||"Shift".equals(Configuration.KitchenManager.toString())) {
                contactNumber = new SpannableString(" " + getString(R.string.whatapp_number_error_support_idf));
            } else if("Shift".equals(Configuration.Mashcal.toString())) {
                contactNumber = new SpannableString(" " + getString(R.string.whatapp_number_error_support_traffical));
            } else {
                contactNumber = new SpannableString(" " + getString(R.string.whatapp_number_error_support_idf));
            }

            contactNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.newBlue)), 0, contactNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContactText.append(contactNumber);

            tvContactText.setOnClickListener(v -> {
                // The error text is URI-encoded into a "?text=" query, e.g. "bad input" becomes
                // "?text=bad%20input", then formatted into the link resource.
                Intent sendWhatsAppIntend = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.send_via_whatsapp_text_parameter, "?text=" + Uri.encode(errorText))));

                // Same literal comparison as above, here switching to the alternate link resource.
                if("Shift".equals(Configuration.Army.toString()) ||
                        "Shift".equals(Configuration.Shift.toString()) ||
                        "Shift".equals(Configuration.KitchenManager.toString())) {
                    sendWhatsAppIntend = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.send_via_whatsapp_text_parameter_idf, "?text=" + Uri.encode(errorText))));
                }
                startActivity(sendWhatsAppIntend);
            });

            dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with false on every resume of any screen.
        ChatService.getInstance().applyLauncher(false);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The subclass's screen name is passed both as the screen name and as the screen class
        // override.
        firebaseAnalytics.setCurrentScreen(this, analyticsScreenName(), analyticsScreenName());

        // Re-added on each resume because onStop removes it.
        LanguageEventService.getInstance().addListener(langChangedListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LanguageEventService.getInstance().removeListener(langChangedListener);
    }

    public abstract String analyticsScreenName();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flushes queued analytics events whenever any screen is destroyed.
        AnalyticsPortal.getInstance().flushEvents();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Presenter newPresenterInstance()
            throws Exception {
        // Works only when the concrete class directly extends BaseActivity with a concrete type
        // argument; otherwise the superclass is not parameterized and null is returned.
        Type type = getClass().getGenericSuperclass();
        Class presenter = null;

        if (type instanceof ParameterizedType) {
            presenter = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        // newInstance needs a public no-argument constructor on the presenter class.
        return (Presenter) (presenter != null ? presenter.newInstance() : null);
    }

    protected void hideSoftKeyboard() {
        // Uses the content root's window token, so the keyboard is hidden whichever view holds
        // focus.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch requires both its request code and a minimum SDK level; only the first
        // result is checked, and an empty result array counts as denial.
        if (requestCode == Common.PermissionsNames.MY_PERMISSIONS_LOCATION.getValue()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GpsUtils.getInstance().startCheckLocation(this, this, null);
            } else {
                GpsUtils.getInstance().checkDenyPermissionLocation(this);
            }
        } else if (requestCode == Common.PermissionsNames.MY_PERMISSIONS_BACKGROUND_LOCATION.getValue()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GpsUtils.getInstance().startCheckLocation(this, this, null);
            } else {
                GpsUtils.getInstance().checkDenyPermissionBackgroundLocation(this);
            }
        } else if (requestCode == Common.PermissionsNames.MY_PERMISSIONS_CALL.getValue()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallHelperUtils.getInstance().onFinishCheckPermissions();
            } else {
                // Storing the rationale status on denial lets neverAskAgainSelected later compare
                // against it.
                SPManager.getInstance(this).saveShouldShowStatus(Manifest.permission.CALL_PHONE);
            }
        } else if (requestCode == Common.PermissionsNames.MY_PERMISSIONS_BATTERY.getValue()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionHelperUtils.getInstance().onFinishCheckPermissions();
            } else {
                SPManager.getInstance(this).saveShouldShowStatus(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            }
        }
    }

    protected void keepScreenOnForDriverRole() {
        RoleType selectedRole = Common.getActiveRoleType(getContext());
        if (selectedRole == RoleType.Driver) {
            // The flag is only added here, never cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean needCheckAutoStart() {
        boolean needCheckAutoStart = false;
        String manufacturer = "xiaomi";
        // Manufacturer names are compared case-insensitively; the six names here match the
        // branches of checkAutoStart.
        if (manufacturer.equalsIgnoreCase(android.os.Build.MANUFACTURER))
            needCheckAutoStart = true;
        else if ("oppo".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            needCheckAutoStart = true;
        else if ("vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            needCheckAutoStart = true;
        else if ("Letv".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            needCheckAutoStart = true;
        else if ("Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            needCheckAutoStart = true;
        else if ("Honor".equalsIgnoreCase(android.os.Build.MANUFACTURER))
            needCheckAutoStart = true;

        return needCheckAutoStart;
    }

    //Auto Start Permission help functions
    protected void checkAutoStart() {
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            Intent intent = new Intent();
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            } else if ("Meizu".equalsIgnoreCase(manufacturer)) {
                // This manufacturer uses an action with the default category and this app's
                // package name as an extra instead of an explicit component.
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", "com.selnenix.shiftapp");
            }

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void bigHeader(final ConstraintLayout lMainHeader, final ConstraintLayout lHeader) {
        ViewGroup.LayoutParams layoutParams = lHeader.getLayoutParams();
        // Inner header is 22% of display height minus the status bar, the outer one the full 22%;
        // e.g. 2000 px with an 80 px status bar gives 360 and 440.
        layoutParams.height = (int) (getDisplayHeight() * 0.22 - getStatusBarHeight());
        lHeader.setLayoutParams(layoutParams);

        layoutParams = lMainHeader.getLayoutParams();
        layoutParams.height = (int) (getDisplayHeight() * 0.22);
        lMainHeader.setLayoutParams(layoutParams);
    }

    public void smallHeader(final ConstraintLayout lMainHeader, final ConstraintLayout lHeader) {
        ViewGroup.LayoutParams layoutParams = lHeader.getLayoutParams();
        // Same as bigHeader with 14%: for 2000 px and an 80 px status bar, inner 200 px and outer
        // 280 px.
        layoutParams.height = (int) (getDisplayHeight() * 0.14 - getStatusBarHeight());
        lHeader.setLayoutParams(layoutParams);

        layoutParams = lMainHeader.getLayoutParams();
        layoutParams.height = (int) (getDisplayHeight() * 0.14);
        lMainHeader.setLayoutParams(layoutParams);
    }

    public int getDisplayHeight() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Height of the default display in pixels.
        return windowManager.getDefaultDisplay().getHeight();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; an id of 0 means not found, and the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean neverAskAgainSelected(final Activity activity, final String permission) {
        final boolean prevShouldShowStatus = SPManager.getInstance(activity).getRationaleDisplayStatus(permission);
        final boolean currShouldShowStatus = activity.shouldShowRequestPermissionRationale(permission);
        // True when the stored rationale status differs from the current one, e.g. stored true and
        // the system now returns false.
        return prevShouldShowStatus != currShouldShowStatus;
    }
}
