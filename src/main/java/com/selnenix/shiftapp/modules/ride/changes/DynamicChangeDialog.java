/*
 * Shows a bottom sheet with a title, a search field and a list of filterable items, where some
 * names are drawn in blue, and reports a tapped item through the click listener. The setters must
 * run before the dialog is created, because onCreateDialog reads title, hint, list, blue names and
 * listener once in setData and passes them to ChangeListAdapter. When shown, the sheet fills the
 * display height and peeks at half of it. The search field is visible only while the sheet is
 * expanded, and hiding the sheet dismisses the fragment. Each keystroke filters listFindItems by a
 * case-insensitive substring match on nameToShow.
 */
package com.selnenix.shiftapp.modules.ride.changes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.modules.ride.changes.adapters.ChangeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicChangeDialog extends BottomSheetDialogFragment {

    private BottomSheetDialog dialog;
    /**
     * Records the last settled state, collapsed or expanded; it starts collapsed to match the
     * hidden search field at creation.
     */
    private int previousState = BottomSheetBehavior.STATE_COLLAPSED;

    private TextView tvTitle;
    private EditText etSearch;
    private RecyclerView rvItems;
    private ChangeListAdapter changeListAdapter;

    private String title = "";
    private String editTextHint = "";
    /**
     * Empty defaults let setData and the filter run even when a setter is never called.
     */
    private List<iItemToBeFilteredULIB> listFindItems = new ArrayList<>();
    private List<String> itemsToBeInBlue = new ArrayList<>();
    /**
     * Does nothing, so taps before setClickListener are ignored rather than hitting a null
     * listener.
     */
    private OnItemClickListener<iItemToBeFilteredULIB> clickListener = new OnItemClickListener<iItemToBeFilteredULIB>() {
        @Override
        public void onItemClick(iItemToBeFilteredULIB item, int position) {

        }
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEditTextHint(String editTextHint) {
        this.editTextHint = editTextHint;
    }

    /**
     * Stores the caller's list itself; the filter walks this same list on every text change.
     */
    public void setListFindItems(List<iItemToBeFilteredULIB> listFindItems) {
        this.listFindItems = listFindItems;
    }

    public void setItemsToBeInBlue(List<String> itemsToBeInBlue) {
        this.itemsToBeInBlue = itemsToBeInBlue;
    }

    public void setClickListener(OnItemClickListener<iItemToBeFilteredULIB> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The framework may recreate the fragment through this constructor, and values given to the
     * setters are then lost because they live only in fields.
     */
    public DynamicChangeDialog() {
    }

    public static DynamicChangeDialog newInstance() {
        return new DynamicChangeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content is set on the dialog itself, so the views below are looked up through
        // dialog.findViewById.
        dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
        dialog.setContentView(R.layout.layout_bottom_dialog_changes);
        dialog.setOnShowListener(dialogOnShowListener());

        tvTitle = dialog.findViewById(R.id.tv_title);
        etSearch = dialog.findViewById(R.id.et_search);
        rvItems = dialog.findViewById(R.id.rv_items);

        // The views must be found before setData and initSearch use them, and the search starts
        // hidden to match the collapsed start state.
        setData();
        initSearch();
        setSearchVisible(false);
        return dialog;
    }

    private DialogInterface.OnShowListener dialogOnShowListener() {
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // design_bottom_sheet is the Material container of the sheet, and its behavior is
                // reached here once the dialog is shown.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setBottomSheetCallback(bottomSheetCallback());
                initDialogSizes(bottomSheet, behavior);
            }
        };
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback() {
        return new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // previousState follows the state the sheet settles into, and search visibility
                // follows it.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        setSearchVisible(false);
                        previousState = BottomSheetBehavior.STATE_COLLAPSED;
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        setSearchVisible(true);
                        previousState = BottomSheetBehavior.STATE_EXPANDED;
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // Dragging the sheet fully down closes the fragment, so no invisible
                        // dialog stays behind.
                        DynamicChangeDialog.this.dismiss();
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * For example, on a display 2000 px high the sheet is 2000 px tall and peeks at 1000 px.
     */
    private void initDialogSizes(FrameLayout bottomSheet, BottomSheetBehavior behavior) {
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = getDisplayHeight();
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setPeekHeight(getDisplayHeight() / 2);
    }

    private int getDisplayHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Height in pixels of the default display, used both for the sheet and its peek height.
        return wm.getDefaultDisplay().getHeight();
    }

    private void setSearchVisible(boolean isVisible) {
        etSearch.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setData() {
        tvTitle.setText(title);
        etSearch.setHint(editTextHint);

        changeListAdapter = new ChangeListAdapter(getContext(), listFindItems, itemsToBeInBlue, clickListener);
        rvItems.setAdapter(changeListAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvItems.setLayoutManager(linearLayoutManager);
    }

    private void initSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty query puts back the full, unfiltered list.
                if (charSequence.length() == 0) {
                    changeListAdapter.setItems(listFindItems);
                } else {
                    // Builds a new list each time, so the source list is never changed; for
                    // example, the query "an" keeps "Dana" and "ANNA".
                    List<iItemToBeFilteredULIB> list = new ArrayList<>();
                    for (iItemToBeFilteredULIB item : listFindItems) {
                        if (item.nameToShow().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            list.add(item);
                        }
                    }
                    changeListAdapter.setItems(list);
                }
                // setItems only swaps the list, so the adapter must be told to redraw here.
                changeListAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
