/*
 * Builds a holder for a viewType. The adapter calls it from onCreateViewHolder.
 */
package com.example.shiftuilib.adapters_lib;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderProviderULIB<H extends RecyclerView.ViewHolder> {
    H provideViewHolder(ViewGroup parent, int viewType);
}
