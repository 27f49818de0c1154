/*
 * One contact entry: id, value text, numeric type, confirmation flag and validation errors,
 * exposed through read-only getters.
 */
package com.selnenix.shiftapp.model.response.user_info;

import com.selnenix.shiftapp.general.Common;

public class Contact {

    private long id;
    private String value;
    private int type;
    private Boolean isConfirmed;
    private Object validationErrors;

    //region Public Methods

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    /**
     * Converts the raw int type with Common.ContactMethodType.getByValue on every call, while
     * getType returns the same value unconverted.
     */
    public Common.ContactMethodType getContactType() {
        return Common.ContactMethodType.getByValue(type);
    }

    /**
     * Returns a boxed Boolean, so a caller that unboxes a null flag gets a NullPointerException.
     */
    public Boolean isConfirmed() {
        return isConfirmed;
    }

    public Object getValidationErrors() {
        return validationErrors;
    }

    //endregion
}
