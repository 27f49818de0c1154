/*
 * View contract that receives the list of join-ride results loaded by its presenter.
 */
package com.selnenix.shiftapp.modules.ride.list.mvp_view;

import com.selnenix.shiftapp.model.response.join_ride.JoinRideResponse;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iSearchRideResultMvpView extends iMvpView {
    void setJoinList(List<JoinRideResponse> joinRideResponse);
}
