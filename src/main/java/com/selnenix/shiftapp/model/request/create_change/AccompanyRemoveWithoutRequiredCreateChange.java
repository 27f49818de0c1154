/*
 * Adds a resetRequiredFlag boolean to a base change. It is built by copying the type, dates, days
 * and comment out of an existing BaseCreateChange through the string-date constructor.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

public class AccompanyRemoveWithoutRequiredCreateChange extends BaseCreateChange {

    private boolean resetRequiredFlag;

    public boolean getResetRequiredFlag() {
        return resetRequiredFlag;
    }

    public void setResetRequiredFlag(boolean resetRequiredFlag) {
        this.resetRequiredFlag = resetRequiredFlag;
    }


    public AccompanyRemoveWithoutRequiredCreateChange(BaseCreateChange baseCreateChange, boolean resetRequiredFlag) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.resetRequiredFlag = resetRequiredFlag;
    }

    /**
     * Reports AccompanyChange, the same kind as AccompanyCreateChange. Code that switches on
     * getManagerChangeType therefore cannot tell the two apart by kind alone.
     */
    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.AccompanyChange;
    }
}
