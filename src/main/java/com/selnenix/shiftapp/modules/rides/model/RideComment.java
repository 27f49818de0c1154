/*
 * Serializable comment list item whose identity is its commentId alone, since equals and hashCode
 * use only that id. The deleted flag decides the item type, and the highlight flag is the only
 * field with a setter.
 */
package com.selnenix.shiftapp.modules.rides.model;

import com.selnenix.shiftapp.model.entities.iCommentListItem;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

public class RideComment implements Serializable, iCommentListItem {
    private long commentId;
    private long routeId;
    private DateTime startDate;
    private DateTime endDate;
    private boolean deleted;
    private String commentText;

    /**
     * Not part of equality, so toggling it never changes how a comment matches in sets or maps.
     */
    private boolean isNeedToHighlight = false;

    public long getCommentId() {
        return commentId;
    }

    public long getRouteId() {
        return routeId;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getCommentText() {
        return commentText;
    }

    public boolean isNeedToHighlight() {
        return isNeedToHighlight;
    }

    public void setNeedToHighlight(boolean needToHighlight) {
        isNeedToHighlight = needToHighlight;
    }

    @Override
    public int getItemType() {
        // Deleted comments report type 2 and all others type 1, so a list can tell the two kinds
        // apart.
        return deleted ? 2 : 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        // Exact class comparison: a subclass instance never equals a RideComment, even with the
        // same id.
        if (getClass() != obj.getClass())
            return false;

        RideComment item = (RideComment) obj;
        return getCommentId() == item.getCommentId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does; id 5 gives 5, and id 2^32 gives
        // 1. It stays consistent with equals because both use only commentId.
        return (int) (commentId ^ (commentId >>> 32));
    }
}
