/*
 * Shows one branch name as a tappable row and reports taps to the listener given at construction.
 * The base class receives the layout resource, and this class reads itemView only after that call.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.kitchen_manager.KMBranch;

public class LocationBranchViewHolder extends GeneralViewHolderULIB<KMBranch> {
    private TextView tvBranch;
    private OnItemClickListenerULIB<KMBranch> listenerChooseBranch;

    /**
     * Uses the same row layout and text id as the meal type row, so both lists share one look.
     */
    public LocationBranchViewHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListenerULIB<KMBranch> listenerChooseBranch) {
        super(inflater, parent, R.layout.layout_meal_type_item);
        this.listenerChooseBranch = listenerChooseBranch;
        tvBranch = (TextView) itemView.findViewById(R.id.tv_type);
    }

    @Override
    public void bind(KMBranch kmBranch, int position) {
        tvBranch.setText(kmBranch.getName());
        tvBranch.setOnClickListener(v -> {
            listenerChooseBranch.onItemClick(kmBranch,position);
        });
    }
}
