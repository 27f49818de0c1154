/*
 * Lists the phone numbers of one ride participant, labelling each row with the role's text and the
 * number. Tapping a row reports the contact to the listener and then dials the number when it is
 * not blank. Views are looked up once per holder in onCreateViewHolder and filled in
 * onBindViewHolder. Its ViewHolder is also used by ContactDetailsParentViewAdapter, which fills
 * the same three fields.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Contacts;
import com.selnenix.shiftapp.utils.CallHelperUtils;

import java.util.List;

public class ContactDetailsRecyclerViewAdapter extends RecyclerView.Adapter<ContactDetailsRecyclerViewAdapter.ViewHolder> {
    private List<Contacts> contacts;
    private String name;
    private Common.RideParticipantType role;
    private Context mContext;
    private OnItemClickListener<Contacts> onItemClickListener;

    public ContactDetailsRecyclerViewAdapter(List<Contacts> contacts, Common.RideParticipantType role, String name, Context mContext, OnItemClickListener<Contacts> onItemClickListener) {
        this.contacts = contacts;
        this.name = name;
        this.role = role;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_details_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.nameText = view.findViewById(R.id.nameText);
        holder.roleText = view.findViewById(R.id.roleText);
        holder.numberText = view.findViewById(R.id.numberText);
        // The position is read from the holder at tap time, so recycled holders report the row
        // they currently show.
        view.setOnClickListener(v -> itemSelected(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Skips binding for a null list or a position beyond its end.
        if (contacts != null && !contacts.isEmpty() && contacts.size() > position) {
            // Handle role
            holder.roleText.setVisibility(View.INVISIBLE);
            // Handle name
            holder.nameText.setVisibility(View.VISIBLE);
            // role.getValue() is used as a string resource id, resolved with the row view's own
            // context.
            holder.nameText.setText(holder.nameText.getContext().getString(role.getValue()));
            // Handle number
            String number = contacts.get(position).getContact();
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(number);
        }
    }

    private void itemSelected(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (contacts != null && !contacts.isEmpty() && contacts.size() > position) {
            // The listener receives the tapped contact before any call is placed.
            onItemClickListener.onItemClick(contacts.get(position), position);
            String phone = contacts.get(position).getContact();
            // trim makes whitespace-only numbers count as blank, so a value of a single space
            // dials nothing.
            if (phone != null && !phone.trim().equals("")) {
                CallHelperUtils.Call(mContext, phone);
            }
        }

    }

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        } else {
            return contacts.size();
        }
    }

    /**
     * Holder whose three fields are assigned directly by the adapters after inflating
     * contact_details_item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView roleText;
        TextView numberText;

        ViewHolder(View view) {
            super(view);
        }
    }
}
