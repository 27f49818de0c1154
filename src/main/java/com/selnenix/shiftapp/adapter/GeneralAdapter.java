package com.selnenix.shiftapp.adapter;

import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mutable list; the provider builds holders by viewType. The list operations live
 * in the UI library's GeneralAdapterULIB.
 */
public class GeneralAdapter<T> extends GeneralAdapterULIB<T, GeneralViewHolder<T>> {

    /**
     * Keeps the list by reference. It must be mutable, and outside changes need a notify call.
     */
    public GeneralAdapter(List<T> items, ViewHolderProvider<GeneralViewHolder<T>> provider) {

        super(items, provider);
    }

    public GeneralAdapter(ViewHolderProvider<GeneralViewHolder<T>> provider) {

        super(new ArrayList<>(), provider);
    }
}
