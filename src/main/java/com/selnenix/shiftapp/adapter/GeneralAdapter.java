package com.selnenix.shiftapp.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a mutable list; the provider builds holders by viewType.
 */
public class GeneralAdapter<T> extends RecyclerView.Adapter<GeneralViewHolder<T>> {

    protected List<T> items;
    private ViewHolderProvider<GeneralViewHolder<T>> viewHolderProvider;

    /**
     * Keeps the list by reference. It must be mutable, and outside changes need a notify call.
     */
    public GeneralAdapter(List<T> items, ViewHolderProvider<GeneralViewHolder<T>> provider) {

        this.items = items;
        viewHolderProvider = provider;
    }

    public GeneralAdapter(ViewHolderProvider<GeneralViewHolder<T>> provider) {

        items = new ArrayList<>();
        viewHolderProvider = provider;
    }

    @Override
    public GeneralViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return viewHolderProvider.provideViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralViewHolder<T> holder, int position) {

        holder.bind(items.get(position),position);
    }

    public void add(Collection<T> newItems) {

        items.addAll(newItems);
        notifyDataSetChanged();
    }
    /**
     * Notifies only the inserted range; the single-list add overloads refresh everything.
     */
    public void add(int positionStart,Collection<T> newItems) {

        items.addAll(positionStart,newItems);
        notifyItemRangeInserted(positionStart,newItems.size());
    }

    public void add(int position, T item) {

        items.add(position, item);
        notifyItemInserted(position);
    }

    public void add(T item) {

        items.add(item);
        notifyDataSetChanged();
    }

    public void updateItem(int position, T item){

        items.set(position,item);
        notifyItemChanged(position);
    }

    /**
     * Clears before copying, so passing getItems() itself leaves the adapter empty.
     */
    public void setItems(Collection<T> items) {

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An index at or past the size is ignored; a negative index throws from List.remove.
     */
    public void remove(int position) {
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void cleanItems(){
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Item ids equal positions, so an id follows the slot, not the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
