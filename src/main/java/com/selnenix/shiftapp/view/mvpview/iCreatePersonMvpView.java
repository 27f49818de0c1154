package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;

/**
 * One dialog gets a FindPersonObject, the other a national id, a full name and a RoleType.
 */
public interface iCreatePersonMvpView extends iMvpView{
    void showDialogChangeDataOrPerformCreatePerson(FindPersonObject findPersonObject);
    void showDialogCanNotCreatePerson(String nationalId, String fullName, RoleType roleType);
}
