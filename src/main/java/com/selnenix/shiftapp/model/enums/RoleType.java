/*
 * Maps numeric role codes to role constants and turns each role into a localized display name
 * taken from string resources. getByValue converts a code, and any code that does not match
 * becomes Unknown. getRoleName picks the resource for a role, while getName and toString do the
 * same through the activity context that ShiftApplication holds. Several roles share one label,
 * and Car, which has no case of its own, shows the unknown-role text.
 */
package com.selnenix.shiftapp.model.enums;

import android.content.Context;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.view.ShiftApplication;

public enum RoleType {
    Bouncer(1),
    TransportCompanySafetyOfficer(2),
    CityHallSecretary(4),
    Accompany(10),
    Passenger(16),
    Parent(17),
    Secretary(19),
    DirectorGeneral(20),
    Other(21),
    SupplierBookkeeping(22),
    CityHallSecretary2(26),
    Driver(27),
    CityHallGeneralManager(28),
    CityHallDistrictManager(29),
    TravelDirector(30),
    CityHallSafetyOfficer(31),
    CityHallDirectorOfFinance(32),
    CityHallSafetyOfficer2(33),
    Admin(34),
    BusinessBranchManager(35),
    CityHallDirectorOfTheEducationDepartment(41),
    CityHallSafetyManager(43),
    BusinessBusinessManager(45),
    BusinessTransportationManager(46),
    BusinessDepartmentManager(47),
    BusinessSafetyManager(48),
    BusinessMoney(49),
    TravelDirector2(50),
    ArmyTransportationManager(51),
    ArmyKitchenManager(52),
    SectionCommander(53),
    Car(-1000),
    Unknown(-1);

    /**
     * Holds the role's numeric code, which getByValue matches against. The codes are not
     * contiguous, and Car uses -1000.
     */
    private int value;

    RoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Takes its context from the activity context held by ShiftApplication rather than from a
     * parameter, so the label follows whatever context that object currently holds. toString calls
     * this method.
     */
    public String getName() {
        Context appContext = ShiftApplication.get(ShiftApplication.getAppContext()).getActivityContext();
        return getRoleName(appContext);
    }

    /**
     * Switches on getByValue(this.value), which returns this same constant because every code is
     * distinct. Roles with the same duty share a label. For example, TravelDirector,
     * BusinessTransportationManager, TravelDirector2 and ArmyTransportationManager all give
     * travel_director_role, and SupplierBookkeeping and BusinessMoney both give accounting_role.
     */
    public String getRoleName(Context context) {
        switch (RoleType.getByValue(this.value)) {
            case Bouncer:
                return context.getString(R.string.bouncer_role);
            case TransportCompanySafetyOfficer:
                return context.getString(R.string.safety_officer_role);
            case CityHallSafetyOfficer:
                return context.getString(R.string.safety_officer_role);
            case CityHallSecretary2:
                return context.getString(R.string.secretary_role);
            case CityHallSecretary:
                return context.getString(R.string.secretary_role);
            case Accompany:
                return context.getString(R.string.accompany_role);
            case Passenger:
                return context.getString(R.string.passenger_role);
            case Parent:
                return context.getString(R.string.parent_role);
            case Secretary:
                return context.getString(R.string.secretary_role);
            case DirectorGeneral:
                return context.getString(R.string.general_manager_role);
            case Other:
                return context.getString(R.string.other_role);
            case SupplierBookkeeping:
                return context.getString(R.string.accounting_role);
            case CityHallSafetyOfficer2:
                return context.getString(R.string.safety_officer_role);
            case Driver:
                return context.getString(R.string.driver_role);
            case CityHallGeneralManager:
                return context.getString(R.string.general_manager_role);
            case CityHallDistrictManager:
                return context.getString(R.string.district_manager_role);
            case TravelDirector:
            case BusinessTransportationManager:
            case TravelDirector2:
            case ArmyTransportationManager:
                return context.getString(R.string.travel_director_role);
            case CityHallDirectorOfFinance:
                return context.getString(R.string.cfo_role);
            case Admin:
                return context.getString(R.string.admin_role);
            case BusinessBranchManager:
                return context.getString(R.string.branch_manager_role);
            case CityHallDirectorOfTheEducationDepartment:
                return context.getString(R.string.education_department_manager_role);
            case CityHallSafetyManager:
                return context.getString(R.string.safety_manager_role);
            case BusinessBusinessManager:
                return context.getString(R.string.general_manager_role);
            case BusinessDepartmentManager:
                return context.getString(R.string.department_manager_role);
            case BusinessSafetyManager:
                return context.getString(R.string.safety_manager_role);
            case BusinessMoney:
                return context.getString(R.string.accounting_role);
            case ArmyKitchenManager:
                return context.getString(R.string.kitchen_manager_role);
            case SectionCommander:
                return context.getString(R.string.section_commander_role);
            case Unknown:
                return context.getString(R.string.unknown_role);
            // Car is the only constant that reaches this branch, since every other constant has
            // its own case; it therefore shows the same unknown-role label as Unknown.
            default:
                return context.getString(R.string.unknown_role);
        }
    }

    /**
     * Returns the localized label instead of the constant name, so any string conversion of a
     * RoleType goes through getName and its application-held context.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * This is a linear scan in which the first constant with a matching code wins. Any code that
     * does not match, such as 3 or 99, returns Unknown and never null.
     */
    public static RoleType getByValue(int value) {
        for (RoleType type : RoleType.values()) {
            if (type.getValue() == value)
                return type;
        }

        return RoleType.Unknown;
    }
}
