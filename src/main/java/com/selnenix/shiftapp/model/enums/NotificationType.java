/*
 * Maps numeric notification type codes to constants; the codes run 0 to 8 and 20 to 27, with -1
 * reserved for Unknown.
 */
package com.selnenix.shiftapp.model.enums;

public enum NotificationType {
    Unknown(-1),
    UpdateTracksList(0),
    StartTrack(1),
    StartUpdateCoordinates(2),
    PassengerDeleted(3),
    UpdateTrackHistoryId(4),
    UpdateHistoryPassengersList(5),
    EndTrack(6),
    GoodTraveling(7),
    Delay(8),
    WakeupNotification(20),
    RemindAccompanyToSignPassengers(21),
    StopUpdateCoordinates(22),
    ShiftIsComing(23),
    ArrivingToDestianation(24),
    RemindParent(25),
    TemporaryComment(26),
    RouteLocked(27);

    private int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This is a linear scan over values(). A code with no constant, such as 9 or 19, returns
     * Unknown rather than null, so callers can switch on the result without a null check.
     */
    public static NotificationType getByValue(int value) {
        for (NotificationType type : NotificationType.values()) {
            if (type.getValue() == value)
                return type;
        }

        return NotificationType.Unknown;
    }
}
