package com.selnenix.shiftapp.model.response.ride_info;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

/**
 * A department (base) of the member's customer. It is listed in the find dialog by its name.
 */
public class Department implements iItemToBeFilteredULIB {

    //region Fields

    private long departmentId;
    private String name;

    //endregion

    //region Public Methods

    public long getDepartmentId() {
        return departmentId;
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

    //endregion
}
