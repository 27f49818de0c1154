package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.R;
import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.adapters_lib.OnItemClickListenerULIB;
import com.example.shiftuilib.helpers_lib.FilterListTextWatcherULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A view to filter a list of items and select a single item.
 * <p>
 * Make layout with the following attributes:
 * app:arr_items_to_be_blue_find - this is a attribute reference for a string resource. put a string array with a blue words in a drop down list. can be without
 *
 * @param <T> The Entity T
 */
public class FindSelectItemCustomViewULIB<T extends iItemToBeFilteredULIB> extends ConstraintLayout {

    private RecyclerView rvList;
    private TitleEditTextULIB editTextFilter;
    private List<T> listItems;
    private GeneralAdapterULIB<T, FindSelectItemViewHolderULIB<T>> adapter;
    private OnItemClickListenerULIB<T> onSelectedItemClickListener;
    private Map<T, OnItemClickListenerULIB<T>> specialListenersOnItemsList;
    private FindSelectItemViewHolderULIB<T> holderULIB;
    private final List<FindSelectItemViewHolderULIB<T>> holdersULIB = new ArrayList<>();
    private FilterListTextWatcherULIB<T> textWatcherULIB;
    private List<String> listToBeBlue;
    private Integer idStyleTvDropDown;
    private int idColorDivider;
    private int idColorEt;
    private int idColorTitle;
    private String textEt, textTitle, hintEt;


