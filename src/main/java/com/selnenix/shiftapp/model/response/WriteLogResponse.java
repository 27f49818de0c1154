package com.selnenix.shiftapp.model.response;

/**
 * Adds nothing to GenericResponse. It gives the write-log call its own response type.
 */
public class WriteLogResponse extends GenericResponse {
}
