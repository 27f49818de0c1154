/*
 * Holds a ride's temporary comments. When none are set, getTempComments returns a new empty list
 * without storing it, so additions to that list are lost.
 */
package com.selnenix.shiftapp.modules.rides.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RideActivities implements Serializable {

    private List<RideComment> tempComments;

    public List<RideComment> getTempComments() {
        return tempComments == null ? new ArrayList<>() : tempComments;
    }
}
