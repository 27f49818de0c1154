/*
 * Callback that receives one boolean flag when the selection ability changes.
 */
package com.example.shiftuilib.calendar.listeners;

public interface OnSelectionAbilityListener {

    void onChange(boolean flg);
}
