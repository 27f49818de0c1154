/*
 * Keeps one selected ShortPerson in LiveData inside a ViewModel. getAccSelectedPerson returns null
 * until setAccSelected runs on the main thread, and getAccSelected exposes the LiveData for
 * observers.
 */
package com.selnenix.shiftapp.modules.ride.changes.view_models;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

public class AccompanyChangeViewModel extends ViewModel {

    private MutableLiveData<ShortPerson> accSelected = new MutableLiveData<>();

    public ShortPerson getAccSelectedPerson() { return accSelected.getValue(); }

    public void setAccSelected(ShortPerson person) { accSelected.setValue(person); }

    public MutableLiveData<ShortPerson> getAccSelected() { return accSelected; }
}
