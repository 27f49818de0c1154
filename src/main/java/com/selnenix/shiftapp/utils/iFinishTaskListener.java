package com.selnenix.shiftapp.utils;

/**
 * FinishTaskListener
 * <p>
 * iFinishTaskListener is an interface responsible for ending tasks and processes.
 *
 * Listener
 */
public interface iFinishTaskListener {
    /**
     * onFinishTask()
     * <p>
     * Purpose: Ends the operation of the task handling.
     *
     * @return Nothing
     */
    void onFinishTask();
}
