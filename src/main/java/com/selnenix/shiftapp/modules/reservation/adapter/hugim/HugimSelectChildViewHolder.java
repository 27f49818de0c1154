/*
 * Shows one child's name in a list row and reports taps on the whole row to the given listener
 * with the child and its position. The name is bold when the child's id equals the member id in
 * the user info stored through SPManager.
 */
package com.selnenix.shiftapp.modules.reservation.adapter.hugim;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralViewHolder;
import com.selnenix.shiftapp.general.SPManager;

/**
 * The type parameter named Children is unused and hides the model class of the same name, so the
 * model is written with its full package.
 */
public class HugimSelectChildViewHolder<Children> extends GeneralViewHolder<com.selnenix.shiftapp.model.response.user_info.Children> {


    private TextView txtName;

    private OnItemClickListenerULIB<com.selnenix.shiftapp.model.response.user_info.Children> onItemClickListener;

    public HugimSelectChildViewHolder(LayoutInflater inflater, ViewGroup parent, int itemLayoutRes,
                                      @NonNull OnItemClickListenerULIB<com.selnenix.shiftapp.model.response.user_info.Children> onItemClickListener) {
        super(inflater, parent, itemLayoutRes);

        this.onItemClickListener = onItemClickListener;

        txtName = (TextView) itemView.findViewById(R.id.tv_item);

    }

    @Override
    public void bind(com.selnenix.shiftapp.model.response.user_info.Children data, int position) {

        txtName.setText(data.getName());

        // Both branches set the typeface because a recycled holder keeps the previous row's style.
        if (data.getId() == SPManager.getInstance(itemView.getContext()).getUserInfo().getMemberInfo().getMemberId())
            txtName.setTypeface(Typeface.DEFAULT_BOLD);
        else
            txtName.setTypeface(Typeface.DEFAULT);

        // The listener is set again on every bind so it carries this row's data and position.
        itemView.setOnClickListener(v -> onItemClickListener.onItemClick(data, position));
    }
}
