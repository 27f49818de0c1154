/*
 * Extends a base change with an optional accompany id and reports its kind as AccompanyChange. The
 * constructor copies the type, dates, days and comment out of an existing BaseCreateChange and
 * does not keep the base object. The days list is the same instance, not a copy.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

import javax.annotation.Nullable;

public class AccompanyCreateChange extends BaseCreateChange {

    @Nullable
    private Long accompanyId;

    @Nullable
    public Long getAccompanyId() {
        return accompanyId;
    }

    public void setAccompanyId(@Nullable Long accompanyId) {
        this.accompanyId = accompanyId;
    }


    public AccompanyCreateChange(BaseCreateChange baseCreateChange, @Nullable Long accompanyId) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.accompanyId = accompanyId;
    }

    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.AccompanyChange;
    }
}
