/*
 * Unchecked exception carrying a message, so callers need not declare or catch it.
 */
package com.example.shiftuilib.calendar.exceptions;

public class UnsupportedMethodsException extends RuntimeException{
    public UnsupportedMethodsException(String message) {
        super(message);
    }
}
