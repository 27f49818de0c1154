/*
 * A filterable item that must also provide a name.
 */
package com.selnenix.shiftapp.model.entities;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

public interface iFavNotFavItem extends iItemToBeFilteredULIB{

	String getName();
}
