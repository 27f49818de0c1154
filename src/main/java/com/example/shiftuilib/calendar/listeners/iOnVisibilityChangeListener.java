/*
 * Callback that receives an int visibility value when the visibility changes.
 */
package com.example.shiftuilib.calendar.listeners;

public interface iOnVisibilityChangeListener {

    void onVisibilityChangedListener(int visibility);
}
