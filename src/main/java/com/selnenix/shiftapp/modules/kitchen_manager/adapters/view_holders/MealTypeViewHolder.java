/*
 * Shows one meal type as a tappable row. It turns the type's name resource into text and forwards
 * taps, with the meal type and its bound position, to the listener supplied at construction.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shiftuilib.adapters_lib.GeneralViewHolderULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealType;

public class MealTypeViewHolder extends GeneralViewHolderULIB<MealType> {
    private TextView tvType;
    private OnItemClickListenerULIB<MealType> listenerChooseType;

    public MealTypeViewHolder(LayoutInflater inflater, ViewGroup parent, OnItemClickListenerULIB<MealType> listenerChooseType) {
        super(inflater, parent, R.layout.layout_meal_type_item);
        this.listenerChooseType = listenerChooseType;
        tvType = (TextView) itemView.findViewById(R.id.tv_type);
    }

    @Override
    public void bind(MealType mealType, int position) {
        tvType.setText(itemView.getContext().getResources().getString(mealType.getNameId()));
        tvType.setOnClickListener(v -> {
            listenerChooseType.onItemClick(mealType,position);
        });
    }
}
