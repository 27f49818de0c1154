/*
 * No-argument click callback; extending Serializable lets implementations be serialized.
 */
package com.selnenix.shiftapp.view.custom_view;

import java.io.Serializable;

public interface iOnViewClickListener extends Serializable {
    void onButtonsClick();
}
