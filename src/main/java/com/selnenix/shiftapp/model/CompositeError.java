/*
 * Wraps a list of server errors; nothing here sets it, so the getter may return null.
 */
package com.selnenix.shiftapp.model;

import java.util.List;

public class CompositeError {

    private List<CompositeServerError> errors;

    public List<CompositeServerError> getErrors() {
        return errors;
    }
}
