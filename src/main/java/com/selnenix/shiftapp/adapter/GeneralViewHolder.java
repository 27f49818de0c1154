package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;

/**
 * Base holder that inflates the given layout for one row type; see GeneralViewHolderULIB.
 */
public abstract class GeneralViewHolder<T> extends GeneralViewHolderULIB<T> {

    public GeneralViewHolder(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             int idResLayout) {
        super(layoutInflater, viewGroup, idResLayout);
    }
}
