package com.selnenix.shiftapp.model.response.find_person;

import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;

/**
 * Result of the person lookup: the person found, or null when there is none.
 */
public class FindPersonResponse {
    private FindPersonObject value;

    public FindPersonObject getValue() {
        return value;
    }
}
