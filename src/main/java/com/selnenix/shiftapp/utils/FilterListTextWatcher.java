/*
 * Filters the people an adapter shows as the user types. After each edit, empty text restores the
 * full list, and any other text keeps only people whose name contains it.
 */
package com.selnenix.shiftapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

import java.util.ArrayList;
import java.util.List;

public class FilterListTextWatcher implements TextWatcher {
    private List<ShortPerson> personList = null;
    private GeneralAdapter<ShortPerson> nameAndIdGeneralAdapter = null;
    private Context context = null;


    public FilterListTextWatcher(List<ShortPerson> personList, GeneralAdapter<ShortPerson> nameAndIdGeneralAdapter, Context context) {
        this.personList = personList;
        this.nameAndIdGeneralAdapter = nameAndIdGeneralAdapter;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Only this callback acts; the other two TextWatcher hooks are empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            nameAndIdGeneralAdapter.setItems(personList);
        } else {
            nameAndIdGeneralAdapter.setItems(filterPersonsByName(editable.toString(), personList));
        }
    }

    private List<ShortPerson> filterPersonsByName(String name, List<ShortPerson> list) {
        List<ShortPerson> temp = new ArrayList<>();
        // When the text equals the remove or anonymous string resource, the whole list is returned
        // unfiltered.
        if (name.equals(context.getResources().getString(R.string.remove)) ||
                name.equals(context.getResources().getString(R.string.anonymous))) {
            return list;
        }

        for (ShortPerson person : list) {
            // contains is case-sensitive, so "an" matches "Dana" but not "Anne". When nothing
            // matches, the adapter gets an empty list.
            if (person.getName().contains(name)) {
                temp.add(person);
            }
        }
        return temp;
    }
}
