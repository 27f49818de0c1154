/*
 * Serializable pair of branch lists, all branches and favorites, set by the constructor. The
 * getters return the same list objects passed in, so changes through them show in this object.
 */
package com.selnenix.shiftapp.model.response.reservation;

import java.io.Serializable;
import java.util.List;

public class BranchesResponse implements Serializable {

    private List<Branch> branches;
    private List<Branch> favoritesBranches;


    public BranchesResponse(List<Branch> branches, List<Branch> favoritesBranches) {
        this.branches = branches;
        this.favoritesBranches = favoritesBranches;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public List<Branch> getFavoritesBranches() {
        return favoritesBranches;
    }
}
