/*
 * Carries a ride search's outcome: the SearchRideViewModel holding the criteria used, and the list
 * of join-ride responses. Both are plain fields with no defaults, so the getters return null until
 * set.
 */
package com.selnenix.shiftapp.modules.ride.list.view_model;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.response.join_ride.JoinRideResponse;

import java.util.List;

public class SearchRideResultViewModel extends ViewModel {
    private SearchRideViewModel searchRideViewModel;
    private List<JoinRideResponse> joinRideResponses;

    public SearchRideViewModel getSearchRideViewModel() {
        return searchRideViewModel;
    }

    public void setSearchRideViewModel(SearchRideViewModel searchRideViewModel) {
        this.searchRideViewModel = searchRideViewModel;
    }

    public List<JoinRideResponse> getJoinRideResponses() {
        return joinRideResponses;
    }

    public void setJoinRideResponses(List<JoinRideResponse> joinRideResponses) {
        this.joinRideResponses = joinRideResponses;
    }
}
