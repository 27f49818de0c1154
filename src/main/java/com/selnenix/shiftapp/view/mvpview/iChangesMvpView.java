/*
 * Declares a view that shows route audit changes and ride comments, and can disable the changes
 * display. The two get methods take no arguments, while the show methods receive the lists.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.ride_details.RouteAudit;
import com.selnenix.shiftapp.modules.rides.model.RideComment;

import java.util.List;

public interface iChangesMvpView extends iMvpView{
    void showChanges(List<RouteAudit> changesList);
    void disableChanges();
    void getComments();
    void showComments(List<RideComment> comments);
    void getChanges();
}
