package com.selnenix.shiftapp.modules.screensharing.listeners;

/**
 * Receives the code of a newly created screen-sharing session.
 */
public interface ScreenSharingAccessCodeListeners {

    public void onAccessCodeGeneratedSuccess(String accessCode);

}
