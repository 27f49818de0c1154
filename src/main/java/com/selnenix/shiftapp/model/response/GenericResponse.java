package com.selnenix.shiftapp.model.response;

/**
 * Common part of the responses that wrap their data in "value": whether the call succeeded and,
 * when it did not, the error message.
 */
public class GenericResponse {

    private boolean success;
    private String errorMessage;

    //region Public Methods

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    //endregion
}
