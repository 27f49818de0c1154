/*
 * Interface that creates a RecyclerView view holder for a parent ViewGroup and a view type.
 */
package com.selnenix.shiftapp.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.adapters_lib.ViewHolderProviderULIB;

public interface ViewHolderProvider<H extends RecyclerView.ViewHolder> extends ViewHolderProviderULIB<H> {
    H provideViewHolder(ViewGroup parent, int viewType);
}
