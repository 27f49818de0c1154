/*
 * Holds a change count and two flags for a ride, one for gray display of changes and one for
 * unread comments, all fixed at construction.
 */
package com.selnenix.shiftapp.model.entities;

public class RideChanges {
    private int changesCount;
    private boolean isChangesGray;
    private boolean isPresentUnreadComments;

    /**
     * Leaves the unread-comments flag at its default of false.
     */
    public RideChanges(int changesCount, boolean isChangesGray) {
        this.changesCount = changesCount;
        this.isChangesGray = isChangesGray;
    }

    public RideChanges(int changesCount, boolean isChangesGray, boolean isPresentUnreadComments) {
        this.changesCount = changesCount;
        this.isChangesGray = isChangesGray;
        this.isPresentUnreadComments = isPresentUnreadComments;
    }

    public int getChangesCount() {
        return changesCount;
    }

    public boolean isChangesGray() {
        return isChangesGray;
    }

    public boolean isPresentUnreadComments() {
        return isPresentUnreadComments;
    }
}
