package com.selnenix.shiftapp.utils;

/**
 * ManagerUtils
 * <p>
 * iManagerUtils is interface for use the general management of the application.
 *
 * Listener
 */
public interface iManagerUtils {

    /**
     * checkButtonSave()
     * <p>
     * Purpose: Checks that the options of the function are fulfilled.
     *
     * @return Nothing
     */
    void checkButtonSave();

    /**
     * hideErrorMessage()
     * <p>
     * Purpose: Removes and hides a message that appears on the screen.
     *
     * @return Nothing
     */
    void hideErrorMessage();
}
