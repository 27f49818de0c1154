/*
 * Holds the outcome of a create-change request: a success flag, an error message and a list of
 * composite server errors, each exposed through a getter.
 */
package com.selnenix.shiftapp.modules.change.create.model;

import com.selnenix.shiftapp.model.CompositeServerError;

import java.util.List;

public class CreateChangeResponse {

    private boolean success;

    private String errorMessage;

    private List<CompositeServerError> errors;

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<CompositeServerError> getErrors() {
        return errors;
    }
}
