/*
 * Keeps the army search's place, time and department in LiveData holders that the constructor
 * builds once, so the getters never return a null holder. Screens observe through the holder
 * getters, write through the setters, and read the current value with the getXValue methods, which
 * return null until something has been set.
 */
package com.selnenix.shiftapp.view.activities.view_model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.libraries.places.api.model.Place;
import com.selnenix.shiftapp.model.response.ride_info.Department;

import java.util.Date;

// Holds the place, time and department chosen in the army search.
public class HomeActivityViewModel extends ViewModel {

    private MutableLiveData<Place> placeArmySearch;
    private MutableLiveData<Date> timeArmySearch;
    private MutableLiveData<Department> selectedDepartmentArmySearch;

    /**
     * Every holder starts empty, so getValue on it returns null until the matching setter runs.
     */
    public HomeActivityViewModel() {
        this.placeArmySearch = new MutableLiveData<>();
        this.timeArmySearch = new MutableLiveData<>();
        this.selectedDepartmentArmySearch = new MutableLiveData<>();
    }

    public MutableLiveData<Place> getPlaceArmySearch() {
        return placeArmySearch;
    }

    public MutableLiveData<Date> getTimeArmySearch() {
        return timeArmySearch;
    }

    public MutableLiveData<Department> getSelectedDepartmentArmySearch() {
        return selectedDepartmentArmySearch;
    }

    public Place getPlaceValue() {
        return placeArmySearch.getValue();
    }

    public Date getTimeValue() {
        return timeArmySearch.getValue();
    }

    public Department getDepartmentValue() {
        return selectedDepartmentArmySearch.getValue();
    }

    /**
     * LiveData setValue must be called on the main thread; it notifies every active observer of
     * the holder with the new place.
     */
    public void setPlaceArmySearch(Place place) {
        placeArmySearch.setValue(place);
    }

    public void setTimeArmySearch(Date date) {
        timeArmySearch.setValue(date);
    }

    public void setSelectedDepartmentArmySearch(Department department) {
        selectedDepartmentArmySearch.setValue(department);
    }
}
