/*
 * Wraps a CustomSpinnerUsualOnItemULIB beside an icon ImageView and offers a typed API over its
 * adapter. The icon id is read from XML, with ic_empty_20 as the default, and drawn right after
 * inflation. Each initAdapter overload resets the icon, installs an ArrayAdapter built from either
 * a string-array resource or a list, and then passes the spinner two background drawable ids.
 * Helpers that read items, such as getListValues, getSpinnerItemsCount and setSelectionByItem, go
 * through the adapter currently set, so they expect initAdapter to have been called and not undone
 * by clearAdapter.
 */
package com.example.shiftuilib.custom_view_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.example.shiftuilib.R;
import com.example.shiftuilib.helpers_lib.CustomSpinnerULIB;
import com.example.shiftuilib.helpers_lib.CustomSpinnerUsualOnItemULIB;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type of the list-based adapter; with the string-array overload the items are
 * Strings.
 */
public class CustomSpinnerIconULIB<T> extends ConstraintLayout {

    private CustomSpinnerUsualOnItemULIB customSpinnerULIB;
    private ImageView ivIcon; // иконка для спиннера
    /**
     * Drawable resource id for the icon, ic_empty_20 whenever no icon is given.
     */
    private int spinnerIcon; // изображение иконки


    public CustomSpinnerIconULIB(Context context) {
        this(context, null);
    }

    public CustomSpinnerIconULIB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSpinnerIconULIB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        inflate();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomSpinnerIconULIB,
                defStyleAttr,
                0);

        int idSpinnerIcon = a.getResourceId(R.styleable.CustomSpinnerIconULIB_spinner_icon, R.drawable.ic_empty_20);
        spinnerIcon = idSpinnerIcon;

        a.recycle();
    }

    // выполнение всех созданных методов.
    protected void inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getViewId(), this, true);
        customSpinnerULIB = findViewById(R.id.spinner_with_icon_custom_view);
        ivIcon = findViewById(R.id.iv_spinner_icon);
        // Zero offset opens the dropdown with no extra vertical shift from the spinner.
        customSpinnerULIB.setDropDownVerticalOffset(0);
        // Returning true consumes every touch event. The spinner therefore opens through
        // performClick as soon as the finger goes down, and its own touch handling never runs.
        customSpinnerULIB.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                customSpinnerULIB.performClick();
            }
            return true;
        });
        // Must follow the findViewById calls, since it draws into ivIcon.
        setIconToSpinnerView();
    }

    // Этот метод возвращает разметку данного компонента.
    protected int getViewId() {
        return R.layout.layout_custom_spinner_with_icon;
    }

    // Метод для заполнения спинера данными при условии наличия данных в xml файле
    public void initAdapter(Context context, int spinnerId, int spinnerItem,
                            int arrayId, Integer idIcon) {
        // Null means the empty icon. The icon view is refreshed right after the field is set.
        if (idIcon == null) {
            spinnerIcon = R.drawable.ic_empty_20;
        } else {
            spinnerIcon = idIcon;
        }
        setIconToSpinnerView();
        // spinnerId is the layout for the closed spinner's selected item, while spinnerItem set
        // below is the layout for each dropdown row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, spinnerId,
                getResources().getStringArray(arrayId));
        adapter.setDropDownViewResource(spinnerItem);
        customSpinnerULIB.setAdapter(adapter);
        // Both overloads set the same two drawable ids after installing the adapter.
        customSpinnerULIB.setIdBackgroundSelectedItem(R.drawable.background_round_corners_gray_stroke);
        customSpinnerULIB.setIdBackgroundSelectedItemWithDropDown(R.drawable.background_round_top);
    }

    // Метод для заполнения спинера данными при условии что массив в java коде.
    public void initAdapter(Context context, int idRes, int spinnerItem, List<T> list, Integer idIcon) {
        if (idIcon == null) {
            spinnerIcon = R.drawable.ic_empty_20;
        } else {
            spinnerIcon = idIcon;
        }
        setIconToSpinnerView();
        // The adapter is built over the given list, with idRes as the closed-item layout.
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, idRes, list);
        adapter.setDropDownViewResource(spinnerItem);
        customSpinnerULIB.setAdapter(adapter);
        customSpinnerULIB.setIdBackgroundSelectedItem(R.drawable.background_round_corners_gray_stroke);
        customSpinnerULIB.setIdBackgroundSelectedItemWithDropDown(R.drawable.background_round_top);
    }

    // Метод для очистки спинера
    public void clearAdapter(){
        // After this, the item helpers below have no adapter to read until initAdapter is called
        // again.
        customSpinnerULIB.setAdapter(null);
    }

    public void clearOnItemSelectedListener(){
        // Removes whatever selection listener was set through setOnItemSelectedListener.
        customSpinnerULIB.setOnItemSelectedListener(null);
    }

    // Установка слушателей
    public void setListenerToSpinner(CustomSpinnerULIB.OnSpinnerEventsListener onSpinnerEventsListener) {
        // Registers the listener through the spinner's setmListener method.
        customSpinnerULIB.setmListener(onSpinnerEventsListener);
    }

    // setter для иконки спинера
    public void setSpinnerIcon(Integer idIcon) {
        if (idIcon == null) {
            spinnerIcon = R.drawable.ic_empty_20;
        } else {
            spinnerIcon = idIcon;
        }
        setIconToSpinnerView();
        invalidate();
        requestLayout();
    }

    // метод отвечающий за присвоение изображения иконке
    private void setIconToSpinnerView() {
        ivIcon.setImageDrawable(ContextCompat.getDrawable(ivIcon.getContext(), spinnerIcon));
    }

    // событие  при выборе элемента в связанном с customSpinnerULIB
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        customSpinnerULIB.setOnItemSelectedListener(onItemSelectedListener);
    }

    // getter для объекта customSpinnerULIB
    public CustomSpinnerUsualOnItemULIB getCustomSpinnerULIB() {
        return customSpinnerULIB;
    }

    // getter для получения выбранного объекта
    public T getSelectedItem() {
        try {
            // AdapterView returns null when no adapter is set or nothing is selected, so the
            // result can be null even without the catch.
            return (T) customSpinnerULIB.getSelectedItem();
        } catch (ClassCastException exception) {
            return null;
        }
    }

    // getter для получения позиции выбранного объекта
    public int getSelectedItemPosition() {
        return customSpinnerULIB.getSelectedItemPosition();
    }

    // setter для выбора позиции объекта
    public void setSelectedItem(int position) {
        // Selects by index in the current adapter.
        customSpinnerULIB.setSelection(position);
    }

    // метод для установки выбора по объекту
    public void setSelectionByItem(T item) {
        // Scans from the first item and selects the first match found. For adapter items [a, b, a]
        // and item a, position 0 is chosen, and with no match the selection stays as it was.
        int count = customSpinnerULIB.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Equality is called on each adapter item with the argument, so it uses the item
            // class's equals.
            if (customSpinnerULIB.getAdapter().getItem(i).equals(item)) {
                customSpinnerULIB.setSelection(i);
                return;
            }
        }
    }

    // Метод для получения значений спинера
    public List<T> getListValues() {
        int count = customSpinnerULIB.getAdapter().getCount();
        // Sized to count so the list does not grow while it is being filled.
        List<T> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The cast is unchecked, so items are returned as the adapter holds them.
            list.add((T) customSpinnerULIB.getAdapter().getItem(i));
        }
        return list;
    }

    // Getter для получения количества объектов
    public int getSpinnerItemsCount() {
        return customSpinnerULIB.getAdapter().getCount();
    }
}
