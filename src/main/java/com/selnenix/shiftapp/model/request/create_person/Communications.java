package com.selnenix.shiftapp.model.request.create_person;

/**
 * One contact value (a mobile number) of a person sent to the server.
 */
public class Communications {
    private String value;

    public Communications(String value) {
        this.value = value;
    }
}
