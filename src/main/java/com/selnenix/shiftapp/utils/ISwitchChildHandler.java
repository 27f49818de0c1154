/*
 * Declares a callback that switches to the child with a given id.
 */
package com.selnenix.shiftapp.utils;

public interface ISwitchChildHandler {
    void performSwitchChild(int childId);
}
