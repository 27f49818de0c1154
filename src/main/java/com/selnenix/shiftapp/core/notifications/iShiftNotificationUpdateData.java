/*
 * Callback contract for refreshing displayed data from a received Push.
 */
package com.selnenix.shiftapp.core.notifications;

public interface iShiftNotificationUpdateData {
    void updateData(Push mPush);
}
