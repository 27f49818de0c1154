/*
 * Holds one server error entry for login and password requests, with JSON keys mapped through Gson
 * annotations, and turns its numeric code into a localized message through getErrorMessage.
 */
package com.selnenix.shiftapp.model.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.ServerErrorCode;

public class LoginPasswordError {
    @SerializedName("code")
    private int code;
    /**
     * The JSON key carries a trailing underscore, so the Java field name alone would not match it.
     */
    @SerializedName("description_")
    private String description;
    @SerializedName("categoryDescription")
    private String categoryDescription;

    public int getErrorCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    /**
     * Picks a string resource by exact code match. The first branch tests the value of
     * ServerErrorCode.PasswordExpired. Then 110 to 113 and 3001 to 3005 each map to the resource
     * with the same number, so code 3003 returns error_3003. Any other code, including zero,
     * yields an empty string rather than null.
     */
    public String getErrorMessage(Context context) {
        if (code == ServerErrorCode.PasswordExpired.getValue())
            return context.getResources().getString(R.string.error_109);
        else if (code == 110)
            return context.getResources().getString(R.string.error_110);
        else if (code == 111)
            return context.getResources().getString(R.string.error_111);
        else if (code == 112)
            return context.getResources().getString(R.string.error_112);
        else if (code == 113)
            return context.getResources().getString(R.string.error_113);

        else if (code == 3001)
            return context.getResources().getString(R.string.error_3001);
        else if (code == 3002)
            return context.getResources().getString(R.string.error_3002);
        else if (code == 3003)
            return context.getResources().getString(R.string.error_3003);
        else if (code == 3004)
            return context.getResources().getString(R.string.error_3004);
        else if (code == 3005)
            return context.getResources().getString(R.string.error_3005);
        else return "";
    }

    public void setCode(int errCode) {
        code = errCode;
    }
}
