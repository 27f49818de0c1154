package com.selnenix.shiftapp.model;

/**
 * Code and description pair of one server error, filled by Gson from an error body or built by
 * the constructor.
 */
public class CompositeServerError {
    private String code;
    private String description;

    public CompositeServerError(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
