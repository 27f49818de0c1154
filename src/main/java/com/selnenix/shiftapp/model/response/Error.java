package com.selnenix.shiftapp.model.response;

/**
 * Code and description pair with no setters or constructor; both stay null unless filled
 * reflectively.
 */
public class Error {
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
