package com.selnenix.shiftapp.adapter;

/**
 * Receives the clicked item and the position captured when it was bound.
 */
public interface OnItemClickListener<T>{
    void onItemClick(T itemClick, int position);
}
