package com.selnenix.shiftapp.notify.impl;

import com.selnenix.shiftapp.notify.EventService;

/**
 * Class to notify all subscribers that need update tracks sequence and so on.
 */
public class UpdateTracksChangesEventService extends EventService<Integer> {

    private static UpdateTracksChangesEventService mInstance;

    private UpdateTracksChangesEventService() {

    }

    /**
     * Lazily creates the single instance. Its listeners receive an Integer payload, which may be
     * null.
     */
    public static UpdateTracksChangesEventService getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateTracksChangesEventService();
        }
        return mInstance;
    }

}
