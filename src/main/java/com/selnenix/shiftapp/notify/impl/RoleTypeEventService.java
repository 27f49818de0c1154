/*
 * Keeps one shared RoleType event service, created on the first getInstance call, so every
 * subscriber and every notifier works with the same listener list.
 */
package com.selnenix.shiftapp.notify.impl;

import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.notify.EventService;

/**
 * Service for performing operations with RoleType changes
 */
public class RoleTypeEventService extends EventService<RoleType> {

    private static RoleTypeEventService mInstance;

    private RoleTypeEventService() {

    }

    public static RoleTypeEventService getInstance() {
        if (mInstance == null) {
            mInstance = new RoleTypeEventService();
        }
        return mInstance;
    }


}
