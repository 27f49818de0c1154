package com.selnenix.shiftapp.notify.impl;

import com.selnenix.shiftapp.notify.EventService;

/**
 * Class to notify all subscribers that need update tracks sequence
 */
public class UpdateTracksEventService extends EventService<Object>{

    private static UpdateTracksEventService mInstance;

    private UpdateTracksEventService() {

    }

    /**
     * Lazily creates the single instance. The payload is an untyped Object, which may be null.
     */
    public static UpdateTracksEventService getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateTracksEventService();
        }
        return mInstance;
    }


}
