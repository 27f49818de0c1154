package com.selnenix.shiftapp.utils;

/*  iFinishCheckLocationListener
 *
 *  FinishCheckLocationListener is an interface responsible for ending the location check.
 *
 *  Listener
 */
public interface iFinishCheckLocationListener {

    /**
     * onFinishCheckLocation()
     * <p>
     * Purpose: Called when the location check has finished.
     *
     * @return  Nothing
     */
    void onFinishCheckLocation();
}
