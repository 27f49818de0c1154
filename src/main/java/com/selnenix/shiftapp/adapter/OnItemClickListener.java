/*
 * Click callback receiving the clicked item and its position.
 */
package com.selnenix.shiftapp.adapter;

import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;

public interface OnItemClickListener<T> extends OnItemClickListenerULIB<T> {
    void onItemClick(T itemClick, int position);
}
