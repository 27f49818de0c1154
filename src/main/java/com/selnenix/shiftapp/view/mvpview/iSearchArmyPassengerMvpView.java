/*
 * Declares an army passenger search view that is set up with a Department list.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.response.ride_info.Department;

import java.util.List;

public interface iSearchArmyPassengerMvpView extends iMvpView {

    void initDepartmentList(List<Department> list);
}
