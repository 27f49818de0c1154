/*
 * Connects the app to the Cobrowse screen-sharing SDK. setup makes this object the session-request
 * delegate, sets the license and starts the SDK, then sends device details with empty user fields.
 * setUserData later sends the same five keys, filled from a member. requestAccessCode shows the
 * access-code dialog, and the dialog's resume calls generateAccessCode, which creates a session
 * and hands its code back through a listener. When a remote side asks to join,
 * handleSessionRequest asks the user on the UI thread to accept or decline.
 */
package com.selnenix.shiftapp.modules.screensharing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.user_info.Contact;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.modules.screensharing.listeners.ScreenSharingAccessCodeListeners;
import com.selnenix.shiftapp.modules.screensharing.view.ScreenSharingAccessCodeDialog;
import com.selnenix.shiftapp.utils.CommonUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.cobrowse.Callback;
import io.cobrowse.CobrowseAccessibilityService;
import io.cobrowse.CobrowseIO;
import io.cobrowse.Session;

import java.util.HashMap;

public class ScreenSharingService implements CobrowseIO.SessionRequestDelegate {

    private static final String TAG = "ScreenSharingService";

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static ScreenSharingService instance = null;

    private ScreenSharingService(){}

    public static ScreenSharingService getInstance(){
        if (instance == null){
            instance = new ScreenSharingService();
        }
        return instance;
    }

    /**
     * The delegate and license are set before start, so the SDK starts with both. The custom data
     * uses the same five keys as setUserData, with the user keys left empty until a member is
     * known.
     */
    public void setup(Application application){
        CobrowseIO.instance().setDelegate(this);
        CobrowseIO.instance().license("YOUR_COBROWSE_LICENSE_KEY");
        CobrowseIO.instance().start(application);
        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("user_id", "");
        data.put("user_name", "");
        data.put("user_email", "");
        data.put("device_id", CommonUtils.getDeviceId(application));
        data.put("device_name", CommonUtils.getDeviceModel());

        CobrowseIO.instance().customData(data);
    }

    /**
     * user_name comes from getFullName and user_email from getContact. user_email may hold a
     * mobile number rather than an email, because mobile contacts also qualify.
     */
    public void setUserData(Context context, MemberInfo memberInfo){
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_id", memberInfo.getMemberId());
        data.put("user_name", getFullName(memberInfo));
        data.put("user_email", getContact(memberInfo));
        data.put("device_id", CommonUtils.getDeviceId(context));
        data.put("device_name", CommonUtils.getDeviceModel());
        CobrowseIO.instance().customData(data);
    }

    /**
     * Reports whether the SDK finds Cobrowse's accessibility service running for the given
     * context.
     */
    public boolean isFullDeviceAccessEnabled(Context context){
        return CobrowseAccessibilityService.isRunning(context);
    }

    /**
     * The analytics event is tracked even if the dialog then fails to show. A null activity throws
     * when its fragment manager is read, and the exception is only printed.
     */
    public void requestAccessCode(FragmentActivity activity){
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_SCREEN_SHARE);
        try {
            //noinspection ConstantConditions
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final ScreenSharingAccessCodeDialog recoveryCodeDialog = ScreenSharingAccessCodeDialog.newInstance();
            recoveryCodeDialog.show(fragmentManager, "dialog");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void generateAccessCode(ScreenSharingAccessCodeListeners listener){
        // The listener gets a non-null session's code. On error the failure is logged to the
        // server and the listener is told.
        CobrowseIO.instance().createSession(new Callback<Error, Session>() {
            @Override
            public void call(Error error, Session session) {
                if (error != null){
                    ShiftApplication.get(ShiftApplication.getAppContext()).getBackendManager().logToServer(TAG,
                            LogLevel.Error, "Error creating session: " + error.getMessage());
                    listener.onAccessCodeGeneratedFailed();
                }
                else if (session != null){
                    listener.onAccessCodeGeneratedSuccess(session.code());
                }
            }
        });
    }

    /**
     * Joins first and last name with one space and turns a null part into an empty one. First name
     * Ana with a null last name gives "Ana " with a trailing space, and two nulls give a single
     * space.
     */
    private String getFullName(MemberInfo memberInfo){
        String firstName = memberInfo.getFirstName();
        String lastName = memberInfo.getLastName();

        return String.format("%s %s", (firstName == null ? "" : firstName), (lastName == null ? "" : lastName));
    }

    /**
     * Returns the value of the first contact in list order whose type is Mail or Mobile, so a
     * mobile number listed before an email wins. A null or empty list, or a list with no such
     * contact, gives an empty string.
     */
    private String getContact(MemberInfo memberInfo){
        if( memberInfo.getContacts() != null && !memberInfo.getContacts().isEmpty()){
            for(Contact contact: memberInfo.getContacts()){
                if(contact.getType() == Common.ContactMethodType.Mail.getValue() ||
                        contact.getType() == Common.ContactMethodType.Mobile.getValue()){
                    return contact.getValue();
                }
            }
        }

        return "";
    }

    /**
     * Called by the SDK when a session asks to start. The prompt is built inside runOnUiThread
     * because it creates and changes views. It cannot be cancelled, so the user must tap accept,
     * which activates the session, or decline, which ends it; both pass a null callback.
     */
    @Override
    public void handleSessionRequest(Activity activity, Session session) {
        HandlerUtils.runOnUiThread(() -> {
            final Dialog dialog = DialogUtils.createDialogMachWidth(null, activity);
            dialog.setContentView(R.layout.base_dialog);
            // The title is hidden, so only the subtitle message and the two buttons show.
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(activity.getString(R.string.screen_sharing_message));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(activity.getString(R.string.screen_sharing_yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(activity.getString(R.string.screen_sharing_no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                session.activate(null);
                dialog.dismiss();
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
                session.end(null);
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    @Override
    public void sessionDidEnd(Session session) {

    }

    @Override
    public void sessionDidUpdate(Session session) {

    }
}
