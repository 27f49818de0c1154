/*
 * Collects the app's shared constants and lookup enums in one holder: process-wide static state
 * for location and tracking, helpers that read and write the active role through SPManager, and
 * many enums that pair integer codes with string, color, drawable or view resource ids. Most enums
 * offer a getByValue that scans values() in declaration order and falls back to a fixed constant
 * instead of returning null, so an unrecognized code silently becomes that default. Codes differ
 * between enums with similar names, so a code must be converted through the enum it came from
 * rather than reused in another.
 */
package com.selnenix.shiftapp.general;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.CarType;

import java.io.Serializable;
import java.util.Map;

public class Common {
    public final static String PrivacyPolicyUrl = "https://go.vendor.example/privacy_policy.html";
    public final static String PrivacyPolicyTMUrl = "https://partner.example/privacy_tm.html";
    public final static String PrivacyPolicyPPAUrl = "https://partner.example/privacy_ppa.html";
    public final static String ShiftNYPrivacyPolicyUrl = "https://ny.vendor.example/privacy_eng.html";
    /**
     * Mutable static fields shared by every caller in the process; nothing in this class persists
     * or synchronizes them, and they start as null, false and 0.
     */
    public static LatLng location;
    public static boolean IsInTrack;
    public static int statusTraveling;
    private static Map<Integer, CarType> TrackCarTypeMap;

    /**
     * Reads the stored role id from SPManager and maps it through RoleType.getByValue;
     * setActiveRole below writes that same stored id, so the two round-trip through SPManager.
     */
    public static RoleType getActiveRoleType(Context context) {
        return RoleType.getByValue(SPManager.getInstance(context).getActiveRoleId());
    }

    public static void setActiveRole(Context context, RoleType roleType) {
        SPManager.getInstance(context).setActiveRoleId(roleType.getValue());
    }

    /**
     * Treats every role outside Driver, Accompany, Passenger and Parent as a manager, so a new
     * RoleType counts as manager unless it is excluded here. Each test re-reads the stored role,
     * and && stops at the first false: for Driver the first test fails after one read, while for a
     * manager role all four reads happen.
     */
    public static boolean isRoleTypeAsManager(Context context) {
        return (Common.getActiveRoleType(context) != RoleType.Driver && Common.getActiveRoleType(context) != RoleType.Accompany && Common.getActiveRoleType(context) != RoleType.Passenger &&
                Common.getActiveRoleType(context) != RoleType.Parent);
    }

    /**
     * Maps change-log codes to display strings. The codes have gaps (7, 8, 10, 19, 22, 24 to 27
     * and 34 to 36 are absent), so a code is not an ordinal and must be looked up with getByValue.
     */
    public enum ChangeTypeWithText {
        StationsAdded(0, R.string.change_station_add),
        StationsRemoved(1, R.string.change_station_remove),
        StationAddressChanged(2, R.string.change_station_address),
        StationsOrderChanged(3, R.string.change_order_stations),
        RideNameChanged(4, R.string.change_route_name),
        RideCodeChanged(5, R.string.change_route_number),
        UseTollRoadsChanged(6, R.string.change_toll_road),
        RidePeriodChanged(9, R.string.change_period),
        ActiveDaysChanged(11, R.string.change_active_days),
        WaypointsChanged(12, R.string.change_waypoints),
        HoursChanged(13, R.string.change_hours),
        SupplierAssigned(14, R.string.change_assign_shuttle_comp),
        SupplierChanged(15, R.string.change_shuttle_comp),
        DriverAssigned(16, R.string.change_assign_driver),
        DriverChanged(17, R.string.change_driver),
        CarTypeChanged(18, R.string.change_car_type),
        AccompanyAssigned(20, R.string.change_assign_accom),
        AccompanyChanged(21, R.string.change_accomp),
        RideCreated(23, R.string.change_route_creation),
        RideCancelled(28, R.string.change_cancel_route),
        PassengerCancel(29, R.string.change_cancel_passenger),
        PassengerAdd(30, R.string.change_add_passenger),
        DestinationAdded(31, R.string.change_destination_added),
        DestinationRemoved(32, R.string.change_destination_remove),
        CarChanged(33, R.string.change_assign_car_change),
        RideRestored(37, R.string.change_ride_restored);

