/*
 * Holds one shared String event service, created on the first getInstance call, so every caller
 * adds listeners to and notifies the same list.
 */
package com.selnenix.shiftapp.notify.impl;

import com.selnenix.shiftapp.notify.EventService;

/**
 * Class to notify all subscribers that language key changed
 */
public class LanguageEventService extends EventService<String> {

    private static LanguageEventService mInstance;

    private LanguageEventService() {

    }

    public static LanguageEventService getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageEventService();
        }
        return mInstance;
    }

}
