/*
 * Declares a no-argument callback for signalling that a selected value changed.
 */
package com.example.shiftuilib.helpers_lib;

public interface iOnSelectedValueULIB {
    public void onChangeSelectedValue();
}
