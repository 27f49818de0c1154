/*
 * User account data that ties together the MemberInfo profile, parent info, customer list and
 * customer details, children, tags, the reporting policy and the join-ride setting, along with
 * several feature flags. UserInfoResponse carries it as its value, and most getters return their
 * field unchanged.
 */
package com.selnenix.shiftapp.model.response.user_info;

import java.util.List;

/**
 * user info
 * customer type from @CustomerType
 */

public class UserInfo {

    //region Fields

    private MemberInfo member;
    /**
     * Starts as an empty ParentInfo, so getParentInfo returns an object even when no parent data
     * is supplied, unless the field is later set to null.
     */
    private ParentInfo parentInfo = new ParentInfo();
    private List<Customer> customers;
    private String customerName;
    private String customerGuid;
    private int customerType;
    private boolean showOtherPassengersOnRideForPassengers;
    private int selfShuttleCompanyId;
    /**
     * Returned as is by isEnableReservation, so it can be null, and unboxing that null throws a
     * NullPointerException.
     */
    private Boolean enableReservation;
    private Boolean accompanyHoursByMobile;
    private int iDisabilityCodeType;
    private List<Children> children;
    private List<UserTag> tags;
    private PassengerReportingPolicy passengerReporting;
    private JoinRide joinRide;

    //endregion

    //region Public Methods

    public MemberInfo getMemberInfo() {
        return member;
    }

    public ParentInfo getParentInfo() {
        return parentInfo;
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerGuid() {
        return customerGuid;
    }

    public int getCustomerType() {
        return customerType;
    }

    public boolean isShowOtherPassengersOnRideForPassengers() {
        return showOtherPassengersOnRideForPassengers;
    }

    public int getSelfShuttleCompanyId() {
        return selfShuttleCompanyId;
    }

    public Boolean isEnableReservation() {
        return enableReservation;
    }

    public Boolean isAccompanyCanTrackTime(){
        // Maps a null flag to false, so, unlike isEnableReservation, this getter never returns
        // null.
        return accompanyHoursByMobile == null ? false : accompanyHoursByMobile;
    }

    /**
     * Returns iDisabilityCodeType; the getter name drops the leading i.
     */
    public int getDisabilityCodeType() {
        return iDisabilityCodeType;
    }

    public List<Children> getChildrens() {
        return children;
    }

    public List<UserTag> getTags() {
        return tags;
    }

    public PassengerReportingPolicy getPassengerReporting() {
        return passengerReporting;
    }

    public JoinRide getJoinRide() {
        return joinRide;
    }

    //endregion

}
