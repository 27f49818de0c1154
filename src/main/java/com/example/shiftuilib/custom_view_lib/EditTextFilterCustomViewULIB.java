package com.example.shiftuilib.custom_view_lib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.example.shiftuilib.helpers_lib.FilterListTextWatcherULIB;
import com.example.shiftuilib.helpers_lib.KeyboardUtilsULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.example.shiftuilib.helpers_lib.iOnSelectedValueULIB;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A custom view that represents a filter in a list, using a drop down edit text
 * This view has a title and opens a drop down list that is filtered by the text written in its edit text.
 *
 * @param <T>: your model class, that implements iItemToBeFilteredULIB interface from helpers package. for a searching of the specific words
 */
public class EditTextFilterCustomViewULIB<T extends iItemToBeFilteredULIB> extends LinearLayout {
    /**
     * An{@link com.example.shiftuilib.adapters_lib.GeneralAdapterULIB} for the drop down List-
     */
    private GeneralAdapterULIB<T, DropDownViewHolderULIB<T>> adapter;

    /**
     * A nullable list of words that written in a blue color in a drop down list
     */
    private List<String> listWordsInBlue;

    /**
     * A drop down dialog
     */
    private Dialog dialogDropDown;

    /**
     * A recyclerView forDialog drop down list
     */
    private RecyclerView recyclerViewDropDown;

    /**
     * An edit text for search in the drop down list
     */
    private EditText etFilter;

    /**
     * A title Description Text View of the main view - drop down edit text
     */
    private TitleDescriptionTextViewULIB titleDescriptionTextViewULIB;

    /**
     * A title text view linked with the etFilter
     */
    private TextView titleTv;

    /**
     * Selected item
     */
    private T selectedItem;

    /**
     * A nullable resource id of the drawable end of the main view - custom TDTV
     */
    private Integer drawableEnd;

    /**
     * The title of the etFilter
     */
    private String titleText;

    /**
     * A hint of the et for the search input
     */
    private String hintEt;

    /**
     * A nullable resource id of a background of the drop down list
     */
    private Integer backgroundDropDown;

    /**
     * A nullable resource id of a background of the edit text in the drop down list
     */
    private Integer backgroundEt;

    /**
     * A nullable resource id of a background of the edit text in the drop down list WHEN THE LIST IS OPEN
     */
    private Integer backgroundEtOpen;

    /**
     * An id of the style for a drop down texts of an item
     */
    private int idStyleTvDropDown;

    /**
     * A text watcher used in the etFilter of the drop down list
     */
    private FilterListTextWatcherULIB<T> filterListTextWatcherULIB;

    /**
     * A string name for adding a item in the drop down list
     */
    private String nameItemAdd;

    /**
     * A listener passed to the drop down items for the add item
     */
    private OnItemClickListenerULIB<T> onItemClickListenerULIBAdd;

    /**
     * A nullable on select value value for notifying, that the value has been changed
     */
    private iOnSelectedValueULIB onSelectValue;
    /**
     * A view that ScrollView,that contains this view. Needed for focusing on view, when user clicks
     */
    private ScrollView scrollView;


    public EditTextFilterCustomViewULIB(Context context) {
        this(context, null);
    }

    public EditTextFilterCustomViewULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextFilterCustomViewULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run before inflate, because inflate and initDialog read drawableEnd,
        // hintEt, titleText and the background ids it fills in.
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    /**
     * Reads the attributes from the XML file.
     *
     * @param attrs        the attributes of the view
     * @param defStyleAttr the default style attribute
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled once all values are read; nothing may read it after
        // recycle().
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextFilterCustomViewULIB, defStyleAttr, 0);

        String title = t.getString(R.styleable.EditTextFilterCustomViewULIB_title_et);
        if (title != null) titleText = title;

        title = t.getString(R.styleable.EditTextFilterCustomViewULIB_search_hint);
        if (title != null) hintEt = title;

        int rId = t.getResourceId(R.styleable.EditTextFilterCustomViewULIB_drop_down_icon, 0);
        // getResourceId returns 0 when the attribute is absent, so these Integer fields stay null
        // and the matching setters below are skipped.
        if (rId > 0) drawableEnd = rId;

        rId = t.getResourceId(R.styleable.EditTextFilterCustomViewULIB_drop_down_background, 0);
        if (rId > 0) backgroundDropDown = rId;

        rId = t.getResourceId(R.styleable.EditTextFilterCustomViewULIB_search_background, 0);
        if (rId > 0) backgroundEt = rId;

        rId = t.getResourceId(R.styleable.EditTextFilterCustomViewULIB_search_background_opened_drop_down, 0);
        if (rId > 0) backgroundEtOpen = rId;

        rId = t.getResourceId(R.styleable.EditTextFilterCustomViewULIB_drop_down_text_style, 0);
        // When no style is given, idStyleTvDropDown keeps its default of 0 and that value is
        // passed to the drop down view holders.
        if (rId > 0) idStyleTvDropDown = rId;


        t.recycle();
    }

    protected void inflate() {
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);
        titleDescriptionTextViewULIB = findViewById(R.id.tdv_filter_et);
        titleDescriptionTextViewULIB.setBaseStyleData();

        titleDescriptionTextViewULIB.setDrawableEnd(drawableEnd);
        // The dialog must exist before the click listener below is attached, since the listener
        // reads dialogDropDown.isShowing().
        initDialog();

        // enableView(true) installs this same toggle listener again, and setOnClickListener
        // replaces it.
        titleDescriptionTextViewULIB.setOnClick(tvClickListener());


    }

    protected int getViewId() {
        return R.layout.layout_filter_edit_text;
    }

    /**
     * Initializes the drop down list dialog, sets up the adapter, edit text, and other UI elements.
     */
    private void initDialog() {
        try {
            // Initialize the dialog.
            dialogDropDown = new Dialog(getContext());
            dialogDropDown.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDropDown.setCanceledOnTouchOutside(true);
            dialogDropDown.setCancelable(true);

            dialogDropDown.setContentView(R.layout.layout_drop_down_et_filter_view);

            // Initialize the layout inflater.
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Create an adapter for the drop down list.
            adapter = new GeneralAdapterULIB<>(new ArrayList<>(),
                    (parent, viewType) -> new DropDownViewHolderULIB<>(layoutInflater, parent,
                            (value, position) -> {
                                // This runs only on an item click, after initDialog has assigned
                                // etFilter, so the forward reference is fine.
                                etFilter.setText(value.nameToShow());
                                titleDescriptionTextViewULIB.setDescription(value.nameToShow());
                                // The callback fires on every pick, even when the current item is
                                // picked again, and runs after selectedItem is updated, so
                                // getSelectedItem() returns the picked item during the
                                // callback.
                                // Rows are rebound only when the selection actually changes.
                                if (selectedItem != value) {
                                    selectedItem = value;
                                    adapter.notifyDataSetChanged();
                                }
                                selectValue();

                                etFilter.clearFocus();
                                KeyboardUtilsULIB.hideSoftKeyboard(etFilter, etFilter.getContext());
                                // Closing here goes through showDropDown(false), so the edit text
                                // background is restored.
                                showDropDown(false);

                            }, onItemClickListenerULIBAdd, listWordsInBlue, nameItemAdd, idStyleTvDropDown));

            // Set the adapter for the recyclerView.
            recyclerViewDropDown = dialogDropDown.findViewById(R.id.rv_entities_drop_down_et_filter);
            // onItemClickListenerULIBAdd, listWordsInBlue, nameItemAdd and idStyleTvDropDown are
            // read from the fields each time a holder is created, so setters called later reach
            // only holders created after them.
            recyclerViewDropDown.setAdapter(adapter);

            // Set the background of the recyclerView if needed.
            if (backgroundDropDown != null) {
                recyclerViewDropDown.setBackground(ContextCompat.getDrawable(getContext(), backgroundDropDown));
            }

            // Initialize the edit text in the dialog.
            etFilter = dialogDropDown.findViewById(R.id.et_find);
            // hintEt is null when neither the attribute nor setHint supplied one.
            etFilter.setHint(hintEt);

            // Add a drawable end to the edit text if needed.
            if (drawableEnd != null) {
                LayoutUtilsULIB.setDrawableEndTvEt(getContext(), drawableEnd, etFilter);
            }

            // Initialize the title text view in the dialog.
            titleTv = dialogDropDown.findViewById(R.id.tv_description);
            titleTv.setText(titleText);

            // Make the edit text focusable.
            etFilter.setFocusable(true);
            // Set the background of the edit text if needed.
            if (backgroundEt != null) {
                etFilter.setBackground(ContextCompat.getDrawable(getContext(), backgroundEt));
            }
            // Notify the adapter of changes in the dataset.
            etFilter.setOnFocusChangeListener((view, b) -> {
                // Every focus change, gained or lost, rebinds all rows.
                adapter.notifyDataSetChanged();
            });

            // if it is already said value, set it in the et
            if (selectedItem != null) {
                etFilter.setText(selectedItem.nameToShow());
            }

            // This must run after titleTv is assigned, because the margin is measured at the
            // title's text size. The same value is subtracted in setDialogSize so the pushed-down
            // edit text lines up with the main view.
            LayoutUtilsULIB.setMargins(etFilter, 0, geHeightOfMarginForEt(), 0, 0);

            // Set the dialog window properties.
            Objects.requireNonNull(dialogDropDown.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialogDropDown.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogDropDown.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // Add a touch listener to the dialog to clear the edit text focus.
            dialogDropDown.getWindow().getDecorView().setOnTouchListener((view, motionEvent) -> {
                etFilter.clearFocus();
                view.performClick();
                // Returning false leaves the touch unconsumed, so normal dialog handling such as
                // cancel on outside touch still happens.
                return false;
            });
        } catch (NullPointerException e) {
            // Any missing view id ends initialisation here, leaving later fields null. The null
            // checks in initList depend on this.
            e.printStackTrace();
        }
    }


    /**
     * Sets the size and position of the drop down list dialog.
     */
    private void setDialogSize() {
        // Get the window attributes of the dialog.
        WindowManager.LayoutParams layoutParams = dialogDropDown.getWindow().getAttributes();
        // Set the gravity of the window to the top and left.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // Get the location of the titleDescriptionTextViewULIB on the screen.
        int[] viewLocation = new int[2];
        titleDescriptionTextViewULIB.getLocationOnScreen(viewLocation);

        // Set the x and y position of the dialog window at the position of the titleDescriptionTextViewULIB.
        layoutParams.x = viewLocation[0];
        // The dialog is raised by the edit text's top margin so the edit text covers the main
        // view. For example, with the view at screen y 400 and a margin of 30, y = 400 - 30 + 2 =
        // 372.
        layoutParams.y = viewLocation[1] - geHeightOfMarginForEt() + 2;
        // Apply the new window attributes to the dialog.
        dialogDropDown.getWindow().setAttributes(layoutParams);

        // Set the width of the dialog window to match the width of the titleDescriptionTextViewULIB.
        int width = titleDescriptionTextViewULIB.getWidth();
        // The dialog takes the main view's width, which is 0 if the view has not been laid out
        // yet.
        dialogDropDown.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // Allow the window to be dismissed if the user touches outside of it.
        dialogDropDown.setCanceledOnTouchOutside(true);

    }

    /**
     * Initializes the list of items to be displayed in the drop down list.
     *
     * @param items         The items to be shown and filtered in the drop down list
     * @param wordsBlueList Words that will be in blue here
     * @param addNameItem   A name for the add item
     */
    public void initList(List<T> items, List<String> wordsBlueList, String addNameItem) {
        // If initDialog failed, the items are dropped without notice.
        if (adapter != null && etFilter != null) {
            adapter.setItems(items);
            // The watcher is created here but attached to etFilter only when the drop down opens.
            etFilter.removeTextChangedListener(filterListTextWatcherULIB);
            filterListTextWatcherULIB = new FilterListTextWatcherULIB<>(items, adapter);
            filterListTextWatcherULIB.setNotIncludeToFilterWorlds(items);
        }
        // These two values reach only view holders created after this call.
        nameItemAdd = addNameItem;
        // The words are copied, so later changes to the caller's list have no effect. A null list
        // stays null.
        if (wordsBlueList == null) listWordsInBlue = null;
        else listWordsInBlue = new ArrayList<>(wordsBlueList);

    }

    /**
     * Initializes the list of items - overload with the items only
     *
     * @param items The items to be shown and filtered in the drop down list
     */
    public void initList(List<T> items) {
        if (adapter != null && etFilter != null) {
            adapter.setItems(items);
            // This overload leaves nameItemAdd and listWordsInBlue unchanged and does not call
            // setNotIncludeToFilterWorlds.
            etFilter.removeTextChangedListener(filterListTextWatcherULIB);
            filterListTextWatcherULIB = new FilterListTextWatcherULIB<>(items, adapter);
        }
    }

    /**
     * Sets the selected item.
     *
     * @param value The new selected item.
     */
    public void setSelectedItem(T value) {

        // value must be non-null. A name that is null, empty or exactly one space clears the
        // selection instead of setting it.
        if (checkString(value.nameToShow())) {
            selectedItem = value;
            etFilter.setText(value.nameToShow());
            titleDescriptionTextViewULIB.setDescription(value.nameToShow());
        }
        else{
            selectedItem = null;
            etFilter.setText("");
            titleDescriptionTextViewULIB.setDescription("");
        }
        adapter.notifyDataSetChanged();
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void clearFocus() {
        // Only the edit text loses focus; super.clearFocus() is not called for this view.
        etFilter.clearFocus();
    }

    /**
     * Focus on the view based on its position on the Y-axis.
     *
     * @param y The Y position of the view
     */
    private void focusOnView(int y) {
        if (scrollView != null) {

            // Posting defers the scroll until pending layout has run.
            scrollView.post(() -> scrollView.scrollTo(0, y));
        }
    }

    /**
     * <p>
     * Shows or hides the drop down dialog based on the passed boolean value.
     * </p>
     *
     * @param showDropDown A boolean value that indicates whether to show or hide the view
     */
    private void showDropDown(boolean showDropDown) {
        // Check if the view should be shown or hidden
        if (showDropDown) {
            // Set the focus to the edit text of the drop down
            etFilter.requestFocus();
            // Set the size of the dropdown menu
            setDialogSize();

            // Focus on the view
            if (scrollView != null) {
                Rect viewRect = new Rect();
                scrollView.offsetDescendantRectToMyCoords(this, viewRect);
                focusOnView(viewRect.top);
            }

            // Set the background of the edit text for the opened drop down
            if (backgroundEtOpen != null) {
                // This background stays until showDropDown(false) restores backgroundEt.
                etFilter.setBackground(ContextCompat.getDrawable(getContext(), backgroundEtOpen));
            }

            // Show the dropdown menu
            dialogDropDown.show();
            // The text is cleared after the dialog is shown and before this call adds the watcher,
            // so the list opens unfiltered.
            etFilter.setText(""); // clear the text on open
            if (filterListTextWatcherULIB != null) {
                etFilter.removeTextChangedListener(filterListTextWatcherULIB);
                etFilter.addTextChangedListener(filterListTextWatcherULIB);
            }
        } else {
            // Hide the soft keyboard
            KeyboardUtilsULIB.hideSoftKeyboard(etFilter, etFilter.getContext());

            // The selected name is written back with the watcher detached, so writing it does not
            // filter the list.
            setSelectedTextSelectedItemName();
            // Clear the focus
            etFilter.clearFocus();
            // Set the background of the edit text back
            if (backgroundEt != null) {
                etFilter.setBackground(ContextCompat.getDrawable(getContext(), backgroundEt));
            }

            // Dismiss the dropdown menu
            dialogDropDown.dismiss();
        }
    }

    /**
     * Sets the visibility of the drop down
     *
     * @param visible Boolean flag to set the visibility of the drop down
     */
    public void setVisibilityToDropDown(boolean visible) {
        // Unlike showDropDown, this does not position or size the dialog, change focus or
        // backgrounds, or attach the watcher.
        if (visible) dialogDropDown.show();
        else dialogDropDown.dismiss();
    }

    /**
     * Set the text in the filter edit text to the selected item's name or an empty string if no item is selected.
     */
    public void setSelectedTextSelectedItemName() {
        try {
            if (selectedItem == null) {
                // With no selection the watcher stays attached.
                etFilter.setText("");
            } else {
                // The empty text still reaches the watcher before it is detached, and only then is
                // the name written.
                etFilter.setText("");
                etFilter.removeTextChangedListener(filterListTextWatcherULIB);
                etFilter.setText(selectedItem.nameToShow());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the click listener for the view.
     *
     * @param listener The listener to be set.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Set the click listener for the titleDescriptionTextViewULIB.
        titleDescriptionTextViewULIB.setOnClick(listener);
    }

    /**
     * Set the focusable property of the view.
     *
     * @param focusable True to make the view focusable, false otherwise.
     */
    @Override
    public void setFocusable(boolean focusable) {
        // Set the focusable property of the etFilter.
        etFilter.setFocusable(focusable);
    }

    /**
     * Returns an OnClickListener that toggles the visibility of a dropdown menu and notifies the adapter of any data changes.
     *
     * @return The OnClickListener to be used as the onClick method for a view.
     */
    private OnClickListener tvClickListener() {

        return (View view) -> {

            // Toggle the visibility of the dropdown dialog
            showDropDown(!dialogDropDown.isShowing());
           // Rows are rebound after every toggle, whether the dialog opened or closed.
           adapter.notifyDataSetChanged();
        };
    }

    /**
     * Enables or disables the view
     *
     * @param enable enable or disable the view
     */
    public void enableView(boolean enable) {
        // Set the alpha of the main view based on enable parameter
        titleDescriptionTextViewULIB.setAlpha(enable ? 1f : 0.4f);

        // Set the click listener for the view
        if (enable) {
            titleDescriptionTextViewULIB.setOnClick(tvClickListener());
        } else {
            // A disabled view keeps a no-op listener, so clicks do nothing.
            titleDescriptionTextViewULIB.setOnClick(view -> {

            });
        }
        // Enabling and disabling both clear the selection and show the hint as the description.
        // The edit text content is left as it is.
        titleDescriptionTextViewULIB.setDescription(hintEt);
        selectedItem = null;
    }

    /**
     * Checks if a string is not null, not empty, and not a space character.
     *
     * @param s The string to check.
     * @return True if the string is not null, not empty, and not a space character, false otherwise.
     */
    private boolean checkString(String s) {
        // Only a single space counts as blank. For example, "  " with two spaces passes the check.
        return s != null && !s.isEmpty() && !s.equals(" ");
    }

    /**
     * Selects a value by calling the onChangeSelectedValue method on the onSelectValue object if it exists.
     */
    private void selectValue() {
        if (onSelectValue != null) onSelectValue.onChangeSelectedValue();
    }

    /**
     * Sets the ScrollView object for the EditTextFilter
     *
     * @param scrollView ScrollView object to be set
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Sets the iOnSelectedValue object for the EditTextFilter
     *
     * @param onSelectValue iOnSelectedValue object to be set
     */
    public void setOnSelectValue(iOnSelectedValueULIB onSelectValue) {
        this.onSelectValue = onSelectValue;
    }

    /**
     * Sets the OnItemClickListenerULIB object for the EditTextFilter
     *
     * @param onItemClickListenerULIBAdd OnItemClickListenerULIB object to be set
     */
    public void setOnItemClickListenerULIBAdd(OnItemClickListenerULIB<T> onItemClickListenerULIBAdd) {
        this.onItemClickListenerULIBAdd = onItemClickListenerULIBAdd;
    }

    /**
     * Returns the height of the margin for the EditTextFilter
     *
     * @return Height of the margin for the EditTextFilter
     */
    private int geHeightOfMarginForEt() {
        // This returns the pixel height of a fixed sample string in the default typeface at the
        // title's text size. It is used as the edit text's top margin and as the dialog's upward
        // offset.
        Paint textPaint = new Paint();
        Rect textBounds = new Rect();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(titleTv.getTextSize());
        textPaint.getTextBounds("Titlw", 0, 5, textBounds);
        return textBounds.height();
    }

    /**
     * Set a title to this view of the EditTextFilter (both the title in the drop down and the title of the main TitleDescriptionTextViewULIB)
     *
     * @param title title that will appear from outside
     */
    public void setTitle(String title) {
        titleText = title;
        // titleTv is null if initDialog failed before assigning it.
        titleTv.setText(titleText);
        titleDescriptionTextViewULIB.setTitle(titleText);
        invalidate();
        requestLayout();
    }

    /**
     * Set a Hint of the editText
     *
     * @param hint hint of the edit text that will appear
     */
    public void setHint(String hint) {
        hintEt = hint;
        etFilter.setHint(hintEt);
        invalidate();
        requestLayout();
    }

    @Override
    public void setTextAlignment(int textAlignment) {

        // Only the edit text is aligned; super.setTextAlignment is not called.
        etFilter.setTextAlignment(textAlignment);
        invalidate();
        requestLayout();
    }
}
