/*
 * Checked exception carrying a caller-supplied message, so any throwing method must declare it.
 */
package com.example.shiftuilib.calendar.exceptions;

public class OutOfDateRangeException extends Exception {

    public OutOfDateRangeException(String message) {
        super(message);

    }

}
