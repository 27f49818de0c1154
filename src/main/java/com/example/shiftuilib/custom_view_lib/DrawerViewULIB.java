/*
 * Shows a full-screen dialog holding a drawer panel with a title, an optional search field and a
 * RecyclerView of filterable items. Each setter stores its value in a field and applies it to a
 * view only once onCreateView has found that view; onCreateView then replays the stored values, so
 * callers may configure the dialog before or after it is shown. Touches on the root view go to one
 * gesture detector, where a tap dismisses and a fling resizes. Touches on the drawer panel go to
 * another detector, which only handles flings. An upward fling expands the panel to almost full
 * height and shows the search field, and a downward fling returns it to half height and hides the
 * search field.
 */
package com.example.shiftuilib.custom_view_lib;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.iGeneralAdapterULIB;
import com.example.shiftuilib.helpers_lib.FilterListTextWatcherULIB;
import com.example.shiftuilib.helpers_lib.KeyboardUtilsULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.util.ArrayList;
import java.util.List;

public class DrawerViewULIB<T extends iItemToBeFilteredULIB> extends DialogFragment {

    private ConstraintLayout layDrawer;
    private ConstraintLayout layoutContainer;
    private ImageView ivTitle;
    private ImageView ivExpand;
    private EditText etSearch;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvNoItems;
    private RecyclerView rvItems;

    /**
     * Colour fields use 0 to mean unset: each colour setter stores 0 but does not apply it, so the
     * layout's own colour stays.
     */
    private int clWindow;
    private int clTitle;
    private int clSearchHint;
    private int clSearchText;

    /**
     * A null drawable is stored but not applied by most setters; updateViewHeight falls back to
     * library drawables when drBackground or drBackgroundExpanded is null.
     */
    private Drawable drBackground;
    private Drawable drBackgroundExpanded;
    private Drawable drTitle;
    private Drawable drExpand;
    private Drawable drSearch;
    private Drawable drSearchBackground;

    private String titleText;
    private String subtitleText;
    private String noItemsText;
    private String hintSearchText;

    /**
     * Holds the current drawer state, which updateViewHeight compares against; onCreateView resets
     * it to false for each new view.
     */
    private boolean isExpanded;
    /**
     * When false, the search field is forced to GONE, and setVisibilityToSearch and
     * setVisibilityToSearchField ignore it.
     */
    private boolean isSearchPresent = true;

    private List<T> items;
    private iGeneralAdapterULIB<T> adapterULIB;

    /**
     * Bound to the main looper so the delayed keyboard hide in updateViewHeight runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's decor view so content is laid out under the status bar with
        // dark status icons; getActivity() must be non-null here.
        getActivity().getWindow().getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setStyle takes effect only if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogDrawer);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window's content is set, so it is called right after
        // the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Together with the next two calls, this makes the status bar transparent so the dialog's
        // own background shows behind it.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogDrawer;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the root view cover the screen, so taps
            // outside the drawer panel reach the root touch listener and dismiss the dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, so the
            // percent-height constraints are left untouched.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate view
        View view = inflater.inflate(R.layout.layout_drawer_view_ulib_dialog, container, false);

        // Find views
        layDrawer = view.findViewById(R.id.lay_drawer_ulib);
        layoutContainer = view.findViewById(R.id.container);
        rvItems = view.findViewById(R.id.rv_items_drawer_ulib);
        tvTitle = view.findViewById(R.id.tv_title_drawer_ulib);
        ivTitle = view.findViewById(R.id.iv_title_icon_drawer_ulib);
        ivExpand = view.findViewById(R.id.iv_expand_icon_drawer_ulib);
        etSearch = view.findViewById(R.id.et_search_drawer_ulib);
        tvSubTitle = view.findViewById(R.id.tv_subtitle_drawer_ulib);
        tvNoItems = view.findViewById(R.id.tv_no_items);

        // Each newly inflated view starts collapsed; without this, a recreated view could inherit
        // a stale true, and an upward fling would then return early and do nothing.
        isExpanded = false;

        final GestureDetectorCompat detectorCompatLayout = new
                GestureDetectorCompat(getContext(), new DrawerViewULIB.MyGestureLayoutListener());

        // Returning true consumes every event, including ACTION_DOWN; otherwise the later events
        // of the gesture would not be delivered, and the detector could not recognise taps or
        // flings.
        view.setOnTouchListener((v, event) -> {
            detectorCompatLayout.onTouchEvent(event);
            return true;
        });

        final GestureDetectorCompat detectorCompatTextView = new
                GestureDetectorCompat(getContext(), new DrawerViewULIB.MyGestureFlingListener());

        // The panel consumes its own touches, so taps inside it never reach the root listener and
        // never dismiss the dialog.
        layDrawer.setOnTouchListener((v, event) -> {
            detectorCompatTextView.onTouchEvent(event);
            return true;
        });

        /*
        Set properties
        */

