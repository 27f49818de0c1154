package com.selnenix.shiftapp.utils;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;

/**
 * CreateChangeHelper
 * <p>
 * iCreateChangeHelper is the interface responsible for performing primary, general global interactions of change requests.
 */

public interface iCreateChangeHelper {

    /**
     * setSelectedPerson(iItemToBeFilteredULIB itemToBeFiltered |ItemPerson | ShuttleCompanyObject|)
     * <p>
     * Purpose: Sets the selected item of the user for the change request.
     *
     * @param  itemToBeFiltered |ItemPerson | ShuttleCompanyObject|
     * @returns  Nothing
     */
    void setSelectedPerson(iItemToBeFilteredULIB itemToBeFiltered);

    /**
     * performChange(BaseCreateChange baseCreateChange)
     * <p>
     * Purpose: Executes a change request in the general format.
     *
     * @param  baseCreateChange
     * @returns  Nothing
     */

    void performChange(BaseCreateChange baseCreateChange);

    /**
     * performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleCompanyChange)
     * <p>
     * Purpose: Performs a change of a line type with the allowSubceedCarType parameter enabled.
     * @param  shuttleCompanyChange
     * @returns  Nothing
     */
    void performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleCompanyChange);


}