        private int value;
        private int stringText;

        ChangeTypeWithText(int value, int stringText) {
            this.value = value;
            this.stringText = stringText;
        }

        public int getValue() {
            return value;
        }

        public int getText() {
            return stringText;
        }

        /**
         * An unknown code falls back to StationsAdded, so getByValue(7) returns StationsAdded and
         * shows its text instead of failing.
         */
        public static ChangeTypeWithText getByValue(int value) {
            for (ChangeTypeWithText changeType : values()) {
                if (changeType.getValue() == value) {
                    return changeType;
                }
            }
            return StationsAdded;
        }


    }

    /**
     * These filter codes differ from ApprovalType: here Approved is 2 and Disapprove is 3, while
     * ApprovalType uses 1 for Approve and 2 for Reject, so passing ApprovalType.Approve.getValue()
     * to this getByValue picks Waiting_for_approval.
     */
    public enum FilterChangeByApprovalState {
        All(0),
        Waiting_for_approval(1),
        Approved(2),
        Disapprove(3);

        private int value;

        FilterChangeByApprovalState(int value) {
            this.value = value;
        }

        /**
         * Enum constants are single shared instances, so setValue changes the code for every user
         * in the process, and getByValue then matches the new code instead of the declared one.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static FilterChangeByApprovalState getByValue(int value) {
            for (FilterChangeByApprovalState changeType : values()) {
                if (changeType.getValue() == value) {
                    return changeType;
                }
            }
            // Any unmatched code, including a negative one, becomes All.
            return All;
        }
    }

    /**
     * An unknown code becomes Add, not Remove, even though Remove holds 0.
     */
    public enum PassengerChangeType {
        Remove(0), Add(1), Move(2);

        private int value;

        PassengerChangeType(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static PassengerChangeType getByValue(int value) {
            for (PassengerChangeType changeType : values()) {
                if (changeType.getValue() == value) {
                    return changeType;
                }
            }
            return Add;
        }
    }

    public enum RideParticipantType {
        Station(0, R.string.station, R.drawable.ic_station),
        Destination(1, R.string.destination, R.drawable.ic_destination),
        Driver(2, R.string.driver, R.drawable.ic_driver_details),
        Passenger(3, R.string.empty, R.drawable.ic_station),
        Accompany(4, R.string.accompany, R.drawable.ic_station),
        SC(100, R.string.company_item_driver, R.drawable.ic_shuttle_company);

        /**
         * key holds the numeric participant code, value holds a string resource id and iconId a
         * drawable id, so Driver.getKey() is 2 while Driver.getValue() is R.string.driver;
         * Passenger and Accompany reuse the station icon.
         */
        private int key;
        private int value;
        private int iconId;

        RideParticipantType(int key, int value, int iconId) {
            this.key = key;
            this.value = value;
            this.iconId = iconId;
        }

        public int getValue() {
            return value;
        }

        public int getKey() {
            return key;
        }

        public int getIconId() {
            return iconId;
        }

        /**
         * Matches on key, not on value. Unknown keys map to Station.
         */
        public static RideParticipantType getByValue(int key) {
            for (RideParticipantType rideParticipantType : values()) {
                if (rideParticipantType.getKey() == key) {
                    return rideParticipantType;
                }
            }
            return Station;
        }
    }

    /**
     * Relation codes are sparse (35, 36, 80, 232, 999), so they cannot be used as indexes.
     */
    public enum RelativeTypes {
        Parent(35, R.string.parent),
        BrotherSister(36, R.string.brother_or_sister),
        Other(80, R.string.other),
        SocialWorker(232, R.string.social_worker),
        SC(999, R.string.sc);


        private int key;
        private int idStringName;

        RelativeTypes(int key, int idStringName) {
            this.key = key;
            this.idStringName = idStringName;
        }

        public static RelativeTypes getByValue(int value) {
            for (RelativeTypes relativeTypes : values()) {
                if (relativeTypes.getKey() == value) {
                    return relativeTypes;
                }
            }
            // An unmatched code falls back to Other, so getByValue(37) returns Other.
            return Other;
        }

