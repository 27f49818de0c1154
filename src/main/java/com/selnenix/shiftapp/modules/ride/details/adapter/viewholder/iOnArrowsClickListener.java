/*
 * Callback that receives a clicked item and its position.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.viewholder;

public interface iOnArrowsClickListener<T> {
    void onCLick(T item, int position);
}
