package com.selnenix.shiftapp.model.kitchen_manager;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

/**
 * A branch where a section's meal is served. The name is both the filter key and the displayed
 * text.
 */
public class KMBranch implements iItemToBeFilteredULIB {

    private int id;
    private String name;

    public KMBranch(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String byThisStringFilter() {
        return name;
    }

    @Override
    public String nameToShow() {
        return name;
    }
}
