/*
 * Declares presenter lookups of a member by unit id and RoleType, one also taking a customer id.
 * Unlike the rest of the package, it does not extend iMvpView.
 */
package com.selnenix.shiftapp.view.mvpview;

import com.selnenix.shiftapp.model.enums.RoleType;

public interface iManagerChangesPresenter {
    void findMember(String unitId, RoleType roleType);
    void findMemberWithCustomerId(String unitId, RoleType roleType, long customerId);
}
