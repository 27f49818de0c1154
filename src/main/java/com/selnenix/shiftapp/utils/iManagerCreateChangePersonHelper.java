package com.selnenix.shiftapp.utils;

import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

/**
 * ShowDialogCreateChange
 * <p>
 * iManagerCreateChangePersonHelper is an interface providing managerial tools for interaction of ShowDialogCreateChange
 * elements.
 *  
 * Listener
 */
public interface iManagerCreateChangePersonHelper {
    /**
     * setCreatePerson(ShortPerson shortPerson)
     * <p>
     * Purpose: Prepares all details of the user to be created as a new object.
     *
     * @param  shortPerson
     * @return Nothing
     */
    void setCreatePerson(ShortPerson shortPerson);
}
