/*
 * Pairs a log level with a message. Gson writes them under the capitalized keys Level and Message
 * rather than under the field names.
 */
package com.selnenix.shiftapp.model.request;

import com.google.gson.annotations.SerializedName;

public class WriteLogRequest {

    @SerializedName("Level")
    private LogLevel logLevel;

    @SerializedName("Message")
    private String message;

    public WriteLogRequest(LogLevel logLevel, String message) {
        this.logLevel       = logLevel;
        this.message        = message;
    }


}
