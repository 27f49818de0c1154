/*
 * Binds one drop-down row: it shows the item's display name in a text view that is styled once
 * when the holder is built, and colours that name blue when it appears in namesToBlueColor. Clicks
 * go to one of two listeners. When an add listener is given, the row whose name matches
 * nameOfItemAdd ignoring case goes to it, and every other row goes to the select listener.
 */
package com.example.shiftuilib.custom_view_lib;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.util.List;

class DropDownViewHolderULIB<T extends iItemToBeFilteredULIB> extends GeneralViewHolderULIB<T> {

    private TextView txtName;
    private OnItemClickListenerULIB<T> onItemClickListenerULIBSelect;
    private OnItemClickListenerULIB<T> onItemClickListenerULIBAdd;
    @Nullable
    private List<String> namesToBlueColor;
    @Nullable
    private String nameOfItemAdd;
    private int idStyleOfText;

    DropDownViewHolderULIB(LayoutInflater inflater, ViewGroup parent,
                           OnItemClickListenerULIB<T> onItemClickListenerULIBSelect,
                           OnItemClickListenerULIB<T> onItemClickListenerULIBAdd,
                           @Nullable List<String> namesToBlueColor, @Nullable String nameOfItemAdd, int idStyleOfText) {
        super(inflater, parent, R.layout.layout_text_item_drop_down);
        this.onItemClickListenerULIBSelect = onItemClickListenerULIBSelect;
        this.onItemClickListenerULIBAdd = onItemClickListenerULIBAdd;
        this.namesToBlueColor = namesToBlueColor;
        this.nameOfItemAdd = nameOfItemAdd;
        this.idStyleOfText = idStyleOfText;
        txtName = itemView.findViewById(R.id.usual_text_item);
        // A style id of zero or below falls back to the black base text style.
        if (this.idStyleOfText <= 0) {
            this.idStyleOfText = R.style.UI_LIB_BaseTextViewBlack;
        }
        LayoutUtilsULIB.setStyleToTVEt(txtName.getContext(), txtName, this.idStyleOfText);
    }

    @Override
    public void bind(T object, int position) {

        txtName.setText(object.nameToShow());
        // getColor returns a colour resource id, which is resolved to an actual colour here.
        txtName.setTextColor(txtName.getContext().getResources().getColor(getColor(object)));

        // If nameOfItemAdd is null, equalsIgnoreCase returns false, so every row uses the select
        // listener. The listener is set on every bind because recycled rows may previously have
        // shown the other kind of item.
        if (object.nameToShow().equalsIgnoreCase(nameOfItemAdd) &&
                onItemClickListenerULIBAdd != null) {
            // getAdapterPosition is read at click time rather than using the bind-time position,
            // so it stays correct after items move.
            itemView.setOnClickListener(view -> onItemClickListenerULIBAdd.onItemClick(object, getAdapterPosition()));
        } else {
            itemView.setOnClickListener(view -> onItemClickListenerULIBSelect.onItemClick(object, getAdapterPosition()));
        }

    }

    private int getColor(T object) {
        // Unlike the add-row match, contains is case-sensitive, so a name must match exactly to be
        // shown in blue.
        return namesToBlueColor != null && namesToBlueColor.contains(object.nameToShow()) ?
                R.color.blue : R.color.black;
    }
}
