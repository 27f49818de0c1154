package com.selnenix.shiftapp.notify;

import java.util.ArrayList;

/**
 * Base for typed publish/subscribe services. Subclasses fix the payload type and expose one shared
 * instance.
 */
public abstract class EventService<DataType> {

    private ArrayList<iEventListener<DataType>> mListeners;

    /**
     * Add listener to array to catch event
     *
     * @param listener - listener get generic data type
     */
    public void addListener(iEventListener<DataType> listener) {
        // The list is created on the first add, so a service that never had listeners holds no
        // list.
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        mListeners.add(listener);
    }

    /**
     * Notify all subscribers to this service
     *
     * @param data - data that you want to dispatch (generic type)
     */
    public void notifyAllListeners(DataType data) {
        // Listeners run in registration order, synchronously on the caller's thread. Null entries
        // are skipped.
        if (mListeners != null) {
            for (iEventListener<DataType> listener : mListeners) {
                if (listener != null) {
                    listener.onEventAppeared(data);
                }
            }
        }
    }

    /**
     * Remove all listeners
     */
    public void clearListeners() {
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    /**
     * Remove listener from array
     *
     * @param listener - listener object to remove
     */
    public void removeListener(iEventListener<DataType> listener) {
        if (mListeners != null) {
            // Duplicates are allowed on add, and this removes only the first match, so a listener
            // added twice stays registered once.
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

}
