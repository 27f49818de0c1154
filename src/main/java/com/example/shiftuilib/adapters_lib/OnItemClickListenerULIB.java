package com.example.shiftuilib.adapters_lib;

/**
 * Receives the clicked item and the position the holder reports for it.
 */
public interface OnItemClickListenerULIB<T> {
    void onItemClick(T itemClick, int position);
}
