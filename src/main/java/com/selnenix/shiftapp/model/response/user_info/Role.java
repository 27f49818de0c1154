package com.selnenix.shiftapp.model.response.user_info;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.view.ShiftApplication;

import java.io.Serializable;

/**
 * user role
 * role type from @RoleType
 * customer type from @CustomerType
 */
public class Role implements Serializable {

    //region Fields

    private int roleId;
    private int customerType;
    private String roleName;

    //endregion

    //region Public Methods

    public int getRoleId() {
        return roleId;
    }

    public int getCustomerType() {
        return customerType;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * getting role displayable name for real role passenger and role name is parent
     *
     * @return display name of selected role
     */
    @Override
    public String toString() {
        // A passenger whose roleName matches the localized parent string is shown as parent.
        // roleName must be non-null for passenger roles, since equals is called on it.
        if (roleId == RoleType.Passenger.getValue() && roleName.equals(ShiftApplication.getAppContext().getString(R.string.parent_role))) {
            return ShiftApplication.getAppContext().getString(R.string.parent_role);
        } else {
            // All other roles display the RoleType name looked up by roleId.
            return RoleType.getByValue(roleId).getName();
        }
    }

    /**
     * create Role object with role id
     *
     * @param pRoleId   role id
     * @param pRoleName role name
     */
    public Role(int pRoleId, String pRoleName) {
        roleId = pRoleId;
        // Roles built here always carry customer type 0.
        customerType = 0;
        roleName = pRoleName;
    }

    //endregion
}
