/*
 * Base holder that inflates its layout for the parent without attaching it, since RecyclerView
 * attaches it itself. It keeps the inflater for subclasses, and bind fills the views for an item.
 */
package com.example.shiftuilib.adapters_lib;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GeneralViewHolderULIB<T> extends RecyclerView.ViewHolder {

    protected LayoutInflater layoutInflater;

    public GeneralViewHolderULIB(LayoutInflater layoutInflater,
                                 ViewGroup viewGroup,
                                 int idResLayout) {
        super(layoutInflater.inflate(idResLayout, viewGroup, false));
        this.layoutInflater = layoutInflater;
    }

    public abstract void bind(T item, int position);
}
