/*
 * Holds the current Sc, driver and car picks for the change screen in a ViewModel, so they survive
 * configuration changes. Each pick is a MutableLiveData. The get…Person methods read its current
 * value, which is null until set. The set… methods use setValue, which must run on the main
 * thread. The bare getters expose the LiveData itself for observing.
 */
package com.selnenix.shiftapp.modules.ride.changes.view_models;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.response.create_change.CarPerson;
import com.selnenix.shiftapp.model.response.create_change.Driver;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

public class ScDriverCarViewModel extends ViewModel {

    private MutableLiveData<ShortPerson> scSelected = new MutableLiveData<>();
    private MutableLiveData<Driver> driverSelected = new MutableLiveData<>();
    private MutableLiveData<CarPerson> carSelected = new MutableLiveData<>();

    public ShortPerson getScSelectedPerson() { return scSelected.getValue(); }

    public Driver getDriverSelectedPerson() { return driverSelected.getValue(); }

    public CarPerson getCarSelectedPerson() { return carSelected.getValue(); }

    public void setScSelected(ShortPerson person) { scSelected.setValue(person); }

    public void setDriverSelected(Driver person) { driverSelected.setValue(person); }

    public void setCarSelected(CarPerson person) { carSelected.setValue(person); }

    public MutableLiveData<ShortPerson> getScSelected() { return scSelected; }

    public MutableLiveData<Driver> getDriverSelected() { return driverSelected; }

    public MutableLiveData<CarPerson> getCarSelected() { return carSelected; }
}
