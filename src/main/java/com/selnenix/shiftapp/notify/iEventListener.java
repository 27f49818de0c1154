package com.selnenix.shiftapp.notify;

/**
 * Simple callback interface for subscribers
 * @param <DataType> any data type you want to put as parameter
 */
public interface iEventListener<DataType> {

    /**
     * Method that will be fired after event appears
     *
     * @param data - return data (any)
     */
    void onEventAppeared(DataType data);

}
