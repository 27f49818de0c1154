package com.selnenix.shiftapp.model.response.ride_details;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

/**
 * A person (or shuttle company) reduced to id and name, for pick lists. The name is both the
 * filter key and the displayed text. Two instances are equal when their ids match.
 */
public class ShortPerson implements iItemToBeFilteredULIB {
    private long id;
    private String name;

    public ShortPerson(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public long getId() {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShortPerson that = (ShortPerson) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
