/*
 * Declares a map view that receives MonitoredPaths lists in two calls: one to set up monitored
 * path data, one to show who sees who.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.modules.monitoring.model.MonitoredPaths;

import java.util.List;

public interface iMapMvpView extends iMvpView {
    void showWhoSeeWho(List<MonitoredPaths> monitoredPathList);
    void initMonitoredPathData(List<MonitoredPaths> monitoredPathList);
}
