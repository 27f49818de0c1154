/*
 * Holds HugimBranch entries and an addressType. The addressType is a boxed Integer, so it can be
 * null, unlike an int field.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

import java.util.List;

public class HugimMunicipalityInitialData {
    private List<HugimBranch> branches;
    private Integer addressType;

    public Integer getAddressType() {
        return addressType;
    }

    public List<HugimBranch> getBranches() {
        return branches;
    }
}
