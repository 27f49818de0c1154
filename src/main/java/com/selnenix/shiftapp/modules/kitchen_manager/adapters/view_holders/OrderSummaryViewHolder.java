/*
 * Holds the week label, the dates label and the export container of one order summary row. The
 * adapter fills the labels and wires the export control through the getters.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;

public class OrderSummaryViewHolder extends RecyclerView.ViewHolder {
    private TextView tvWeek;
    private TextView tvDates;
    private LinearLayout lExportExcel;


    public OrderSummaryViewHolder(@NonNull View itemView) {
        super(itemView);
        tvWeek = (TextView) itemView.findViewById(R.id.tv_week);
        tvDates = (TextView) itemView.findViewById(R.id.tv_dates);
        // The export control is cast to LinearLayout, so construction throws a ClassCastException
        // if the view with that id is of another type.
        lExportExcel = (LinearLayout) itemView.findViewById(R.id.l_export_excel);
    }

    public TextView getTvWeek() {
        return tvWeek;
    }

    public TextView getTvDates() {
        return tvDates;
    }

    public LinearLayout getlExportExcel() {
        return lExportExcel;
    }
}