        setClWindow(clWindow);
        // Re-applies the values stored before the views existed; zero colours and the null
        // drawables that setters skip leave the layout's defaults in place.
        setDrBackground(drBackground);
        setTitleText(titleText);
        setSubTitleText(subtitleText);
        setNoItemsText(noItemsText);
        setClTitle(clTitle);
        setDrTitle(drTitle);
        setHintSearchText(hintSearchText);
        setClSearchHint(clSearchHint);
        setClSearchText(clSearchText);
        setDrExpand(drExpand);
        // Guarded because setDrSearch(null) would clear any start drawable the layout gives the
        // search field.
        if (drSearch != null) {
            setDrSearch(drSearch);
        }
        setDrSearchBackground(drSearchBackground);
        isSearchPresent(isSearchPresent);
        // The adapter must be set before setItems, which only pushes items to an adapter and
        // attaches the filter watcher when adapterULIB is non-null.
        setAdapterULIB(adapterULIB);
        setItems(items);

        return view;
    }

    /**
     * Handles gestures on the root view, that is, the area outside the drawer panel.
     */
    class MyGestureLayoutListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Clearing the text fires any text watchers attached to etSearch before the dialog
            // goes away.
            etSearch.setText("");
            KeyboardUtilsULIB.hideSoftKeyboard(etSearch, etSearch.getContext());
            dismiss();
            return super.onSingleTapUp(e);
        }

        @Override // When user performs a fling gesture
        public boolean onFling(MotionEvent event1, MotionEvent event2, // Two motion points
                               float velocityX,    // Speed of fling on the X-axis (pixel per second)
                               float velocityY) {
            // Screen y grows downward, so a negative velocityY is an upward fling; for example,
            // velocityY = -1200 calls updateViewHeight(true) and expands the panel.
            updateViewHeight(velocityY < 0);
            return true;
        }

    }

    /**
     * Handles gestures on the drawer panel itself; it does not handle taps, so a tap inside the
     * panel does nothing.
     */
    class MyGestureFlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override // When user performs a fling gesture
        public boolean onFling(MotionEvent event1, MotionEvent event2, // Two motion points
                               float velocityX,    // Speed of fling on the X-axis (pixel per second)
                               float velocityY) {
            updateViewHeight(velocityY < 0);
            return true;
        }
    }

    /**
     * Returns early when the requested state equals the current one, so a second fling in the same
     * direction is ignored; for example, when collapsed, a downward fling passes false, which
     * matches and returns.
     */
    private void updateViewHeight(boolean isExpanded) {

        if (this.isExpanded == isExpanded)
            return;

        this.isExpanded = isExpanded;

        // Cloning the container's current constraints keeps every other constraint unchanged, so
        // only the panel's bottom link and height percentage are altered.
        ConstraintSet set = new ConstraintSet();
        set.clone(layoutContainer);

        if (isExpanded) {
            layDrawer.setBackground(drBackgroundExpanded != null ? drBackgroundExpanded : ContextCompat.getDrawable(layDrawer.getContext(), R.drawable.background_drawer_expanded_ulib));
            set.connect(layDrawer.getId(), ConstraintSet.BOTTOM, layoutContainer.getId(), ConstraintSet.BOTTOM, 0);
            // The expanded panel is pinned to the container bottom at 99.9% of its height, while
            // the collapsed panel uses 50%.
            set.constrainPercentHeight(layDrawer.getId(), 0.999f);
            setVisibilityToSearch(View.VISIBLE);
        } else {
            layDrawer.setBackground(drBackground != null ? drBackground : ContextCompat.getDrawable(layDrawer.getContext(), R.drawable.background_drawer_ulib));
            set.connect(layDrawer.getId(), ConstraintSet.BOTTOM, layoutContainer.getId(), ConstraintSet.BOTTOM, 0);
            set.constrainPercentHeight(layDrawer.getId(), 0.5f);
            setVisibilityToSearch(View.GONE);
            // The field is hidden when collapsed, so its focus is dropped as well.
            etSearch.clearFocus();
        }
        // beginDelayedTransition must come before applyTo so the constraint change is animated
        // instead of jumping.
        TransitionManager.beginDelayedTransition(layoutContainer);
        // Scrollbars fade out while collapsed and stay visible while expanded.
        rvItems.setScrollbarFadingEnabled(!isExpanded);
        set.applyTo(layoutContainer);
        // The keyboard is hidden 600 ms later, after the transition, in both directions.
        handler.postDelayed(() -> KeyboardUtilsULIB.hideSoftKeyboard(etSearch, etSearch.getContext()), 600);
    }

    /**
     * Has no null check, so it relies on being reached only from gesture callbacks after
     * onCreateView has found etSearch.
     */
    private void setVisibilityToSearch(int visibility) {
        if (isSearchPresent) {
            etSearch.setVisibility(visibility);
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setItems(List<T> items) {
        // The list is copied, so later changes to the caller's list do not reach the drawer; null
        // becomes an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        if (adapterULIB != null) {
            adapterULIB.setItems(this.items);
        }
        // Before onCreateView this attaches nothing because etSearch is null, and onCreateView
        // calls setItems again. Each call made after that adds a further watcher, and earlier
        // watchers stay attached.
        setEtTextChangeListener(this.items);
    }

    public void setListVisibility(int visibility) {
        if (rvItems != null) {
            rvItems.setVisibility(visibility);
        }
    }

    public List<T> getItems() {
        // Returns the adapter's list rather than the items field, and null when no adapter is set.
        return adapterULIB == null ? null : adapterULIB.getItems();
    }

    public void setAdapterULIB(iGeneralAdapterULIB<T> adapterULIB) throws ClassCastException {
        this.adapterULIB = adapterULIB;
        if (rvItems != null) {
            // The adapter must also be a RecyclerView.Adapter, or this cast throws
            // ClassCastException; a null adapter passes the cast.
            rvItems.setAdapter((RecyclerView.Adapter) adapterULIB);
        }
    }

    public void setEtTextChangeListener(List<T> items) {

        // Does nothing until both an adapter and the search field exist.
        if (adapterULIB == null ||
                etSearch == null) {
            return;
        }

        FilterListTextWatcherULIB filterListTextWatcherULIB =
                new FilterListTextWatcherULIB<>(items, adapterULIB);

        etSearch.addTextChangedListener(filterListTextWatcherULIB);
    }

    public int getClWindow() {
        return clWindow;
    }

    public void setClWindow(int clWindow) {
        this.clWindow = clWindow;
        // A value of 0 is stored but not applied, leaving the layout's own colour.
        if (layoutContainer != null && clWindow != 0) {
            layoutContainer.setBackgroundColor(clWindow);
        }
    }

    public int getClTitle() {
        return clTitle;
    }

    public void setClTitle(int clTitle) {
        this.clTitle = clTitle;
        if (tvTitle != null && clTitle != 0) {
            tvTitle.setTextColor(clTitle);
        }
    }

    public int getClSearchHint() {
        return clSearchHint;
    }

    public void setClSearchHint(int clSearchHint) {
        this.clSearchHint = clSearchHint;
        if (etSearch != null && clSearchHint != 0) {
            etSearch.setHintTextColor(clSearchHint);
        }
    }

    public int getClSearchText() {
        return clSearchText;
    }

    public void setClSearchText(int clSearchText) {
        this.clSearchText = clSearchText;
        if (etSearch != null && clSearchText != 0) {
            etSearch.setTextColor(clSearchText);
        }
    }

    public Drawable getDrBackground() {
        return drBackground;
    }

    public void setDrBackground(Drawable drBackground) {
        this.drBackground = drBackground;
        // A null background is stored but not applied, and collapsing then uses the library
        // default drawable.
        if (layDrawer != null && drBackground != null) {
            layDrawer.setBackground(drBackground);
        }
    }


    public Drawable getDrBackgroundExpanded() {
        return drBackgroundExpanded;
    }

    public void setDrBackgroundExpanded(Drawable drBackgroundExpanded) {
        // Null is ignored, so the previous value stays; this drawable is applied only when
        // updateViewHeight expands the panel.
        if (drBackgroundExpanded == null) {
            return;
        }
        this.drBackgroundExpanded = drBackgroundExpanded;
    }

    public Drawable getDrTitle() {
        return drTitle;
    }

    public void setDrTitle(Drawable drTitle) {
        this.drTitle = drTitle;
        if (ivTitle == null) {
            return;
        }
        // Unlike most drawable setters here, null is meaningful: it hides the title icon.
        if (drTitle == null) {
            ivTitle.setVisibility(View.GONE);
        } else {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageDrawable(drTitle);
        }
    }

    public Drawable getDrExpand() {
        return drExpand;
    }

    public void setDrExpand(Drawable drExpand) {
        // Null is ignored and the layout's expand icon stays.
        if (drExpand == null) {
            return;
        }
        this.drExpand = drExpand;
        if (ivExpand != null) {
            ivExpand.setImageDrawable(drExpand);
        }
    }

    public Drawable getDrSearch() {
        return drSearch;
    }

    public void setDrSearch(Drawable drSearch) {
        this.drSearch = drSearch;
        if (etSearch != null) {
            // Places the icon at the start side, which respects RTL layouts; null removes the
            // start drawable.
            etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(drSearch, null, null, null);
        }
    }

    public Drawable getDrSearchBackground() {
        return drSearchBackground;
    }

    public void setDrSearchBackground(Drawable drSearchBackground) {
        // Null is ignored and the layout's search background stays.
        if (drSearchBackground == null) {
            return;
        }
        this.drSearchBackground = drSearchBackground;
        if (etSearch != null) {
            etSearch.setBackground(drSearchBackground);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (tvTitle != null) {
            tvTitle.setText(titleText);
        }
    }

    public String getSubTitleText() {
        return subtitleText;
    }

    public void setSubTitleText(String subtitleText) {
        this.subtitleText = subtitleText;
        if (tvSubTitle != null) {
            tvSubTitle.setText(subtitleText);
        }
    }

    public String getNoItemsText() {
        return noItemsText;
    }

    public void setNoItemsText(String noItemsText) {
        this.noItemsText = noItemsText;
        if (tvNoItems != null) {
            tvNoItems.setText(noItemsText);
        }
    }

    public void setNoItemsVisibility(int visibility) {
        if (tvNoItems != null) {
            tvNoItems.setVisibility(visibility);
        }
    }

    public String getHintSearchText() {
        return hintSearchText;
    }

    public void setHintSearchText(String hintSearchText) {
        this.hintSearchText = hintSearchText;
        if (etSearch != null) {
            etSearch.setHint(hintSearchText);
        }
    }


    public String getSearchText() {
        // Requires the view to exist, because etSearch is null before onCreateView.
        return etSearch.getText().toString();
    }

    public void setSearchText(String text) {
        if (etSearch != null) {
            etSearch.setText(text);
        }
    }

    public void setVisibilityToSearchField(int visibility) {
        if (etSearch != null && isSearchPresent) {
            etSearch.setVisibility(visibility);
        }
    }

    public void isSearchPresent(boolean isSearchPresent) {
        this.isSearchPresent = isSearchPresent;
        // Passing false hides the field at once, but passing true does not show it again; its
        // visibility then follows expand and collapse.
        if (!isSearchPresent && etSearch != null) {
            etSearch.setVisibility(View.GONE);
        }
    }

}
