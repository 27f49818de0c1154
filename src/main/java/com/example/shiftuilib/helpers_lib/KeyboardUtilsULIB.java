package com.example.shiftuilib.helpers_lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtilsULIB {
    /**
     * Permite ocultar el Keyboard
    */
    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Por si se quiere cerrar el teclado muy facil utilizando
     * solamente la activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        // 😎 Para evitar un NullPointerException si
        // getCurrentFocus() devuelve null
        if(focusView == null){
            // A new View is never attached, so its token is null; this only avoids dereferencing a
            // null focus.
            focusView = new View(activity);
        }
        // Flag 0 places no limit on hiding, unlike the View overload.
        inputMethodManager.hideSoftInputFromWindow(
                focusView.getWindowToken(), 0);

    }
}
