/*
 * Caches the card, section name and assignments labels and the delete icon of one food plan row,
 * so an adapter can fill and wire them through the getters without searching the view tree again
 * on each bind.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;

public class FoodPlansViewHolder extends RecyclerView.ViewHolder {

    private CardView lMainLayout;
    private TextView tvSectionName;
    private TextView tvAssignments;
    private ImageView ivDelete;

    /**
     * Each view is looked up once by id. findViewById returns null when the id is absent from the
     * row layout, and the getter then hands back null.
     */
    public FoodPlansViewHolder(@NonNull View itemView) {
        super(itemView);
        lMainLayout = (CardView) itemView.findViewById(R.id.l_main_layout);
        tvSectionName = (TextView) itemView.findViewById(R.id.tv_sections_name);
        tvAssignments = (TextView) itemView.findViewById(R.id.tv_assignments);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
    }

    public CardView getLMainLayout() {
        return lMainLayout;
    }

    public TextView getTvSectionName() {
        return tvSectionName;
    }

    public TextView getTvAssignments() {
        return tvAssignments;
    }

    public ImageView getIvDelete() {
        return ivDelete;
    }
}
