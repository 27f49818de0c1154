/*
 * Caches the info label and the delete and edit icons of one schedule row in a section food plan,
 * for an adapter that fills the text and wires the icons through the getters.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;

public class SectionScheduleFoodPlanViewHolder extends RecyclerView.ViewHolder {
    private TextView tvScheduleInfo;
    private ImageView ivDelete;
    private ImageView ivEdit;

    /**
     * All three views are found once here, so a recycled row keeps its references between binds.
     */
    public SectionScheduleFoodPlanViewHolder(@NonNull View itemView) {
        super(itemView);
        tvScheduleInfo = (TextView) itemView.findViewById(R.id.tv_item_info);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
    }


    public TextView getTvScheduleInfo() {
        return tvScheduleInfo;
    }

    public ImageView getIvDelete() {
        return ivDelete;
    }

    public ImageView getIvEdit() {
        return ivEdit;
    }
}
