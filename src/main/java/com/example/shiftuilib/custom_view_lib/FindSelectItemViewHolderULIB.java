package com.example.shiftuilib.custom_view_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Custom ViewHolder to find and select items in a RecyclerView with support for special styles
public class FindSelectItemViewHolderULIB<T extends iItemToBeFilteredULIB> extends GeneralViewHolderULIB<T> {
    // TextView to display the item name
    private TextView txtName;

    // Listener for item selection
    private OnItemClickListenerULIB<T> onItemClickListenerULIBSelect;

    // List of names to be highlighted in blue
    private List<String> namesToBeInBlue;

    // Special listeners for specific items
    private Map<T, OnItemClickListenerULIB<T>> specialListenersOnItemsList;

    // Constructor
    FindSelectItemViewHolderULIB(
            LayoutInflater inflater,
            ViewGroup parent,
            OnItemClickListenerULIB<T> onItemClickListenerULIBSelect,
            Map<T, OnItemClickListenerULIB<T>> specialListenersOnItemsList,
            List<String> namesToBeInBlue,
            Integer idStyleOfText
            ) {
        // Every row uses the drop-down text layout; its view must contain usual_text_item, or
        // txtName stays null and bind fails.
        super(inflater, parent, R.layout.layout_text_item_drop_down);
        this.onItemClickListenerULIBSelect = onItemClickListenerULIBSelect;
        this.namesToBeInBlue = namesToBeInBlue;
        this.specialListenersOnItemsList = specialListenersOnItemsList;

        // Initialize the TextView
        txtName = itemView.findViewById(R.id.usual_text_item);
        // A null style falls back to the black base style, so the text always gets an appearance
        // at construction.
        if (idStyleOfText == null)
            idStyleOfText = R.style.UI_LIB_BaseTextViewBlack;
        this.idStyleOfText = idStyleOfText;
        // Ids of zero or below are ignored by setStyleToTVEt, so passing one leaves the layout's
        // own text style.
        LayoutUtilsULIB.setStyleToTVEt(txtName.getContext(), txtName, idStyleOfText);
    }

    // Bind data to the ViewHolder
    @Override
    public void bind(T ulib, int position) {
        // Set the item name to the TextView
        txtName.setText(ulib.nameToShow());
        // Set the text color based on whether the name should be highlighted in blue
        txtName.setTextColor(txtName.getContext().getResources().getColor(getColor(ulib)));

        // Set the click listener for the item
        itemView.setOnClickListener(getOnClickListener(ulib));
    }

    // Set the text color based on whether the item name is in the list of names to be highlighted
    private int getColor(T ulib) {
        // The shown name is lowercased before lookup, so entries in namesToBeInBlue must be
        // lowercase to match, e.g. "Alpha" matches only "alpha".
        if (namesToBeInBlue != null && namesToBeInBlue.contains(ulib.nameToShow().toLowerCase())) {
            // This returns a color resource id, not a color; bind resolves it through the
            // resources.
            return R.color.blue;
        }
        return R.color.black;
    }

    // Get the click listener for the item
    private View.OnClickListener getOnClickListener(T ulib) {
        // With no special map, every item takes the main listener.
        if (specialListenersOnItemsList == null || specialListenersOnItemsList.isEmpty()) {
            return getMainClickListener(ulib);
        }
        // The lookup uses T's equals and hashCode, so a special listener applies only to an equal
        // item key.
        OnItemClickListenerULIB<T> specialListener = specialListenersOnItemsList.get(ulib);
        // A key mapped to null falls back to the main listener instead of leaving the row without
        // one.
        if (specialListenersOnItemsList.containsKey(ulib) && specialListener != null) {
            // The position is read when clicked, not when bound, so it follows later moves of the
            // item.
            return view -> specialListener.onItemClick(ulib, getAdapterPosition());
        }
        return getMainClickListener(ulib);
    }

    // Get the main click listener for the item
    private View.OnClickListener getMainClickListener(T ulib) {
        // A null listener clears any listener left on a recycled row by an earlier bind.
        if (onItemClickListenerULIBSelect == null)
            return null;
        return view -> onItemClickListenerULIBSelect.onItemClick(ulib, getAdapterPosition());
    }

    // Setter for names to be highlighted in blue
    void setNamesToBeInBlue(List<String> namesToBeInBlue) {
        // The list is copied, so later changes to the caller's list do not affect highlighting.
        // A null list (no words in blue) stays null.
        this.namesToBeInBlue = namesToBeInBlue == null ? null : new ArrayList<>(namesToBeInBlue);
    }

    // Setter for special listeners on items
    public void setSpecialListenersOnItemsList(Map<T, OnItemClickListenerULIB<T>> specialListenersOnItemsList) {
        this.specialListenersOnItemsList = specialListenersOnItemsList;
    }

    // Setter for the select item click listener
    void setOnItemClickListenerULIBSelect(OnItemClickListenerULIB<T> onItemClickListenerULIBSelect) {
        this.onItemClickListenerULIBSelect = onItemClickListenerULIBSelect;
    }

    private int idStyleOfText; // Style for the text
}
