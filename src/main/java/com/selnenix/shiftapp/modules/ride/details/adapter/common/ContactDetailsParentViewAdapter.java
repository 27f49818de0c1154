/*
 * Lists a participant's parent contacts, showing for each the full name, a localized relation
 * label and the first contact number. Tapping a row reports the parent to the listener and then
 * dials that number if it is not blank. It reuses the ViewHolder class and item layout of
 * ContactDetailsRecyclerViewAdapter, looking up the three text views once per holder. Binding and
 * clicks both check the position against the current list size before reading from it.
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
import com.selnenix.shiftapp.model.response.ride_details.Contacts;
import com.selnenix.shiftapp.model.response.ride_details.Parents;
import com.selnenix.shiftapp.utils.CallHelperUtils;

import java.util.List;

public class ContactDetailsParentViewAdapter extends RecyclerView.Adapter<ContactDetailsRecyclerViewAdapter.ViewHolder> {
    private List<Parents> contacts;
    private Context mContext;
    private OnItemClickListener<Parents> onItemClickListener;

    public ContactDetailsParentViewAdapter(List<Parents> contacts, Context mContext, OnItemClickListener<Parents> onItemClickListener) {
        this.contacts = contacts;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ContactDetailsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_details_item, parent, false);
        ContactDetailsRecyclerViewAdapter.ViewHolder holder = new ContactDetailsRecyclerViewAdapter.ViewHolder(view);
        holder.nameText = view.findViewById(R.id.nameText);
        holder.roleText = view.findViewById(R.id.roleText);
        holder.numberText = view.findViewById(R.id.numberText);
        // The lambda reads the holder's position when tapped rather than when created, so recycled
        // holders report the row they currently show.
        view.setOnClickListener(v -> itemSelected(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(ContactDetailsRecyclerViewAdapter.ViewHolder holder, int position) {
        // Guards against a null list or a position past its end. Rows that fail the check keep
        // their previous contents.
        if (contacts != null && !contacts.isEmpty() && contacts.size() > position) {
            Parents contact = contacts.get(position);

            // Handle name
            holder.nameText.setVisibility(View.VISIBLE);
            // First and last name are joined with one space, so "First" and "Last" give "First
            // Last". A null part prints as null.
            String name = String.format("%s %s", contact.getFirstName(), contact.getLastName());
            holder.nameText.setText(name);

            // Handle role
            holder.roleText.setVisibility(View.VISIBLE);
            // The relation type supplies a string resource id, which is resolved through this
            // adapter's context.
            holder.roleText.setText(mContext.getResources().getString(contact.getRelativeType().getIdStringName()));

            // Handle number
            holder.numberText.setVisibility(View.VISIBLE);
            // Only the first entry of the contact list is shown, cast to Contacts.
            holder.numberText.setText(((Contacts) contact.getContacts().get(0)).getContact());

        }
    }

    private void itemSelected(ContactDetailsRecyclerViewAdapter.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (contacts != null && !contacts.isEmpty() && contacts.size() > position) {
            // The listener is told first. Dialing follows only when the first contact's number is
            // non-blank.
            onItemClickListener.onItemClick(contacts.get(position), position);

            String phone = ((Contacts) contacts.get(position).getContacts().get(0)).getContact();

            if (phone != null && !phone.trim().equals("")) {
                CallHelperUtils.getInstance();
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

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView roleText;
        TextView numberText;

        ViewHolder(View view) {
            super(view);
        }
    }
}
