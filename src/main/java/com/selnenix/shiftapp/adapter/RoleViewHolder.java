/*
 * Shows a role's name in a single-text row and reports taps on the whole row to the listener given
 * at construction, with the item's current adapter position.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.user_info.Role;

public class RoleViewHolder extends GeneralViewHolder<Role> {
    private TextView txtName;
    private OnItemClickListener<Role> onItemClickListener;

    public RoleViewHolder(LayoutInflater layoutInflater, ViewGroup parent, OnItemClickListener<Role> onItemClickListener) {
        super(layoutInflater, parent, R.layout.item_tv);
        this.onItemClickListener = onItemClickListener;
        txtName = (TextView) itemView.findViewById(R.id.itemTxt);
    }

    @Override
    public void bind(Role role, int position) {
        txtName.setText(role.getRoleName());
        // The position is read at click time through getAdapterPosition, not taken from the bind
        // argument.
        itemView.setOnClickListener(view -> onItemClickListener.onItemClick(role, getAdapterPosition()));

    }
}
