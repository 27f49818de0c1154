/*
 * Request body asking to validate a shift's times for given dates, directions and branch; the
 * constructor sets all fields once.
 */
package com.selnenix.shiftapp.model.response.reservation;

import java.util.Date;
import java.util.List;

public class ValidateTimeRequest {
    private long shiftId;
    private List<Date> dates;
    private List<Integer> directions;
    private int branchId;

    public long getShiftId() {
        return shiftId;
    }

    public List<Date> getDates() {
        return dates;
    }

    public List<Integer> getDirections() {
        return directions;
    }

    public int getBranchId() {
        return branchId;
    }

    /**
     * Takes branchId before dates and stores the lists as given, shared with the caller.
     */
    public ValidateTimeRequest(long shiftId, int branchId, List<Date> dates, List<Integer> directions) {
        this.shiftId = shiftId;
        this.dates = dates;
        this.directions = directions;
        this.branchId = branchId;
    }

}
