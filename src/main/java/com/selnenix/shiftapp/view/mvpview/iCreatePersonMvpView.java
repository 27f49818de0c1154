package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;

/**
 * One dialog gets a FindPersonObject, the other separate names and a RoleType.
 */
public interface iCreatePersonMvpView extends iMvpView{
    void showDialogChangeDataOrPerformCreatePerson(FindPersonObject findPersonObject);
    void showDialogCanNotCreatePerson(String firstName, String lastName, RoleType roleType);
}
