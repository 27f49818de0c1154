/*
 * Shows favorite branches followed by history branches in one RecyclerView, using a different
 * holder and pair of click listeners for each group. The constructor and the two-argument setItems
 * merge the lists through calculateBranches, which tags every favorite with item type 1 so
 * getItemViewType routes it to FavoriteAddressViewHolder. History items keep whatever type they
 * already carry. The other iGeneralAdapterULIB operations edit the single backing list and send
 * the matching change notice, and getFavItemsCount relies on favorites forming the leading run of
 * that list.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.business;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.adapters_lib.iGeneralAdapterULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.FavoriteAddressViewHolder;
import com.selnenix.shiftapp.adapter.GeneralViewHolder;
import com.selnenix.shiftapp.adapter.LastAddressViewHolder;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.model.response.reservation.Branch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter for branch list
 */
public class BranchAdapter extends RecyclerView.Adapter<GeneralViewHolder<Branch>>
        implements iGeneralAdapterULIB<Branch> {

    /**
     * Single backing list for both groups, with favorites first, so getItemViewType and
     * getFavItemsCount read positions from the same list.
     */
    private List<Branch> items = new ArrayList<>();

    /**
     * Row-click and drawable-click listeners for type 2 rows; the Fav pair below is given only to
     * type 1 holders.
     */
    private OnItemClickListener<Branch> onItemClickListener;
    private OnItemClickListener<Branch> onItemClickListenerFav;
    private OnItemClickListener<Branch> onDrawableClickListener;
    private OnItemClickListener<Branch> onDrawableClickListenerFav;
    private LayoutInflater layoutInflater;

    public BranchAdapter(@NonNull List<Branch> favs,
                         @NonNull List<Branch> history,
                         OnItemClickListener<Branch> onItemClickListenerFav,
                         OnItemClickListener<Branch> onDrawableClickListenerFav,
                         OnItemClickListener<Branch> onItemClickListener,
                         OnItemClickListener<Branch> onDrawableClickListener,
                         LayoutInflater layoutInflater) {

        // calculateBranches changes the item type of the caller's favorite objects before they are
        // copied in.
        items.addAll(calculateBranches(favs, history));
        this.onItemClickListenerFav = onItemClickListenerFav;
        this.onDrawableClickListenerFav = onDrawableClickListenerFav;
        this.onItemClickListener = onItemClickListener;
        this.onDrawableClickListener = onDrawableClickListener;
        this.layoutInflater = layoutInflater;
    }

    @NonNull
    @Override
    public GeneralViewHolder<Branch> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a favorite, 2 a history item
        if (viewType == 1) {
            // Both holders inflate the same row layout and differ only in class and listeners.
            return new FavoriteAddressViewHolder<Branch>(layoutInflater, parent, R.layout.layout_item_address_drawer, onItemClickListenerFav, onDrawableClickListenerFav);
        } else if (viewType == 2) {
            return new LastAddressViewHolder<Branch>(layoutInflater, parent, R.layout.layout_item_address_drawer, onItemClickListener, onDrawableClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralViewHolder<Branch> holder, int position) {
        // The holder also receives the position along with the item.
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the Branch itself, so a history item reaches LastAddressViewHolder
        // only if it already carries type 2; calculateBranches sets only type 1.
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void remove(int position) {
        // Only the upper bound is checked, so a position at or past the end is ignored without a
        // notice.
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
    public void add(int position, Branch item) {
        // Inserting shifts later rows down; position may equal size to append.
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void add(Branch item) {
        // Appends, but refreshes the whole list instead of sending an insert notice for the last
        // row.
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void add(Collection<Branch> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void add(int position, Collection<Branch> items) {
        // The range notice uses the inserted collection's size, e.g. inserting 3 items at position
        // 2 announces rows 2 to 4.
        this.items.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    @Override
    public void updateItem(int position, Branch item) {
        // Replaces in place, so the position must already exist.
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void setItems(Collection<Branch> items) {
        this.items.clear();
        // Unlike the two-argument overload, this copies without tagging, so rows show as favorites
        // only if their type is already 1.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(Collection<Branch> favs, Collection<Branch> items) {
        this.items.clear();
        this.items.addAll(calculateBranches(favs, items));
        notifyDataSetChanged();
    }

    /**
     * Favorites keep their given order ahead of history, e.g. favs [A, B] and history [C] give [A,
     * B, C] with A and B set to type 1; the same Branch objects are shared with the caller.
     */
    public static List<Branch> calculateBranches(Collection<Branch> favs, Collection<Branch> items) {
        // put favorites first and history later
        for (Branch fav : favs) fav.setItemType(1);
        List<Branch> result = new ArrayList<>();
        result.addAll(favs);
        result.addAll(items);
        return result;
    }

    @Override
    public List<Branch> getItems() {
        return items;
    }

    /**
     * Counts the leading run of type 1 items and stops at the first other type, e.g. types [1, 1,
     * 2, 1] give 2; an empty list gives 0.
     */
    public int getFavItemsCount() {
        int c = 0;
        for (Branch item : items) {
            if (item.getItemType() == 1) {
                c++;
            } else {
                return c;
            }
        }
        return c;
    }
}
