/*
 * Decides how to reach a ride participant by phone. With a single usable number it dials directly
 * through CallHelperUtils; otherwise it builds a contacts dialog, which also gets a
 * parent-contacts list when the additional-contacts entry point is used. Both dialog paths use
 * getDialogSeveralContacts for window setup and initDialogSevContactsCommonData for the close
 * button, subtitle and primary list, then add their own parts before show(). The static
 * contactIsEmpty check is also used by view holders to decide whether a call button is visible.
 */
package com.selnenix.shiftapp.modules.ride.details.adapter.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.response.ride_details.Contacts;
import com.selnenix.shiftapp.model.response.ride_details.Parents;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.ContactDetailsParentViewAdapter;
import com.selnenix.shiftapp.modules.ride.details.adapter.common.ContactDetailsRecyclerViewAdapter;
import com.selnenix.shiftapp.utils.CallHelperUtils;

import java.util.List;
import java.util.Objects;

public class ParticipantCallUtils {

    /**
     * Single shared instance, created by getInstance on first use and returned on every later
     * call; the class keeps no other state.
     */
    private static ParticipantCallUtils callUtils;

    public static ParticipantCallUtils getInstance() {
        if (callUtils == null) {
            callUtils = new ParticipantCallUtils();
        }
        return callUtils;
    }

    private ParticipantCallUtils() {
    }

    /**
     * Treats null and an empty list alike, so callers can test a contacts list without a separate
     * null check.
     */
    public static boolean contactIsEmpty(List<Contacts> contacts) {
        return contacts == null || contacts.isEmpty();
    }

    /**
     * Exactly one contact is dialled at once. Any other size, including an empty list, goes to the
     * dialog, which hides its contact list when that list is empty.
     */
    public void callParticipant(final Context context, final List<Contacts> contacts,
                                final String subtitle, Common.RideParticipantType participant) {
        if (contacts.size() == 1) {
            String phone = contacts.get(0).getContact();
            // A null, empty or whitespace-only number is skipped silently: no call is placed and
            // no dialog is shown.
            if (phone != null && !phone.trim().equals("")) {
                CallHelperUtils.getInstance().Call(context, phone);
            }
        } else {
            showDialogCallSeveralParticipantContacts(context, contacts, subtitle, participant);
        }
    }

    /**
     * Example: with no primary contacts and one parent holding one number, that number is dialled.
     * With one primary contact and no parents, control falls through to callParticipant, which
     * dials it. Any mix of both lists, or several parent numbers, opens the two-list dialog.
     */
    public void callParticipantWithAdditionalContacts(final Context context, final List<Contacts> contacts,
                                                      final List<Parents> additionalContacts, final String subtitle,
                                                      Common.RideParticipantType participant) {
        boolean isContactsNotEmpty = !contactIsEmpty(contacts);
        // Enters the parent-aware branch when there are parent contacts or when there are no
        // primary contacts at all; only a non-empty primary list with no parents skips it.
        if ((additionalContacts != null && !additionalContacts.isEmpty()) || !isContactsNotEmpty) {
            if (!isContactsNotEmpty
                    && additionalContacts != null
                    && additionalContacts.size() == 1
                    && additionalContacts.get(0).getContacts().size() == 1) {
                String phone = additionalContacts.get(0).getContacts().get(0).getContact();
                if (phone != null && !phone.trim().equals("")) {
                    CallHelperUtils.getInstance().Call(context, phone);
                }
            } else {
                showDialogCallSeveralParticipantAdditionalContacts(context, contacts,
                        additionalContacts, subtitle, participant);
            }
        } else callParticipant(context, contacts, subtitle, participant);
    }

    private void showDialogCallSeveralParticipantContacts(
            Context context,
            List<Contacts> contacts,
            String subtitle, Common.RideParticipantType participant) {
        Dialog dialog = getDialogSeveralContacts(context);
        initDialogSevContactsCommonData(context, dialog, contacts, subtitle, participant);

        dialog.show();
    }

    private void showDialogCallSeveralParticipantAdditionalContacts(
            Context context,
            List<Contacts> contacts,
            List<Parents> additionalContacts,
            String subtitle, Common.RideParticipantType participant) {
        Dialog dialog = getDialogSeveralContacts(context);
        initDialogSevContactsCommonData(context, dialog, contacts, subtitle, participant);

        // The parent list appears only in this variant, and its adapter's item callback closes the
        // dialog.
        RecyclerView contactsList = dialog.findViewById(R.id.contactsListParents);
        contactsList.setNestedScrollingEnabled(false);
        contactsList.setAdapter(new ContactDetailsParentViewAdapter(additionalContacts, context,
                (contact, position) -> dialog.dismiss()));
        contactsList.setVisibility(View.VISIBLE);

        dialog.show();
    }

    private Dialog getDialogSeveralContacts(Context context) {
        // requestWindowFeature must run before setContentView, since Android rejects window
        // features once content is set. The dim behind is cleared and the background made
        // transparent, so only the layout's own drawing shows.
        final Dialog dialog = new Dialog(context, R.style.DialogMachParent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_contact_details);
        return dialog;
    }

    /**
     * Sets up the parts shared by both dialog variants: the close button, the subtitle and the
     * primary contact list. The primary list is set to GONE when it is null or empty, so it takes
     * no space.
     */
    private void initDialogSevContactsCommonData(Context context, Dialog dialog,
                                                 List<Contacts> contacts, String subtitle,
                                                 Common.RideParticipantType participant) {
        View dialogCloseBtn = dialog.findViewById(R.id.close_dialog_embed);
        dialogCloseBtn.setOnClickListener(v -> dialog.dismiss());
        RecyclerView contactList = dialog.findViewById(R.id.contactsList);
        contactList.setNestedScrollingEnabled(false);
        TextView subtitleText = (TextView) dialog.findViewById(R.id.subtitleText);
        subtitleText.setText(subtitle);
        if (!contactIsEmpty(contacts)) {
            contactList.setAdapter(new ContactDetailsRecyclerViewAdapter(
                    contacts,
                    participant,
                    subtitle,
                    context,
                    (contact, position) -> dialog.dismiss()));
            contactList.setVisibility(View.VISIBLE);
        } else {
            contactList.setVisibility(View.GONE);
        }

        // A back press or a touch outside the window dismisses the dialog, in addition to the
        // close button and the item callbacks.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }
}
