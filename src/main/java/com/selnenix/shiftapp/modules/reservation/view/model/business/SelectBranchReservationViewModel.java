/*
 * Holds the favourite and full branch lists for a branch picker as LiveData created on first get
 * or set. Before the LiveData exists, the value getters return a new empty list. After that, they
 * return the stored value, which is null until a list is set.
 */
package com.selnenix.shiftapp.modules.reservation.view.model.business;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.response.reservation.Branch;

import java.util.ArrayList;
import java.util.List;

public class SelectBranchReservationViewModel extends ViewModel {

    private MutableLiveData<List<Branch>> favBranches;
    private MutableLiveData<List<Branch>> allBranches;

    public List<Branch> getFavBranchesValue() {

        // The fallback list is new on each call and not stored, so adding to it does not change
        // the view model.
        if (this.favBranches == null)
            return new ArrayList<>();

        return this.favBranches.getValue();
    }

    public MutableLiveData<List<Branch>> getFavBranches() {

        if (this.favBranches == null)
            this.favBranches = new MutableLiveData<>();

        return this.favBranches;
    }

    public void setFavBranchesValue(List<Branch> favoritesBranches) {

        if (this.favBranches == null)
            this.favBranches = new MutableLiveData<>();

        this.favBranches.setValue(favoritesBranches);
    }

    public List<Branch> getAllBranchesValue() {

        // Same fallback as getFavBranchesValue: a fresh empty list that is not kept.
        if (this.allBranches == null)
            return new ArrayList<>();

        return this.allBranches.getValue();
    }


    public MutableLiveData<List<Branch>> getAllBranches() {

        if (this.allBranches == null)
            this.allBranches = new MutableLiveData<>();

        return this.allBranches;
    }

    public void setAllBranchesValue(List<Branch> branches) {

        if (this.allBranches == null)
            this.allBranches = new MutableLiveData<>();

        this.allBranches.setValue(branches);
    }
}
