/*
 * Pairs two lists of route audit entries, one held as filtered changes and one as future changes.
 * Both are fixed at construction, and the getters return the same list references that were passed
 * in.
 */
package com.selnenix.shiftapp.model.entities;

import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;

import java.util.List;

public class FilteredChanges {
    private List<RouteAudit> filteredChanges;
    private List<RouteAudit> futureChanges;

    public FilteredChanges(List<RouteAudit> filteredChanges, List<RouteAudit> futureChanges) {
        this.filteredChanges = filteredChanges;
        this.futureChanges = futureChanges;
    }

    public List<RouteAudit> getFilteredChanges() {
        return filteredChanges;
    }

    public List<RouteAudit> getFutureChanges() {
        return futureChanges;
    }
}
