/*
 * Keeps a list of filterable items in a serializable holder and returns the list as given.
 */
package com.selnenix.shiftapp.model.entities;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.io.Serializable;
import java.util.List;

public class ListFindObj implements Serializable {

	private List<iItemToBeFilteredULIB> listItems;

	public ListFindObj(List<iItemToBeFilteredULIB> listItems) {
		this.listItems = listItems;
	}

	public List<iItemToBeFilteredULIB> getListItems() {
		return listItems;
	}

}
