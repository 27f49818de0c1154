/*
 * Declares a ride list view that both supplies and receives data. It supplies filter input as an
 * ApprovalType and optional search text. It receives a selected date, grouped ride ids with
 * filtered rides, and the ride list itself. It also has callbacks for child naming and switching,
 * manager change pages, QR scanning through an Intent, and camera permission requests.
 */
package com.selnenix.shiftapp.view.mvpview;

import android.content.Intent;

import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.modules.rides.model.Ride;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public interface iRideListMvpView extends iMvpView {
    Common.ApprovalType getFilterValue();
    void setSelectedDate(Date selectedDate);
    /**
     * Annotated nullable, so callers must handle an absent search text.
     */
    @Nullable String getTextForSearch();
    void filterRideList(List<Long> groupedRides, ArrayList<Ride> filteredRides);
    void showRideList(ArrayList<Ride> filteredRides);
    void changeChildrenName();
    void openManagerChangesPage(Ride ride, Common.ManagerChangeType managerChangeType);
    void startActivityForGetQR(Intent intent, int REQUEST_CAMERA_CHECK_IN);
    void cameraPermissionRequest(int REQUEST_CAMERA_PERMISSION_CHECK_IN);
    void successSwitchChild();
}
