/*
 * Format checks for login input: a loose email shape, a digits-only phone number, and trimming of
 * a name.
 */
package com.selnenix.shiftapp.utils;

import java.util.regex.Pattern;

public class UserNameUtils {
    public static boolean isValidEmailAddress(String email) {
        boolean stringHasMailAddress;
        if (email == null) {
            stringHasMailAddress = false;
        } else {
            // matches() needs the whole string to fit: at least one character, an @, then at least
            // one character, so "a@b" passes.
            String mailPattern = "^(.+)@(.+)";
            stringHasMailAddress = email.matches(mailPattern);
        }
        return stringHasMailAddress;
    }

    public static  boolean isValidPhoneNumber(String contact) {
        boolean stringHasPhonePattern ;
        if (contact == null || contact.isEmpty()){
            stringHasPhonePattern = false;
        }else{
            // Accepts 10 to 13 digits and nothing else, so a leading + or any space fails.
            Pattern r = Pattern.compile("([0-9]){10,13}");
            stringHasPhonePattern = r.matcher(contact).matches();
        }
        return stringHasPhonePattern;
    }

    public static String getCroppedUserName(String name){
        // Throws NullPointerException on a null name.
        name = name.trim();
        return name;
    }

}
