package com.selnenix.shiftapp.modules.reservation.model.army;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

/**
 * A base or pick-up station of an army reservation. The name is both the filter key and the
 * displayed text.
 */
public class Station implements iItemToBeFilteredULIB {

    private int id;
    private String name;

    public Station(int id, String name) {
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
