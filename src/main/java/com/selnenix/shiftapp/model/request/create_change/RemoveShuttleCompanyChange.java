/*
 * Copies a base change and adds an optional shuttle company id, reporting the kind
 * ShuttleCompanyChange. The id has no getter or setter, so it is fixed at construction.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

import javax.annotation.Nullable;

public class RemoveShuttleCompanyChange extends BaseCreateChange {
    @Nullable
    private Long shuttleCompanyId;


    public RemoveShuttleCompanyChange(BaseCreateChange baseCreateChange, @Nullable Long shuttleCompanyId) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.shuttleCompanyId = shuttleCompanyId;
    }

    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.ShuttleCompanyChange;
    }
}
