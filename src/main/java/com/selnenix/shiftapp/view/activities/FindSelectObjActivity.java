/*
 * Full-screen picker that lets the user search a list of items and returns the chosen one to the
 * caller. Callers build the launch intent with newIntent (items, optional names to show in blue,
 * title attributes, header flag) and read the choice back with getObjFromIntentResult. On create,
 * setValuesFromResult reads the extras and orders the list with blue items first, in their
 * incoming order, then the rest sorted by name ignoring case. A tap sets RESULT_SET_DATA with the
 * item and finishes; back sets RESULT_CANCELLED.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import com.example.shiftuilib.custom_view_lib.FindSelectItemCustomViewULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.databinding.ActivityFindSelectObjBinding;
import com.selnenix.shiftapp.model.entities.FindObjAttr;
import com.selnenix.shiftapp.model.entities.ListFindObj;
import com.selnenix.shiftapp.model.entities.ListString;
import com.selnenix.shiftapp.presenter.EmptyPresenter;
import com.selnenix.shiftapp.view.mvpview.iEmptyMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindSelectObjActivity extends BaseActivity<EmptyPresenter> implements iEmptyMvpView {
    public static final String SELECTED_OBJ = "SELECTED_OBJ";
    public static final String LIST_OBJ = "LIST_OBJ";
    public static final String LIST_OBJ_BE_IN_BLUE = "LIST_OBJ_BE_IN_BLUE";
    public static final String FIND_OBJ_ATTR = "FIND_OBJ_ATTR";
    public static final String FIND_OBJ_IS_DEFAULT_HEADER = "FIND_OBJ_IS_DEFAULT_HEADER";

    /**
     * Request code callers may use when starting this screen for a result.
     */
    public static final int REQUEST_CODE = 1654;
    /**
     * Custom result codes, distinct from the platform's RESULT_OK and RESULT_CANCELED, so callers
     * must compare against these.
     */
    public static final int RESULT_CANCELLED = 16;
    public static final int RESULT_SET_DATA = 17;

    private FindSelectItemCustomViewULIB<iItemToBeFilteredULIB> findSelectItemCustomViewULIB;
    private List<iItemToBeFilteredULIB> listFindItems;
    private FindObjAttr findObjAttr;
    private List<String> itemsToBeInBlue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out under a transparent status bar with dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));
        ActivityFindSelectObjBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_find_select_obj);

        // Missing extra defaults to true, i.e. the default header with the black back button and
        // the larger title size.
        boolean isDefaultHeader = getIntent().getBooleanExtra(FIND_OBJ_IS_DEFAULT_HEADER, true);
        binding.setIsBlackButtonBack(isDefaultHeader);
        binding.setIsDefaultHeaderHeight(isDefaultHeader);
        binding.setTitleTextSize(getResources().getDimensionPixelSize(isDefaultHeader ? R.dimen.title_text_size : R.dimen.title_text_size_smaller));

        // The small header size is always applied, whatever the header flag says.
        smallHeader(binding.lMainHeader, binding.lHeader);

        findSelectItemCustomViewULIB = (FindSelectItemCustomViewULIB<iItemToBeFilteredULIB>) findViewById(R.id.v_find_select_item);
        findViewById(R.id.iv_find_person_obj).setOnClickListener(view -> onBackPressed());


        // Must run before the view is filled, since it sets listFindItems, itemsToBeInBlue and
        // findObjAttr used just below.
        setValuesFromResult();

        findSelectItemCustomViewULIB.setItemsToFilter(listFindItems);
        findSelectItemCustomViewULIB.setNamesToBeInBlue(itemsToBeInBlue);
        // The search icon is shown only when attributes were passed and ask for it.
        findSelectItemCustomViewULIB.setDrawableEnd(findObjAttr != null && findObjAttr.isSearchIconPresent() ? R.drawable.ic_search_small : null);

        findSelectItemCustomViewULIB.setOnSelectedItemClickListener((item, position) -> {
            // Result is set before finish so the caller receives the selected item.
            setResultSelectedObj(item);
            finish();
        });

        // Without attributes, the title, field title and hint keep their layout defaults.
        if (findObjAttr != null) {
            ((TextView) findViewById(R.id.tv_title_find_select_obj)).setText(getString(findObjAttr.getIdStringTitle()));
            findSelectItemCustomViewULIB.setEtTitle(getString(findObjAttr.getIdStringTitleEt()));
            findSelectItemCustomViewULIB.setHintEt(getString(findObjAttr.getIdStringHint()));
        }
    }

    private void setValuesFromResult() {

        ListFindObj listFindObjs = (ListFindObj) getIntent().getSerializableExtra(LIST_OBJ);
        ListString listString = (ListString) getIntent().getSerializableExtra(LIST_OBJ_BE_IN_BLUE);

        // Absent when the first newIntent variant is used; null means no highlighting.
        if (listString != null && listString.getListItems() != null)
            itemsToBeInBlue = listString.getListItems();
        else
            itemsToBeInBlue = null;

        List<iItemToBeFilteredULIB> textNameInBlues = new ArrayList<>();
        List<iItemToBeFilteredULIB> textNameNotInBlues = new ArrayList<>();

        if (listFindObjs != null) {
            // Collected before the sort below, so blue items keep the order they arrived in.
            for (iItemToBeFilteredULIB item: listFindObjs.getListItems()) {
                if (itemsToBeInBlue != null && itemsToBeInBlue.contains(item.nameToShow()))
                    textNameInBlues.add(item);
            }
        }


        if (listFindObjs != null) {
            List<iItemToBeFilteredULIB> items = listFindObjs.getListItems();

            // Sorts the deserialized list in place, case-insensitively by display name.
            Collections.sort(items, new Comparator<iItemToBeFilteredULIB>() {
                @Override
                public int compare(iItemToBeFilteredULIB m1, iItemToBeFilteredULIB m2) {
                    return m1.nameToShow().compareToIgnoreCase(m2.nameToShow());
                }
            });

            listFindItems = items;
        } else {
            listFindItems = new ArrayList<>();
        }

        for (iItemToBeFilteredULIB item : listFindItems) {
            if (itemsToBeInBlue == null || !itemsToBeInBlue.contains(item.nameToShow()))
                textNameNotInBlues.add(item);
        }

        // Final order, e.g. items [b, A, c] with blue [c] gives [c, A, b]; an absent item list
        // gives an empty one.
        listFindItems = new ArrayList<>();
        listFindItems.addAll(textNameInBlues);
        listFindItems.addAll(textNameNotInBlues);

        findObjAttr = (FindObjAttr) getIntent().getSerializableExtra(FIND_OBJ_ATTR);
    }

    @Override
    public String analyticsScreenName() {
        return null;
    }





    /**
     * Variant without highlighted names; the blue-list extra stays absent.
     */
    public static Intent newIntent(Context ctx, List<iItemToBeFilteredULIB> items, FindObjAttr findObjAttr,
                                               boolean isDefaultHeader) {
        Intent intent = new Intent(ctx, FindSelectObjActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(FindSelectObjActivity.LIST_OBJ, new ListFindObj(items));
        intent.putExtra(FindSelectObjActivity.FIND_OBJ_ATTR, findObjAttr);
        intent.putExtra(FindSelectObjActivity.FIND_OBJ_IS_DEFAULT_HEADER, isDefaultHeader);

        return intent;
    }



    public static Intent newIntent(Context ctx, List<iItemToBeFilteredULIB> items, List<String> itemsToBeInBlue, FindObjAttr findObjAttr,
                                    boolean isDefaultHeader) {
        Intent intent = new Intent(ctx, FindSelectObjActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A null list is still wrapped; setValuesFromResult treats a null inner list as no
        // highlighting.
        intent.putExtra(FindSelectObjActivity.LIST_OBJ_BE_IN_BLUE, new ListString(itemsToBeInBlue));
        intent.putExtra(FindSelectObjActivity.LIST_OBJ, new ListFindObj(items));
        intent.putExtra(FindSelectObjActivity.FIND_OBJ_ATTR, findObjAttr);
        intent.putExtra(FindSelectObjActivity.FIND_OBJ_IS_DEFAULT_HEADER, isDefaultHeader);

        return intent;
    }

    /**
     * Only a carrier for the result extra; the class target and flag are not needed to read it
     * back.
     */
    private static Intent newIntentResult(Context ctx, iItemToBeFilteredULIB selectedItem) {
        Intent intent = new Intent(ctx, FindSelectObjActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(FindSelectObjActivity.SELECTED_OBJ, selectedItem);

        return intent;
    }

    public static iItemToBeFilteredULIB getObjFromIntentResult(Intent intent) {
        // Returns null when the result carried no selection, e.g. after back was pressed.
        return (iItemToBeFilteredULIB) intent.getSerializableExtra(FindSelectObjActivity.SELECTED_OBJ);
    }

    private void setResultCancelled() {
        setResult(RESULT_CANCELLED);
    }

    private void setResultSelectedObj(iItemToBeFilteredULIB selectedItem) {
        setResult(RESULT_SET_DATA, newIntentResult(FindSelectObjActivity.this, selectedItem));
    }

    @Override
    public void onBackPressed() {
        setResultCancelled();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Lets layout XML bind a float to "layout_height"; the value is truncated to whole pixels,
     * e.g. 120.7 becomes 120.
     */
    @BindingAdapter("layout_height")
    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }
}
