/*
 * Request model for one contact entry: it extends Communications and adds a separate oldValue
 * string plus a ValidationErrors holder, both set and read only through plain accessors.
 */
package com.selnenix.shiftapp.model.request.create_person;

public class Contacts extends Communications {
    private String oldValue;
    private ValidationErrors validationErrors;
    public void setOldValue(String oldValue){ this.oldValue = oldValue; }
    public String getOldValue() { return oldValue; }
    public void setValidationErrors(ValidationErrors validationErrors){ this.validationErrors = validationErrors; }
    public ValidationErrors getValidationErrors() { return validationErrors; }


    /**
     * The value goes to the Communications constructor; oldValue and validationErrors stay null
     * until their setters run.
     */
    public Contacts(String value) {
        super(value);
    }
}
