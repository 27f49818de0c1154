/*
 * Keeps a list of strings in a serializable holder and returns it unchanged.
 */
package com.selnenix.shiftapp.model.entities;

import java.io.Serializable;
import java.util.List;

public class ListString implements Serializable {

    private List<String> listItems;

    public ListString(List<String> listItems) {
        this.listItems = listItems;
    }

    public List<String> getListItems() {
        return listItems;
    }

}
