/*
 * GenericResponse whose value key holds the task list; getTasks returns null if the key is absent.
 */
package com.selnenix.shiftapp.modules.monitoring.model;

import com.google.gson.annotations.SerializedName;
import com.selnenix.shiftapp.model.response.GenericResponse;

import java.util.List;

public class MonitoringTaskResponse extends GenericResponse {

    @SerializedName("value")
    private List<MonitoringTask> tasks;

    public List<MonitoringTask> getTasks() {
        return tasks;
    }

}
