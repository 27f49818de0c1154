/*
 * Caches the views for one day of a section's food plan: the date and comment labels, a duplicate
 * icon, and, for each of breakfast, lunch and dinner, a card, a new-item label and a nested list.
 * Lookups happen once in the constructor, and the adapter then reaches every view through the
 * getters when binding. The three meals follow one pattern, so adding a meal means a new field
 * trio, its lookups and its getters.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;

public class SectionFoodPlansViewHolder extends RecyclerView.ViewHolder {
    private TextView tvDate;
    private TextView tvComment;
    private TextView tvBreakfastNewItem;
    private TextView tvLunchNewItem;
    private TextView tvDinnerNewItem;

    private ImageView ivDuplicate;

    private CardView lBreakfast;
    private CardView lLunch;
    private CardView lDinner;

    /**
     * The nested lists are handed out without an adapter or layout manager, and the caller must
     * set both before any meal rows appear.
     */
    private RecyclerView rvBreakfast;
    private RecyclerView rvLunch;
    private RecyclerView rvDinner;

    public SectionFoodPlansViewHolder(@NonNull View itemView) {
        super(itemView);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
        tvBreakfastNewItem = (TextView) itemView.findViewById(R.id.tv_breakfast_new_item);
        tvLunchNewItem = (TextView) itemView.findViewById(R.id.tv_lunch_new_item);
        tvDinnerNewItem = (TextView) itemView.findViewById(R.id.tv_dinner_new_item);

        ivDuplicate = (ImageView) itemView.findViewById(R.id.iv_duplicate);

        // Cards, labels and lists are paired by meal through their ids, so mixing up an id here
        // would put one meal's items under another meal's card.
        lBreakfast = (CardView) itemView.findViewById(R.id.l_breakfast);
        lLunch = (CardView) itemView.findViewById(R.id.l_lunch);
        lDinner = (CardView) itemView.findViewById(R.id.l_dinner);

        rvBreakfast = (RecyclerView) itemView.findViewById(R.id.rv_breakfast);
        rvLunch = (RecyclerView) itemView.findViewById(R.id.rv_lunch);
        rvDinner = (RecyclerView) itemView.findViewById(R.id.rv_dinner);

    }

    public TextView getTvDate() {
        return tvDate;
    }

    public TextView getTvComment() {
        return tvComment;
    }

    public TextView getTvBreakfastNewItem() {
        return tvBreakfastNewItem;
    }

    public TextView getTvLunchNewItem() {
        return tvLunchNewItem;
    }

    public TextView getTvDinnerNewItem() {
        return tvDinnerNewItem;
    }

    public ImageView getIvDuplicate() {
        return ivDuplicate;
    }

    public CardView getlBreakfast() {
        return lBreakfast;
    }

    public CardView getlLunch() {
        return lLunch;
    }

    public CardView getlDinner() {
        return lDinner;
    }

    public RecyclerView getRvBreakfast() {
        return rvBreakfast;
    }

    public RecyclerView getRvLunch() {
        return rvLunch;
    }

    public RecyclerView getRvDinner() {
        return rvDinner;
    }
}