    /**
     * Instantiates a new find and select item view.
     *
     * @param context the current context for the view.
     */
    public FindSelectItemCustomViewULIB(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new find and select item view.
     *
     * @param context the current context for the view.
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public FindSelectItemCustomViewULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new find and select item view.
     *
     * @param context      the current context for the view.
     * @param attrs        the attributes of the XML tag that is inflating the view.
     * @param defStyleAttr an attribute in the current theme that contains a reference to a style resource that supplies default values for the view.
     */
    public FindSelectItemCustomViewULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first, because inflate passes hintEt, textEt, textTitle and the
        // color ids to setData.
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    /**
     * Read attributes from XML.
     *
     * @param attrs        the attributes of the XML tag that is inflating the view.
     * @param defStyleAttr an attribute in the current theme that contains a reference to a style resource that supplies default values for the view.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.FindSelectItemCustomViewULIB, defStyleAttr, 0);
        String s = t.getString(R.styleable.FindSelectItemCustomViewULIB_et_find_text);
        if (s != null) textEt = s;
        s = t.getString(R.styleable.FindSelectItemCustomViewULIB_title_find);
        if (s != null) textTitle = s;
        s = t.getString(R.styleable.FindSelectItemCustomViewULIB_hint_et_find);
        if (s != null) hintEt = s;

        // Blue words from the array resource are stored lowercase, as the two setters below also
        // do.
        int rId = t.getResourceId(R.styleable.FindSelectItemCustomViewULIB_arr_items_to_be_blue_find, 0);
        if (rId > 0) {
            listToBeBlue = new ArrayList<>();
            for (String string : getContext().getResources().getStringArray(rId)) {
                listToBeBlue.add(string.toLowerCase());
            }
        }

        // When an attribute is absent, these fall back to the library's default colors and text
        // style.
        idColorDivider = t.getResourceId(R.styleable.FindSelectItemCustomViewULIB_divider_find_color, R.color.light_gray_CC);
        idColorEt = t.getResourceId(R.styleable.FindSelectItemCustomViewULIB_et_find_color, R.color.black);
        idColorTitle = t.getResourceId(R.styleable.FindSelectItemCustomViewULIB_title_find_color, R.color.light_gray_CC);
        idStyleTvDropDown = t.getResourceId(R.styleable.FindSelectItemCustomViewULIB_style_tv_item_find, R.style.UI_LIB_BaseTextViewBlack);
        t.recycle();

    }

    /**
     * Draws the view.
     *
     * @see ConstraintLayout
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * setVisibility: setVisibility(View.VISIBLE) or setVisibility(View.GONE).
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Inflates the layout, finds the views and sets up the adapter.
     */
    protected void inflate() {
        LayoutInflater.from(getContext()).inflate(getViewId(), this, true);

        editTextFilter = findViewById(R.id.et_find_select_item);
        rvList = findViewById(R.id.rv_find_select_item);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new GeneralAdapterULIB<>(new ArrayList<>(), (parent, viewType) -> {
            // holderULIB keeps the most recently created holder; holdersULIB keeps every created
            // holder, so the setters below push updates to all of them.
            holderULIB = new FindSelectItemViewHolderULIB<>(layoutInflater, parent, onSelectedItemClickListener, specialListenersOnItemsList, listToBeBlue, idStyleTvDropDown);
            holdersULIB.add(holderULIB);

            return holderULIB;
        });
        rvList.setAdapter(adapter);
        editTextFilter.setData(hintEt, textEt, textTitle, idColorEt, idColorTitle, idColorDivider);
        editTextFilter.setSingleLine(true);

    }

    /**
     * Return the view id to be inflated.
     *
     * @return the view id to be inflated.
     * @see GeneralAdapterULIB
     * @see R.layout#layout_find_select_items_view_ulib
     */
    protected int getViewId() {
        return R.layout.layout_find_select_items_view_ulib;
    }

    /**
     * Set names to be in blue from the entities
     *
     * @param itemsToBeBlue - names of the entities to be in blue
     */
    public void setNamesToBeInBlueObj(List<T> itemsToBeBlue) {
        // A null or empty list sets listToBeBlue to null, not to an empty list.
        if (itemsToBeBlue != null && !itemsToBeBlue.isEmpty()) {
            listToBeBlue = new ArrayList<>();
            for (T item : itemsToBeBlue) {
                // Each item's nameToShow() must be non-null.
                listToBeBlue.add(item.nameToShow().toLowerCase());
            }
        } else listToBeBlue = null;
        // As in setNamesToBeInBlue, the words are passed to the text watcher.
        if (textWatcherULIB != null)
            textWatcherULIB.setNotIncludeToFilterWorldsString(listToBeBlue);
        refreshNamesInBlueInAdapter();
        invalidate();
        requestLayout();
    }

    /**
     * Sets a special click listener for a specific item of the list
     *
     * @param item     - the item
     * @param listener - the class's interface listener
     */
    public void setSpecialClickListener(T item, OnItemClickListenerULIB<T> listener) {
        // listItems is null until setItemsToFilter runs, so that must be called first. Items not
        // in the list, as judged by equals, are ignored.
        if (!listItems.contains(item)) return;

        if (specialListenersOnItemsList == null) specialListenersOnItemsList = new HashMap<>();
        // Keys follow T's equals and hashCode. Setting a listener again for the same item replaces
        // the earlier one.
        specialListenersOnItemsList.put(item, listener);
        for (FindSelectItemViewHolderULIB<T> h : holdersULIB)
            h.setSpecialListenersOnItemsList(specialListenersOnItemsList);
        invalidate();
        requestLayout();
    }

    /**
     * Set of an onSelectedItemClickListener object, that implements OnItemClickListenerULIB. used for handling clicks from the RecyclerView
     *
     * @param listener - OnItemClickListenerULIB object
     */
    public void setOnSelectedItemClickListener(OnItemClickListenerULIB<T> listener) {
        // Holders created after this read the field directly; existing holders are updated
        // through holdersULIB.
        onSelectedItemClickListener = listener;
        for (FindSelectItemViewHolderULIB<T> h : holdersULIB)
            h.setOnItemClickListenerULIBSelect(listener);
        invalidate();
        requestLayout();
    }

    /**
     * Sets the names of the entities to be shown in blue.
     *
     * @param items Nullable list of the names of the entities to be shown in blue
     */
    public void setNamesToBeInBlue(List<String> items) {
        if (items != null && !items.isEmpty()) {
            listToBeBlue = new ArrayList<>();
            for (String item : items) {
                listToBeBlue.add(item.toLowerCase());
            }
        } else listToBeBlue = null;
        // The watcher receives the new lowercase list, or null, in place of the list it was built
        // with.
        if (textWatcherULIB != null)
            textWatcherULIB.setNotIncludeToFilterWorldsString(listToBeBlue);
        refreshNamesInBlueInAdapter();
        invalidate();
        requestLayout();
    }

    /**
     * Sets the names to be filtered
     *
     * @param listItems Items list of type T, your model for a list
     * @see FilterListTextWatcherULIB
     */
    public void setItemsToFilter(List<T> listItems) {
        // The list is copied so later changes to the caller's list do not reach the adapter or the
        // watcher. listItems must be non-null.
        this.listItems = new ArrayList<>(listItems);
        if (adapter != null) adapter.setItems(this.listItems);
        // The watcher takes listToBeBlue as it is now. Later changes reach it only through
        // setNamesToBeInBlue.
        textWatcherULIB = new FilterListTextWatcherULIB<>(this.listItems, adapter, listToBeBlue);
        editTextFilter.addTextChangedListener(textWatcherULIB);
        invalidate();
        requestLayout();
    }

    /*
            pass the words to be in blue to the view holder
     */
    private void refreshNamesInBlueInAdapter() {
        for (FindSelectItemViewHolderULIB<T> h : holdersULIB)
            h.setNamesToBeInBlue(listToBeBlue);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Set drawable end of the custom EditText.
     *
     * @param d - nullable drawable
     */
    public void setDrawableEnd(Integer d) {
        editTextFilter.setDrawableEnd(d);
        invalidate();
        requestLayout();
    }

    /**
     * Set hint of the custom Edit Text
     *
     * @param hint - hint for the custom edit text
     */
    public void setHintEt(String hint) {
        hintEt = hint;
        editTextFilter.setHint(hintEt);
        invalidate();
        requestLayout();
    }

    /**
     * Set title of the custom Edit Text
     *
     * @param title - title for the custom edit text
     */
    public void setEtTitle(String title) {
        textTitle = title;
        editTextFilter.setTitle(textTitle);
        invalidate();
        requestLayout();
    }

    /**
     * Set text to custom Edit Text
     *
     * @param text reference to the text
     */
    public void setTextToEt(String text) {
        textEt = text;
        editTextFilter.setTextEt(textEt);
        invalidate();
        requestLayout();
    }


    @Override
    public void setTextAlignment(int textAlignment) {

        // Only the inner edit text is aligned; super.setTextAlignment is not called.
        editTextFilter.setTextAlignment(textAlignment);
        invalidate();
        requestLayout();
    }
}
