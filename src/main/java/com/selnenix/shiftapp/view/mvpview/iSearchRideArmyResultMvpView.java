/*
 * Declares an army ride search result view that is set up with a SearchRideArmy list.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.request.army.SearchRideArmy;

import java.util.List;

public interface iSearchRideArmyResultMvpView extends iMvpView {
    void initSearchResult(List<SearchRideArmy> list);
}
