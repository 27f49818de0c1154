/*
 * Espresso idling resource that reports the atomic flag, which starts true, as its idle state. Its
 * name is the class name.
 */
package com.selnenix.shiftapp.utils;

import androidx.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Idling resource that UI tests register to wait for the login screen's requests.
 */
public class FetchingIdlingResource implements IdlingResource {

    /**
     * Volatile because Espresso registers the callback from its own thread.
     */
    private volatile ResourceCallback resourceCallback;
    private final AtomicBoolean isIdleNow = new AtomicBoolean(true);

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public boolean isIdleNow() {
        return isIdleNow.get();
    }

    @Override
    public void registerIdleTransitionCallback(ResourceCallback callback) {
        resourceCallback = callback;
    }
}
