/*
 * Carries the list of errors returned for a new-password request; the list starts empty rather
 * than null.
 */
package com.selnenix.shiftapp.model.response;

import java.util.ArrayList;
import java.util.List;

public class NewPasswordResponse {
    private List<LoginPasswordError> errors = new ArrayList<>();

    public List<LoginPasswordError> getErrors() {
        return errors;
    }
}
