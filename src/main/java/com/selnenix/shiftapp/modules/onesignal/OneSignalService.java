/*
 * Wraps the OneSignal SDK. setup initializes it with the application and sets the app id.
 * identifyUser links the device to the member's person id and sends tags built from the user info
 * and from the active role stored by SPManager.
 */
package com.selnenix.shiftapp.modules.onesignal;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalService {

    private static OneSignalService instance;

    public static OneSignalService getInstance() {

        if (instance != null) {
            return instance;
        }

        return new OneSignalService();
    }
    public void setup(Application application) {

        // OneSignal Initialization
        OneSignal.initWithContext(application);

        OneSignal.setAppId("ONESIGNAL_APP_ID");

    }

    public void identifyUser(Context context,UserInfo userInfo){
        if(userInfo == null){
            return;
        }
        if(userInfo.getMemberInfo() == null){
            return;
        }
        // The external id is set before the tags are built, so it stays in place even if building
        // them throws.
        OneSignal.setExternalUserId(String.valueOf(userInfo.getMemberInfo().getPersonId()));

        JSONObject data = new JSONObject();
        try {
            // The parent's first contact fills both email and person_contact, and the member's
            // first contact is the fallback; with neither, no contact tags are added.
            if (userInfo.getParentInfo().getParentContacts() != null && userInfo.getParentInfo().getParentContacts().size() > 0) {
                data.put("email",  userInfo.getParentInfo().getParentContacts().get(0).getValue());
                data.put("person_contact",  userInfo.getParentInfo().getParentContacts().get(0).getValue());

            }else
            {
                if (userInfo.getMemberInfo().getContacts().size() > 0) {
                    data.put("email",  userInfo.getMemberInfo().getContacts().get(0).getValue());
                    data.put("person_contact",  userInfo.getMemberInfo().getContacts().get(0).getValue());
                }
            }
            data.put("customer_name",  userInfo.getCustomerName());
            data.put("customer_id",  userInfo.getMemberInfo().getCustomerId());
            data.put("customer_guid",  userInfo.getMemberInfo().getCustomerGuid());

            data.put("person_id",  userInfo.getMemberInfo().getPersonId());
            // role_type first takes the name of the stored active role, then is overwritten with
            // the Parent role name when the user has any children.
            data.put("role_type",  RoleType.getByValue(SPManager.getInstance(context).getActiveRoleId()).getRoleName(context));
            if(userInfo.getChildrens()!=null && userInfo.getChildrens().size() >0 )
            {
                data.put("role_type",  RoleType.Parent.getRoleName(context));
            }
            data.put("role_id",  SPManager.getInstance(context).getActiveRoleId());

        } catch (JSONException e) {
            // A JSONException is only printed; tags put before it are still sent below.
            e.printStackTrace();
        }
        OneSignal.sendTags(data.toString());

    }
}