        public int getKey() {
            return key;
        }

        /**
         * Like setValue on the other enums, this and setIdStringName rewrite the shared constant,
         * changing what getByValue matches and what text every caller sees.
         */
        public void setKey(int key) {
            this.key = key;
        }

        public int getIdStringName() {
            return idStringName;
        }

        public void setIdStringName(int idStringName) {
            this.idStringName = idStringName;
        }
    }

    /**
     * Integer codes with no reverse lookup; declaration order is not numeric order
     * (MY_PERMISSIONS_BACKGROUND_LOCATION is 6 but listed third), so compare by getValue, never by
     * ordinal().
     */
    public enum PermissionsNames implements Serializable {
        MY_PERMISSIONS_BATTERY(1),
        MY_PERMISSIONS_LOCATION(2),
        MY_PERMISSIONS_BACKGROUND_LOCATION(6),
        REQUEST_GPS_PROVIDER(3),
        MY_PERMISSIONS_CALL(4),
        MY_PERMISSIONS_START_IN_BACKGROUND(5);


        private int value;

        PermissionsNames(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * key is a view id from R.id rather than a server code, and progress numbers the steps 1 to 3
     * in the order Address, Shift, Period; getByValue matches on that view id.
     */
    public enum ReservationFragments {
        Address(R.id.reservationAddressFragment, R.string.where_to, 1), Shift(R.id.reservationShiftFragment, R.string.what_shift_to_get_to, 2), Period(R.id.reservationPeriodFragment, R.string.when_ask, 3);

        private int key;
        private int idStringTitle;
        private int progress;

        ReservationFragments(int key, int idStringTitle, int progressProperty) {
            this.key = key;
            this.idStringTitle = idStringTitle;
            this.progress = progressProperty;
        }

        public int getKey() {
            return key;
        }

        public int getIdStringTitle() {
            return idStringTitle;
        }

        public int getProgress() {
            return progress;
        }

        public static ReservationFragments getByValue(int value) {
            for (ReservationFragments reservationFragments : values()) {
                if (reservationFragments.getKey() == value) {
                    return reservationFragments;
                }
            }
            // Any id not belonging to the three steps falls back to Address, the first step.
            return Address;
        }


    }

    /**
     * Contact codes are not sequential (Phone 13, Mobile 14, Fax 15, Mail 37).
     */
    public enum ContactMethodType {
        Mobile(14),
        Phone(13),
        Mail(37),
        Fax(15);

        private int value;

        ContactMethodType(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static ContactMethodType getByValue(int value) {
            for (ContactMethodType contactMethodType : values()) {
                if (contactMethodType.getValue() == value) {
                    return contactMethodType;
                }
            }
            // An unmatched code falls back to Mobile.
            return Mobile;
        }
    }


    /**
     * Status codes with no reverse lookup; 253 is also eTrackChangesType.SupplierCost, so a bare
     * int cannot tell which of these enums it came from.
     */
    public enum eTrackChangeStatus {
        TemporaryChange(251),
        FixedChange(252),
        PermanentChange(253);

        private int value;

        eTrackChangeStatus(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Change-type codes with no reverse lookup and uneven gaps (132 to 138, then 197, 236, 253 to
     * 256).
     */
    public enum eTrackChangesType {
        Accompany(132),
        Supplier(133),
        CancelledTrack(134),
        PassengerCancel(135),
        StationHour(136),
        Car(137),
        Driver(138),
        SubSupplier(197),
        PassengerAdd(236),
        SupplierCost(253),
        AccompanyCost(254),
        AccompanyHour(255),
        AccompanyReturn(256)

        ;

        private int value;

        eTrackChangesType(int value) {
            this.value = value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * These are day codes, not day indexes: Sunday to Friday are 41 to 46 but Saturday is 218, so
     * Sunday.getValue() + 6 gives 47, not Saturday's code. DaysNumbers holds the 0-based indexes.
     */
    public enum eDays {
        Sunday(41),
        Monday(42),
        Tuesday(43),
        Wednesday(44),
        Thursday(45),
        Friday(46),
        Saturday(218);

        private int value;

        private eDays(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Waiting holds 0 though it is declared last.
     */
    public enum ApprovalType {
        Approve(1),
        Reject(2),
        Waiting(0);

        private int value;

        private ApprovalType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static ApprovalType getByValue(int value) {
            for (ApprovalType approvalType : values()) {
                if (approvalType.getValue() == value) {
                    return approvalType;
                }
            }
            // An unmatched code also reads as Waiting.
            return Waiting;
        }
    }

    public enum StartEndDate {
        StartDate(0), EndDate(1);

        private int value;

        StartEndDate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only 1 and 2 are defined; there is no 0 code.
     */
    public enum CalculationTimeType {
        StartTime(1), EndTime(2);

        private int value;

        private CalculationTimeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CalculationTimeType getByValue(int value) {
            for (CalculationTimeType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // An unmatched code, including 0, falls back to StartTime.
            return StartTime;
        }
    }

    /**
     * Indexes 0 to 6 starting at Sunday, each with a full and a short string id.
     */
    public enum DaysNumbers {
        Sunday(0, R.string.sunday_p, R.string.sunday_short),
        Monday(1, R.string.monday_p, R.string.monday_short),
        Tuesday(2, R.string.tuesday_p, R.string.tuesday_short),
        Wednesday(3, R.string.wednesday_p, R.string.wednesday_short),
        Thursday(4, R.string.thursday_p, R.string.thursday_short),
        Friday(5, R.string.friday_p, R.string.friday_short),
        Saturday(6, R.string.saturday_p, R.string.saturday_short);

        private int value;
        private int idStringName;
        private int idStringShortName;

        DaysNumbers(int value, int idStringName, int idStringShortName) {
            this.value = value;
            this.idStringName = idStringName;
            this.idStringShortName = idStringShortName;
        }

        public int getValue() {
            return value;
        }

        public int getIdStringName() {
            return idStringName;
        }

        public int getIdStringShortName() {
            return idStringShortName;
        }

        public static DaysNumbers getByValue(int value) {
            for (DaysNumbers daysNumbers : values()) {
                if (daysNumbers.getValue() == value) {
                    return daysNumbers;
                }
            }
            // An out-of-range index such as 7 or -1 falls back to Sunday.
            return Sunday;
        }
    }

    /**
     * Fixed is 1 and Temporary 2, unlike eTrackChangeStatus where FixedChange is 252 and
     * TemporaryChange 251.
     */
    public enum ChangeType {
        Fixed(1),
        Temporary(2);

        private int value;

        ChangeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ChangeType getByValue(int value) {
            for (ChangeType changeType : values()) {
                if (changeType.getValue() == value) {
                    return changeType;
                }
            }
            // An unmatched code falls back to Temporary.
            return Temporary;
        }
    }

    public enum CreateChangeFragmentType {
        Change(1), Period(2);

        /**
         * The 0 initializer is replaced by the constructor, since every constant passes its own
         * value.
         */
        private int value = 0;

        CreateChangeFragmentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CreateChangeFragmentType getByValue(int value) {
            for (CreateChangeFragmentType createChangeType : values()) {
                if (createChangeType.getValue() == value) {
                    return createChangeType;
                }
            }
            // An unmatched code falls back to Change.
            return Change;
        }
    }

    public enum CreatePersonTypes {
        Accompany(0), Driver(1);

        private int value;

        CreatePersonTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CreatePersonTypes getByValue(int value) {
            for (CreatePersonTypes createPersonTypes : values()) {
                if (createPersonTypes.getValue() == value) {
                    return createPersonTypes;
                }
            }
            // An unmatched code falls back to Accompany.
            return Accompany;
        }
    }

    /**
     * ShuttleCompanyChange, DriverChange and CarChange share one title string; Unknown (-1) has an
     * empty title.
     */
    public enum ManagerChangeType {
        AccompanyChange(0, R.string.change_accompany),
        ShuttleCompanyChange(1, R.string.change_sc_driver_car),
        DriverChange(2, R.string.change_sc_driver_car),
        CarChange(3, R.string.change_sc_driver_car),
        PassengerChange(4, R.string.add_remove_pass_title),
        CancelTrackChange(5, R.string.cancel_ride),
        HourChange(6, R.string.change_time),
        NotCome(7, R.string.not_coming_title),
        Unknown(-1, R.string.empty);

        private int value;
        private int stringId;

        ManagerChangeType(int value, int textId) {
            this.stringId = textId;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getStringId() {
            return stringId;
        }

        public static ManagerChangeType getByValue(int value) {
            for (ManagerChangeType managerChangeType : values()) {
                if (managerChangeType.getValue() == value) {
                    return managerChangeType;
                }
            }
            // Unknown is both the -1 constant and the fallback, so getByValue(-1) and
            // getByValue(42) both return Unknown.
            return Unknown;
        }
    }

    public enum ValidateCodeActivityType {
        ValidateCode(0), ValidateOTPLogin(1), ValidateOTPAutoLogin(2), ValidateOTPSwitchRole(3);

        private int value;

        private ValidateCodeActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ValidateCodeActivityType getByValue(int value) {
            for (ValidateCodeActivityType validateCodeActivityType : values()) {
                if (validateCodeActivityType.getValue() == value) {
                    return validateCodeActivityType;
                }
            }
            // An unmatched code falls back to ValidateCode.
            return ValidateCode;
        }
    }

    public enum LoginType {
        LoginViaPhone(0), LoginViaEmail(1);
        private int value;

        private LoginType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static LoginType getByValue(int value) {
            for (LoginType loginType : values()) {
                if (loginType.getValue() == value) {
                    return loginType;
                }
            }

            // An unmatched code falls back to LoginViaPhone.
            return LoginViaPhone;
        }
    }

    /**
     * Each string value equals its constant's name, so getValue returns the same text as name();
     * no reverse lookup is defined.
     */
    public enum AllTrackStatus {
        New("New"),
        Cancelled("Cancelled"),
        FinishedMonitored("FinishedMonitored"),

        Finished("Finished"),
        OngoingMonitored("OngoingMonitored"),
        Ongoing("Ongoing");

        private String value;

        AllTrackStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values combine as bits: FinishedMonitored 3 is Finished 1 | Monitored 2, OngoingMonitored 6
     * is Ongoing 4 | Monitored 2, and Cancelled is 128.
     */
    public enum AllTrackStatusBit {
        New(0, R.string.status_new),
        Finished(1, R.string.status_finished),
        Monitored(2, R.string.empty),
        FinishedMonitored(3, R.string.status_finished_monitored),
        Ongoing(4, R.string.status_ongoing),
        OngoingMonitored(6, R.string.status_ongoing_monitored),
        Cancelled(128, R.string.status_cancelled);

        private int value;
        private int idUserStringValue;

        AllTrackStatusBit(int value, int idUserStringValue) {
            this.value = value;
            this.idUserStringValue = idUserStringValue;
        }

        public int getValue() {
            return value;
        }

        public int getIdUserStringValue() {
            return idUserStringValue;
        }

        /**
         * The match must be exact, so a combination with no constant, such as 5 (Finished |
         * Ongoing), returns the Finished fallback, as does any other unmatched code.
         */
        public static AllTrackStatusBit getByValue(int value) {
            for (AllTrackStatusBit allTrackStatusBit : values()) {
                if (allTrackStatusBit.getValue() == value) {
                    return allTrackStatusBit;
                }
            }
            return Finished;
        }
    }

    public enum TrackStatus {
        /**
         * InTraveling is 1 and NotInTraveling 0, even though InTraveling is declared first.
         */
        InTraveling(1),
        NotInTraveling(0);

        private int value;

        TrackStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //region Request Enums
    public enum ReservationStatus {
        /**
         * Each status carries a text id and a text color id.
         */
        Available(0, R.string.received, R.color.black_gray),
        Finished(1, R.string.finished_status_reservation, R.color.transparent),
        Unavailable(2, R.string.unavailable, R.color.red),
        Closed(3, R.string.closed, R.color.black_gray);

        private int value;
        private int idString;
        private int idTextColor;

        ReservationStatus(int value, int idString, int idTextColor) {
            this.value = value;
            this.idString = idString;
            this.idTextColor = idTextColor;
        }

        public int getValue() {
            return value;
        }

        public int getIdString() {
            return idString;
        }

        public int getIdTextColor() {
            return idTextColor;
        }

        public static ReservationStatus getByValue(int value) {
            for (ReservationStatus reservationStatus : values()) {
                if (reservationStatus.getValue() == value) {
                    return reservationStatus;
                }
            }
            // An unmatched code falls back to Available.
            return Available;
        }
    }

    /**
     * tvId is the view id of the option for each direction. Codes are 0 to 2 with Both as 2, while
     * Direction has only 0 and 1 and RideDirection uses 120, 121 and 238, so direction codes
     * cannot be passed between these enums.
     */
    public enum DirectionString {
        Forward(0, R.string.hugim_pick_up_only, R.id.tv_pick_up_direction),
        Back(1, R.string.hugim_drop_off_only, R.id.tv_drop_off_direction),
        Both(2, R.string.hugim_pick_up_drop_off, R.id.tv_pick_up_drop_off_direction);


        private int value;
        private int stringId;
        private int tvId;

        DirectionString(int value, int stringId, int tvId) {
            this.value = value;
            this.stringId = stringId;
            this.tvId = tvId;
        }

        public int getValue() {
            return value;
        }

        public int getStringId() {
            return stringId;
        }

        public int getTvId() {
            return tvId;
        }

        public static DirectionString getByValue(int value) {
            for (DirectionString directionString : values()) {
                if (directionString.getValue() == value) {
                    return directionString;
                }
            }

            // An unmatched code falls back to Forward.
            return Forward;
        }
    }

    public enum Direction {
        Forward(0),
        Back(1);

        private int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Direction getByValue(int value) {
            for (Direction direction : values()) {
                if (direction.getValue() == value) {
                    return direction;
                }
            }

            // Code 2 has no constant here, so DirectionString.Both's code maps to Forward.
            return Forward;
        }
    }

    public enum RidePeriod {
        AllDay(0),
        ByDepartureTime(1),
        ByArrivalTime(2);

        private int value;

        RidePeriod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RidePeriod getByValue(int value) {
            for (RidePeriod ridePeriod : values()) {
                if (ridePeriod.getValue() == value) {
                    return ridePeriod;
                }
            }

            // An unmatched code falls back to AllDay.
            return AllDay;
        }
    }

    public enum RideDirection {
        Forward(120),
        Back(121),
        StraightBack(238);

        private int value;

        RideDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RideDirection getByValue(int value) {
            for (RideDirection rideDirection : values()) {
                if (rideDirection.getValue() == value) {
                    return rideDirection;
                }
            }

            // An unmatched code, including 0 or 1 from Direction, falls back to Forward.
            return Forward;
        }
    }
    //endregion Request Enums

    public enum DateFormatKinds {
        RegularDate("dd/MM/yyyy"),
        ShortDate("dd/MM/yy"),
        ShortDateDateTime("DD/MM/YY"),
        ServerDateTime("YYYY-MM-DD"),

        ShortDateDateTimeLongYear("DD/MM/YYYY"),
        /**
         * Built from RegularDate's pattern, giving "dd/MM/yyyy HH:mm:ss". It must stay declared
         * after RegularDate, because constants are created in declaration order and an earlier
         * reference would find RegularDate not yet set.
         */
        RegularDateWithHours(Common.DateFormatKinds.RegularDate.getValue() + " HH:mm:ss"),
        /**
         * ConnectionUtils sets this pattern on Gson for Date values in both directions.
         */
        ServerDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
        DateTimeBaseFormat("YYYY-MM-DD hh:mm:ss"),
        DateTimeServerRequestFormat("YYYY-MM-DDThh:mm:ss"),
        ServerDateTimeFormat("YY-MM-DD'T'hh:mm:ss"),
        MonitoringServerDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ"),
        ShortDateAudit("yyyy-MM-dd"),
        ServerOnlyTimeFormat("HH:mm:ss"),
        ServerOnlyHourAndMinFormat("HH:mm"),
        ServerOnlyHourAndMinDateTime("hh:mm");

        private String value;

        DateFormatKinds(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
