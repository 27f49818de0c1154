package com.selnenix.shiftapp.modules.screensharing.listeners;

/**
 * Receives the code of a newly created screen-sharing session, or hears that none was created.
 */
public interface ScreenSharingAccessCodeListeners {

    public void onAccessCodeGeneratedSuccess(String accessCode);

    public void onAccessCodeGeneratedFailed();

}
