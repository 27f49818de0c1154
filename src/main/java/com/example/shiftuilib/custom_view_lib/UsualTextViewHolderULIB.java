/*
 * A list row holder that inflates a single-text item layout, shows each item's nameToShow, and
 * reports clicks to the listener given at construction. The listener receives the bound item and
 * the holder's adapter position at the moment of the click.
 */
package com.example.shiftuilib.custom_view_lib;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

public class UsualTextViewHolderULIB<T extends iItemToBeFilteredULIB>
        extends GeneralViewHolderULIB<T> {

    private OnItemClickListenerULIB<T> onItemClickListenerULIBSelect;
    private TextView txtName;

    public UsualTextViewHolderULIB(LayoutInflater layoutInflater,
                                   ViewGroup parent,
                                   OnItemClickListenerULIB<T> onItemSelectListener) {
        super(layoutInflater, parent, R.layout.layout_text_item_drop_down);
        this.onItemClickListenerULIBSelect = onItemSelectListener;

        txtName = itemView.findViewById(R.id.usual_text_item);
    }

    @Override
    public void bind(T item, int position) {
        txtName.setText(item.nameToShow());
        // Setting the click handler on every bind replaces the one from any earlier item, so a
        // reused row reports its current item. The position is read when the click happens, not
        // when the row is bound.
        itemView.setOnClickListener(v -> onItemClickListenerULIBSelect.onItemClick(item, getAdapterPosition()));
    }
}
