/*
 * View contract for the ride station screen, adding nothing to iMvpView.
 */
package com.selnenix.shiftapp.modules.ride.details.mvp_view;

import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iRideStationMvpView extends iMvpView {

}
