/*
 * Holds all HugimBranch entries beside a favorites list. Note that the field favoritesBranches is
 * read through getFavoriteBranches, without the extra s.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

import java.util.List;

public class HugimActivityCenter {
    private List<HugimBranch> branches;
    private List<HugimBranch> favoritesBranches;

    public List<HugimBranch> getBranches() {
        return branches;
    }

    public List<HugimBranch> getFavoriteBranches() {
        return favoritesBranches;
    }
}
