/*
 * Callback through which a fetched list of monitoring tasks is delivered; it declares only a
 * success method.
 */
package com.selnenix.shiftapp.modules.monitoring.listeners;

import com.selnenix.shiftapp.modules.monitoring.model.MonitoringTask;

import java.util.List;

public interface IMonitoringTaskListener {
    void onGetMonitoringTasksSuccess(List<MonitoringTask> tasks);
}
