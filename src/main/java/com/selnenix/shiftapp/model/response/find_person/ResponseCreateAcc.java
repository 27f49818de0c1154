package com.selnenix.shiftapp.model.response.find_person;

/**
 * Result of saving an accompany: the call's success flag and error message.
 */
public class ResponseCreateAcc {
    private boolean success;
    private String errorMessage;

    public boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
