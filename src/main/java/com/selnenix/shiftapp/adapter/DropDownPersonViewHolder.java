/*
 * Binds one entry of a person dropdown, where negative ids mark special entries rather than real
 * people. Special entries are drawn in blue and real people in blackGray, and only the add entry
 * routes its click to a separate listener.
 */
package com.selnenix.shiftapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

public class DropDownPersonViewHolder extends GeneralViewHolder<ShortPerson> {

    /**
     * Sentinel ids compared against ShortPerson.getId(); anonymous, remove and add all get the
     * blue color, but only add has its own click route.
     */
    public static final int idForAnonymous = -1;
    public static final int idForRemove = -9;
    public static final int idForAdd = -10;

    private OnItemClickListener<ShortPerson> onItemClickListenerSelect;
    private OnItemClickListener<ShortPerson> onItemClickListenerAdd;
    private TextView txtName;

    public DropDownPersonViewHolder(LayoutInflater inflater,
                                    ViewGroup viewGroup,
                                    OnItemClickListener<ShortPerson> onItemClickListenerSelect,
                                    OnItemClickListener<ShortPerson> onItemClickListenerAdd) {

        super(inflater, viewGroup, R.layout.item_usual_text);
        this.onItemClickListenerSelect = onItemClickListenerSelect;
        this.onItemClickListenerAdd = onItemClickListenerAdd;
        txtName = (TextView) itemView.findViewById(R.id.tv_item);
    }

    @Override
    public void bind(ShortPerson item, int position) {
        txtName.setText(item.getName());
        txtName.setTextColor(txtName.getContext().getResources().getColor(getColor(item)));

        // Every id other than idForAdd, including the remove and anonymous entries, goes to the
        // select listener; for example, id -9 is reported as a selection.
        if (item.getId() == idForAdd) {
            itemView.setOnClickListener(view -> onItemClickListenerAdd.onItemClick(item, getAdapterPosition()));
        } else {
            itemView.setOnClickListener(view -> onItemClickListenerSelect.onItemClick(item, getAdapterPosition()));
        }
    }

    private int getColor(ShortPerson shortPerson) {
        long idTransfer = shortPerson.getId();
        if (idTransfer == idForAdd || idTransfer == idForRemove || idTransfer == idForAnonymous) {
            return R.color.newBlue;
        } else {
            return R.color.blackGray;
        }
    }
}
