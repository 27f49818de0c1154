/*
 * Backs a RecyclerView with a list of T: the provider creates each holder for its viewType, and
 * onBindViewHolder hands the holder the item at that position. Each list operation changes the
 * list first and then sends the matching notify call, so the view sees the new size.
 */
package com.example.shiftuilib.adapters_lib;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over a mutable list; the provider builds holders of type VH by viewType.
 */
public class GeneralAdapterULIB<T, VH extends GeneralViewHolderULIB<T>> extends RecyclerView.Adapter<VH>
        implements iGeneralAdapterULIB<T> {

    protected List<T> items;
    private ViewHolderProviderULIB<VH> viewHolderProvider;

    public GeneralAdapterULIB(List<T> items, ViewHolderProviderULIB<VH> provider) {

        // The given list is kept, not copied, and every edit below changes it.
        this.items = items;
        viewHolderProvider = provider;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return viewHolderProvider.provideViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        holder.bind(items.get(position), position);
    }

    @Override
    public void add(Collection<T> newItems) {

        items.addAll(newItems);
        // Appending refreshes every row, not just the new ones.
        notifyDataSetChanged();
    }

    @Override
    public void add(int positionStart, Collection<T> newItems) {

        items.addAll(positionStart, newItems);
        // Runs after addAll. For example, three items added at 2 announce rows 2 to 4.
        notifyItemRangeInserted(positionStart, newItems.size());
    }

    @Override
    public void add(int position, T item) {

        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void add(T item) {

        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void updateItem(int position, T item) {

        items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void setItems(Collection<T> items) {

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void remove(int position) {
        // A position at or past the end is ignored.
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void cleanItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public List<T> getItems() {
        // The live list is returned, so changes made through it skip the notify calls.
        return items;
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, so it changes when earlier rows are added or removed.
        return position;
    }
}
