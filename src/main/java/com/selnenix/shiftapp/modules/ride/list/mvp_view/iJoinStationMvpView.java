/*
 * View callbacks for a join-ride request: success or server failure.
 */
package com.selnenix.shiftapp.modules.ride.list.mvp_view;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iJoinStationMvpView extends iMvpView {
    void joinSuccess();
    void errorFromServer();
}
