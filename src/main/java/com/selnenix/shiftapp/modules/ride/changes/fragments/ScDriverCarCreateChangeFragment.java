/*
 * Lets a manager pick a shuttle company, driver and car for a ride change, then builds and submits
 * the change request. onCreateView reads the ride from the host activity and observes the view
 * model's three selections. Each picker dialog routes a tap through setSelectedPerson into the
 * view model, and the observers then refresh the text and enable state of the host's save button.
 * The driver and car observers also fill in or clear the partner selection. The presenter loads
 * the lists and hands them back through setScList, setDriverList and setCarList. performChange
 * turns the selections into either a removal request or a ShuttleCompanyChange, and validates the
 * car first when the change carries one.
 */
package com.selnenix.shiftapp.modules.ride.changes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleEditTextULIB;
import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RemoveShuttleCompanyChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.request.create_change.ValidateCar;
import com.selnenix.shiftapp.model.response.create_change.CarPerson;
import com.selnenix.shiftapp.model.response.create_change.Driver;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.modules.ride.changes.DynamicChangeDialog;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iScDriverCarCreateChangeMvpView;
import com.selnenix.shiftapp.modules.ride.changes.presenters.ScDriverCarCreateChangePresenter;
import com.selnenix.shiftapp.modules.ride.changes.view_models.ScDriverCarViewModel;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.utils.iCreateChangeHelper;
import com.selnenix.shiftapp.utils.iManagerCreateChangePersonHelper;
import com.selnenix.shiftapp.view.activities.create_change.CreatePersonActivity;
import com.selnenix.shiftapp.view.activities.create_change.ManagerCreateChangeActivity;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the MVP view for ScDriverCarCreateChangePresenter (mPresenter) and receives picker and
 * created-person callbacks through the two helper interfaces.
 */
public class ScDriverCarCreateChangeFragment extends BaseFragment<ScDriverCarCreateChangePresenter> implements
        iScDriverCarCreateChangeMvpView, iCreateChangeHelper,
        iManagerCreateChangePersonHelper {

    // Placeholder ids of the list entries that remove the current value or add a new driver
    private static final int removeIdSc = -2;
    private static final int removeIdDriver = -3;
    private static final int removeIdCar = -4;
    private static final int addDriver = -5;

    /**
     * Shares the -1 id with the placeholder Driver and CarPerson built from the ride's own data,
     * so a selection carrying it is skipped by both association calculations and never counts as
     * changed.
     */
    private static final int idNotCalculateAssociatedObj = -1;

    private Ride ride;
    private ScDriverCarViewModel scDriverCarViewModel;
    private TitleDescriptionTextViewULIB tvSc, tvDriver, tvCar;
    private TitleEditTextULIB etReasonOfChange;
    private List<ShortPerson> scList = new ArrayList<>();
    private List<CarPerson> carList = new ArrayList<>();
    private List<Driver> driverList = new ArrayList<>();
    /**
     * True for the three manager roles checked in onCreateView; such a user may edit driver and
     * car for any shuttle company.
     */
    private boolean isAvailableDriverCar;
    /**
     * The user's own shuttle company id; driver and car stay editable for it whatever the role,
     * and only for it does the driver picker offer "new driver".
     */
    private long idSelfSC;

    public static ScDriverCarCreateChangeFragment newInstance() {
        return new ScDriverCarCreateChangeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws when the fragment is not attached, and that case is caught and
        // printed; otherwise the window resizes for the keyboard so the reason field stays
        // reachable.
        try {
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ManagerCreateChangeActivity managerCreateChangeActivity = null;
        // The ride is read only when the host is a ManagerCreateChangeActivity, and it must be set
        // before setDataFromRide runs below.
        if (getActivity() instanceof ManagerCreateChangeActivity)
            managerCreateChangeActivity = (ManagerCreateChangeActivity) getActivity();
        if (managerCreateChangeActivity != null) {
            ride = managerCreateChangeActivity.getRide();
            // Save on the host does not submit here; it moves the host on to the Period step.
            managerCreateChangeActivity.setOnClickListenerToSaveButton(v -> ((ManagerCreateChangeActivity) getActivity()).replaceFragment(Common.CreateChangeFragmentType.Period));
        }
        // The view model is scoped to this fragment, so selections outlive the view, and
        // setDataFromRide checks for them before seeding from the ride.
        scDriverCarViewModel = ViewModelProviders.of(this).get(ScDriverCarViewModel.class);

        View view = inflater.inflate(R.layout.fragment_create_change_sc_driver_car, container, false);
        tvSc = view.findViewById(R.id.tvd_select_sc_change);
        tvDriver = view.findViewById(R.id.tvd_select_driver_change);
        tvCar = view.findViewById(R.id.tvd_select_car_change);
        etReasonOfChange = view.findViewById(R.id.et_reason_of_change_sc);
        SPManager spManager = SPManager.getInstance(tvCar.getContext());
        // Driver and car editing is unlocked by role here, or later by the selected company being
        // the user's own.
        isAvailableDriverCar = spManager.getActiveRoleId() == RoleType.BusinessTransportationManager.getValue() ||
                spManager.getActiveRoleId() == RoleType.TravelDirector.getValue() ||
                spManager.getActiveRoleId() == RoleType.ArmyTransportationManager.getValue();
        idSelfSC = spManager.getUserInfo().getSelfShuttleCompanyId();
        // Each selection change updates its text and re-checks the save button. The driver and car
        // observers also run the cross-calculations, which may set the other selection and so fire
        // that observer's own calculation.
        scDriverCarViewModel.getScSelected().observe(getViewLifecycleOwner(), shortPerson -> setTextToTv(tvSc, shortPerson));
        scDriverCarViewModel.getDriverSelected().observe(getViewLifecycleOwner(), driver ->{
            setTextToTv(tvDriver, driver);
            calculateAssociatedCarForDriver();
        });
        scDriverCarViewModel.getCarSelected().observe(getViewLifecycleOwner(), carPerson -> {
                setTextToTv(tvCar, carPerson);
                calculateAssociatedDriverForCar();
        });

        // Runs after the observers are registered, so the seeded values are shown at once.
        setDataFromRide();
        // The end icon and the row itself both open the same picker.
        tvSc.setOnClickListenerDrawableEnd(v -> openPageSelectSC());
        tvDriver.setOnClickListenerDrawableEnd(v -> openPageSelectDriver());
        tvCar.setOnClickListenerDrawableEnd(v -> openPageSelectCar());
        tvSc.setOnClick(v -> openPageSelectSC());
        tvDriver.setOnClick(v -> openPageSelectDriver());
        tvCar.setOnClick(v -> openPageSelectCar());
        return view;
    }

    /**
     * When the view model already holds a company, only the enable state is re-applied, with no
     * reseeding or list request; the company must not be the remove entry, and the role or
     * own-company rule must hold.
     */
    private void setDataFromRide() {
        if (scDriverCarViewModel.getScSelectedPerson() != null) {
            ShortPerson sc = scDriverCarViewModel.getScSelectedPerson();
            disableViewCarDriver(sc.getId() != removeIdSc && (isAvailableDriverCar || idSelfSC == sc.getId()));
            return;
        }
        // A ride with company id 0 or less seeds no company, which disables the driver and car
        // pickers below; the company list is requested either way.
        scDriverCarViewModel.setScSelected(ride.getRideInfo().getShuttleCompanyId() > 0 ? new ShortPerson(ride.getRideInfo().getShuttleCompany(), ride.getRideInfo().getShuttleCompanyId()) : null);
        mPresenter.getShuttleList();
        if (scDriverCarViewModel.getScSelectedPerson() == null) {
            disableViewCarDriver(false);
            return;
        }
        setDataDriverCarFromRide();
    }

    /**
     * Seeds driver and car with -1 placeholders from the ride, then requests that company's lists,
     * which arrive later through setDriverList and setCarList.
     */
    private void setDataDriverCarFromRide() {
        long shuttleId = scDriverCarViewModel.getScSelectedPerson().getId();
        scDriverCarViewModel.setDriverSelected(getDriverFromRideCreatedLocal());
        scDriverCarViewModel.setCarSelected(getCarFromRideCreatedLocal());
        mPresenter.getDriverCarList(shuttleId, true);
        disableViewCarDriver(isAvailableDriverCar || idSelfSC == shuttleId);
    }

    /**
     * A placeholder with id -1 and the ride's driver name shows the current driver before any list
     * is loaded; being -1 it is ignored by isDriverChanged and the calculations.
     */
    private Driver getDriverFromRideCreatedLocal() {
        return ride.getRideInfo().getDriverId() > 0 ?
                new Driver
                        (-1L,
                                ride.getRideInfo().getDriver(),
                                null) : null;
    }

    /**
     * The car placeholder takes the ride's car number as its name and -1 as its id, and is built
     * only when checkString accepts that number.
     */
    private CarPerson getCarFromRideCreatedLocal() {
        return StringCustomUtils.checkString(ride.getRideInfo().getCarNumber()) ?
                new CarPerson(ride.getRideInfo().getCarNumber(), -1L) : null;
    }

    /**
     * A "remove" driver may also clear the car linked to the ride's driver. A real driver that has
     * a car fills an empty car selection. Example: the ride's driver 5 has car 7 and the car shows
     * the -1 placeholder. Removing the driver swaps the placeholder for the ride's car 7, which
     * matches driver 5's car 7 and is the ride's car, so the car becomes "remove".
     */
    private void calculateAssociatedCarForDriver() {
        Driver driver = scDriverCarViewModel.getDriverSelectedPerson();
        if (driver != null && driver.getDriverId() == removeIdDriver) {
            CarPerson carSelected = scDriverCarViewModel.getCarSelectedPerson();
            if (carSelected != null && carSelected.getCarId() == removeIdCar)
                return;
            CarPerson car = getCarFromRoute();
            // The -1 placeholder carries no real id, so the ride's own car, with its real id,
            // stands in for it in the comparison.
            if (carSelected != null && carSelected.getCarId() == -1L)
                carSelected = car;
            else if (carSelected == null && car == null)
                return;
            Driver driverFromRoute = getDriverFromRoute();
            // The ride's driver is found only if driverList is already loaded; before that this is
            // false and the car is left alone.
            boolean isDriverAssoiciateWithCar = carSelected != null && driverFromRoute != null && carSelected.getCarId() == driverFromRoute.getCarId();
            if (isDriverAssoiciateWithCar) {
                boolean isCarOfRoute = car != null && car.getCarId() == carSelected.getCarId();
                scDriverCarViewModel.setCarSelected(isCarOfRoute ? getObjCarRemoveId() : null);
            }
        } else if (driver != null && driver.getDriverId() == idNotCalculateAssociatedObj) {
            return;
        } else if (driver != null && driver.getDriverId() != removeIdDriver && driver.getCarId() > 0) {
            CarPerson carSelected = scDriverCarViewModel.getCarSelectedPerson();
            if (carSelected == null || carSelected.getCarId() == removeIdCar)
                scDriverCarViewModel.setCarSelected(new CarPerson(driver.getCarNumber(), driver.getCarId()));
        }
    }

    /**
     * Linear search of the loaded driver list by the ride's driver id; null when the list is empty
     * or lacks that driver.
     */
    private Driver getDriverFromRoute() {
        Driver driver = null;
        long idDriver = ride.getRideInfo().getDriverId();

        for (Driver driverToSelect : driverList) {
            if (driverToSelect.getDriverId() == idDriver) {
                driver = driverToSelect;
                break;
            }
        }
        return driver;
    }

    /**
     * Unlike the car placeholder, this keeps the ride's real car id and only rejects a null
     * number.
     */
    private CarPerson getCarFromRoute() {
        String carNumber = ride.getRideInfo().getCarNumber();
        return carNumber == null ? null : new CarPerson(carNumber, ride.getRideInfo().getCarId());
    }

    /**
     * Mirrors calculateAssociatedCarForDriver. A "remove" car clears the driver only when that
     * driver's car is the ride's car, and marks it "remove" when that driver is also the ride's
     * driver, otherwise null. The second block runs after the first, not instead of it.
     */
    private void calculateAssociatedDriverForCar() {
        CarPerson car = scDriverCarViewModel.getCarSelectedPerson();
        if (car != null && car.getCarId() == removeIdCar) {
            Driver driver = scDriverCarViewModel.getDriverSelectedPerson();
            if (driver != null && driver.getDriverId() == removeIdDriver)
                return;
            Driver driverFromRoute = getDriverFromRoute();
            // A -1 driver placeholder is swapped for the ride's driver from the loaded list, so
            // its car id can be compared.
            if (driver != null && driver.getDriverId() == -1L)
                driver = driverFromRoute;
            else if (driver == null && driverFromRoute == null)
                return;
            CarPerson carFromRoute = getCarFromRoute();
            boolean isDriverAssoiciateWithCar = carFromRoute != null && (driver != null && driver.getCarId() == carFromRoute.getCarId());
            if (isDriverAssoiciateWithCar) {
                boolean isDriverOfRoute = driver != null && driverFromRoute != null && driver.getDriverId() == driverFromRoute.getDriverId();
                scDriverCarViewModel.setDriverSelected(isDriverOfRoute ? getObjDriverRemoveId() : null);
            }
        }
        // A -1 car leaves the driver untouched. A real car with no driver or a "remove" driver
        // picks a driver from the list whose car id matches, and with several matches the last one
        // is set last.
        if (car != null && car.getCarId() == idNotCalculateAssociatedObj) {
        } else if (car != null && car.getCarId() != removeIdCar && (scDriverCarViewModel.getDriverSelectedPerson() == null || scDriverCarViewModel.getDriverSelectedPerson().getDriverId() == removeIdDriver)) {
            for (Driver driver : driverList) {
                if (driver.getCarId() == car.getCarId()) {
                    scDriverCarViewModel.setDriverSelected(driver);
                }
            }
        }
    }

    @Override
    public void setScList(List<ShortPerson> dataBeans) {
        scList = dataBeans;
    }

    /**
     * The driver and car lists are assigned through HandlerUtils.runOnUiThread, so the pickers and
     * calculations that read them only see the new lists once that runs.
     */
    @Override
    public void setDriverList(List<Driver> dataBeans) {
        HandlerUtils.runOnUiThread(()->driverList = dataBeans);
    }

    @Override
    public void setCarList(List<CarPerson> dataBeans) {
        HandlerUtils.runOnUiThread(()->carList = dataBeans);
    }

    /**
     * A null item shows the "select" prompt; every text change also re-evaluates the save button.
     */
    private void setTextToTv(TitleDescriptionTextViewULIB textView, iItemToBeFilteredULIB shortPerson) {
        textView.setDescription(shortPerson == null ? getString(R.string.select) : shortPerson.nameToShow());
        checkButtonSave();
    }


    /**
     * A company change drops driver and car. Lists are reloaded only for an editable company;
     * otherwise the pickers are greyed out and the old lists are left in place.
     */
    private void resetAndGetCarDriver() {
        scDriverCarViewModel.setDriverSelected(null);
        scDriverCarViewModel.setCarSelected(null);
        ShortPerson scSelected = scDriverCarViewModel.getScSelectedPerson();
        if (scSelected != null && scSelected.getId() != removeIdSc && (isAvailableDriverCar || idSelfSC == scSelected.getId())) {
            disableViewCarDriver(true);
            mPresenter.getDriverCarList(scDriverCarViewModel.getScSelectedPerson().getId(), true);
        } else
            disableViewCarDriver(false);
    }

    /**
     * A true argument enables the pickers. The 0.4 alpha is also the gate openPageSelectDriver and
     * openPageSelectCar check, so the two must stay in step.
     */
    private void disableViewCarDriver(boolean enable) {
        tvCar.setClickable(enable);
        tvDriver.setClickable(enable);
        tvDriver.setAlpha(enable ? 1 : .4f);
        tvCar.setAlpha(!enable ? .4f : 1);
    }

    /**
     * Example: the ride's own company still chosen and the car still the -1 placeholder gives
     * false, so Save stays disabled until the company, driver or car really differs.
     */
    private boolean isRequiredDataFilled() {
        ShortPerson scSelected = scDriverCarViewModel.getScSelectedPerson();
        return scSelected != null && (scSelected.getId() != ride.getRideInfo().getShuttleCompanyId() || isDriverChanged() || isCarChanged());
    }

    private boolean isDriverChanged() {
        Driver driver = scDriverCarViewModel.getDriverSelectedPerson();
        // "remove" (removeIdDriver) counts as a change and is sent as a null driver in performChange.
        return driver != null && driver.getDriverId() != -1L && driver.getDriverId() != ride.getRideInfo().getDriverId();
    }

    private boolean isCarChanged() {
        CarPerson car = scDriverCarViewModel.getCarSelectedPerson();
        // Same rule as isDriverChanged: the -1 placeholder never counts, and "remove" is later
        // sent as a null car.
        return car != null && car.getCarId() != -1L && car.getCarId() != ride.getRideInfo().getCarId();
    }

    private boolean isScChanged() {
        ShortPerson sc = scDriverCarViewModel.getScSelectedPerson();
        return sc != null && sc.getId() != ride.getRideInfo().getShuttleCompanyId();
    }

    /**
     * Save stays disabled unless the host is a ManagerCreateChangeActivity; any other host or a
     * detached fragment throws and is caught. Each call also clears the host's error message.
     */
    private void checkButtonSave() {
        boolean enable = false;
        try {
            if (getActivity() instanceof ManagerCreateChangeActivity)
                enable = isRequiredDataFilled();
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).setEnableBtSave(enable);
            ((ManagerCreateChangeActivity) getActivity()).hideErrorMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Companies are sorted by display name ignoring case. A "remove" entry is put first only when
     * the ride already has a company, and it is coloured through the remove string array.
     */
    private void openPageSelectSC() {
        List<iItemToBeFilteredULIB> listOrdered = new ArrayList<>(scList);
        Collections.sort(listOrdered, new Comparator<iItemToBeFilteredULIB>() {
            @Override
            public int compare(iItemToBeFilteredULIB o1, iItemToBeFilteredULIB o2) {
                return o1.nameToShow().toLowerCase().compareTo(o2.nameToShow().toLowerCase());
            }
        });

        List<String> blueItemList = new ArrayList<>();
        if (ride.getRideInfo().getShuttleCompanyId() > 0) {
            listOrdered.add(0, new ShortPerson(getString(R.string.remove), removeIdSc));
            blueItemList = Arrays.asList(getResources().getStringArray(R.array.person_remove_arr));
        }

        DynamicChangeDialog dialogToNavBar = DynamicChangeDialog.newInstance();
        dialogToNavBar.setTitle(getContext().getResources().getString(R.string.select_shuttle_company));
        dialogToNavBar.setEditTextHint(getContext().getResources().getString(R.string.search_shuttle_company));
        dialogToNavBar.setListFindItems(listOrdered);
        dialogToNavBar.setItemsToBeInBlue(blueItemList);

        dialogToNavBar.setClickListener(new OnItemClickListener<iItemToBeFilteredULIB>() {
            @Override
            public void onItemClick(iItemToBeFilteredULIB item, int position) {
                dialogToNavBar.dismiss();
                setSelectedPerson(item);
            }
        });
        dialogToNavBar.show(getChildFragmentManager(), "shuttle_company_changes");
    }

    /**
     * A greyed-out row, alpha 0.4, opens nothing.
     */
    private void openPageSelectDriver() {
        if (tvDriver.getAlpha() != 1f)
            return;

        List<iItemToBeFilteredULIB> listOrdered = new ArrayList<>(driverList);
        Collections.sort(listOrdered, new Comparator<iItemToBeFilteredULIB>() {
            @Override
            public int compare(iItemToBeFilteredULIB o1, iItemToBeFilteredULIB o2) {
                return o1.nameToShow().toLowerCase().compareTo(o2.nameToShow().toLowerCase());
            }
        });

        List<String> blueItemList = new ArrayList<>();
        ShortPerson scSelected = scDriverCarViewModel.getScSelectedPerson();
        // "Remove" is offered only when the ride has a driver and the ride's own company is still
        // selected, since otherwise there is no current driver to remove.
        if (ride.getRideInfo().getDriverId() > 0 && scSelected != null && scSelected.getId() == ride.getRideInfo().getShuttleCompanyId()) {
            listOrdered.add(0, getObjDriverRemoveId());
            blueItemList = new ArrayList<>();
            blueItemList.add(getString(R.string.remove));
        }
        // "New driver" is inserted at index 0 after "remove", so it ends up first, and it is
        // offered only for the user's own company. The list is still the mutable ArrayList when
        // the remove branch is skipped, so the add works.
        if (scDriverCarViewModel.getScSelectedPerson().getId() == idSelfSC) {
            listOrdered.add(0, new Driver(addDriver, getString(R.string.new_driver_small), null));
            blueItemList.add(getString(R.string.new_driver_small));
        }

        DynamicChangeDialog dialogToNavBar = DynamicChangeDialog.newInstance();
        dialogToNavBar.setTitle(getContext().getResources().getString(R.string.select_driver));
        dialogToNavBar.setEditTextHint(getContext().getResources().getString(R.string.search_driver));
        dialogToNavBar.setListFindItems(listOrdered);
        dialogToNavBar.setItemsToBeInBlue(blueItemList);

        dialogToNavBar.setClickListener(new OnItemClickListener<iItemToBeFilteredULIB>() {
            @Override
            public void onItemClick(iItemToBeFilteredULIB item, int position) {
                dialogToNavBar.dismiss();
                setSelectedPerson(item);
            }
        });
        dialogToNavBar.show(getChildFragmentManager(), "driver_changes");
    }


    private Driver getObjDriverRemoveId() {
        return new Driver(removeIdDriver, getString(R.string.remove), null);
    }

    /**
     * Same gate, sort and dialog as the driver picker, without a "new driver" entry.
     */
    private void openPageSelectCar() {
        if (tvCar.getAlpha() != 1f)
            return;

        List<iItemToBeFilteredULIB> listOrdered = new ArrayList<>(carList);
        Collections.sort(listOrdered, new Comparator<iItemToBeFilteredULIB>() {
            @Override
            public int compare(iItemToBeFilteredULIB o1, iItemToBeFilteredULIB o2) {
                return o1.nameToShow().toLowerCase().compareTo(o2.nameToShow().toLowerCase());
            }
        });

        List<String> blueItemList = new ArrayList<>();

        ShortPerson scSelected = scDriverCarViewModel.getScSelectedPerson();
        // "Remove" appears only when the ride has a car number that checkString accepts and its
        // own company is still selected.
        if (StringCustomUtils.checkString(ride.getRideInfo().getCarNumber()) && scSelected != null && scSelected.getId() == ride.getRideInfo().getShuttleCompanyId()) {
            listOrdered.add(0, getObjCarRemoveId());
            blueItemList = new ArrayList<>();
            blueItemList.add(getString(R.string.remove));
        }

        DynamicChangeDialog dialogToNavBar = DynamicChangeDialog.newInstance();
        dialogToNavBar.setTitle(getContext().getResources().getString(R.string.select_vehicle));
        dialogToNavBar.setEditTextHint(getContext().getResources().getString(R.string.search_car_number));
        dialogToNavBar.setListFindItems(listOrdered);
        dialogToNavBar.setItemsToBeInBlue(blueItemList);

        dialogToNavBar.setClickListener(new OnItemClickListener<iItemToBeFilteredULIB>() {
            @Override
            public void onItemClick(iItemToBeFilteredULIB item, int position) {
                dialogToNavBar.dismiss();
                setSelectedPerson(item);
            }
        });

        dialogToNavBar.show(getChildFragmentManager(), "vehicle_changes");
    }

    private CarPerson getObjCarRemoveId() {
        return new CarPerson(getString(R.string.remove), removeIdCar);
    }

    /**
     * The outcome callbacks forward to the host activity; a detached fragment or another host type
     * is caught and printed.
     */
    @Override
    public void showSuccessMessage() {
        try {
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).showSuccessMessage();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponseErrors(List<CompositeServerError> errors, ShuttleCompanyChange shuttleCompanyChange) {
        try {
            ( (ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).handleResponseErrors(errors, shuttleCompanyChange);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSuccessMessageWithoutCloseActivity() {
        try {
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).showSuccessMessageWithoutCloseActivity();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing is posted through HandlerUtils.runOnUiThread and re-checks the activity there,
     * since the fragment may be detached by then.
     */
    @Override
    public void finishActivity() {
        try {
            HandlerUtils.runOnUiThread(()->{
                if (getActivity() != null)
                    getActivity().finish();
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the runtime type of the picked item. The Driver and CarPerson branches return
     * before checkButtonSave, relying on the observer's setTextToTv for that.
     */
    @Override
    public void setSelectedPerson(iItemToBeFilteredULIB shortPerson) {
        if (shortPerson instanceof Driver) {
            setSelectedDriver((Driver) shortPerson);
            return;
        } else if (shortPerson instanceof CarPerson) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_CAR);
            // Cars are accepted without checking carList; the "remove" and placeholder ids pass
            // straight through.
            scDriverCarViewModel.setCarSelected((CarPerson) shortPerson);
            return;
        } else {
            // Anything that is not a Driver or CarPerson is cast to ShortPerson and taken only if
            // scList contains it by equals, or if it is the remove entry.
            ShortPerson person = (ShortPerson) shortPerson;
            if (scList.contains(person) || person.getId() == removeIdSc) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_SHUTTLE_COMPANY);
                scDriverCarViewModel.setScSelected(person);
                resetAndGetCarDriver();
                // Returning to the ride's original company restores the ride's driver and car
                // placeholders that the reset cleared, so nothing counts as changed.
                if (person.getId() == ride.getRideInfo().getShuttleCompanyId()) {
                    scDriverCarViewModel.setDriverSelected(getDriverFromRideCreatedLocal());
                    scDriverCarViewModel.setCarSelected(getCarFromRideCreatedLocal());
                }
            }
        }
        checkButtonSave();
    }

    /**
     * A newly created driver is selected by the id and name it came back with, and the lists of
     * the selected company are reloaded so it can appear in driverList.
     */
    @Override
    public void setCreatePerson(ShortPerson shortPerson) {
        scDriverCarViewModel.setDriverSelected(new Driver(shortPerson.getId(), shortPerson.getName(), null));
        mPresenter.getDriverCarList(scDriverCarViewModel.getScSelectedPerson().getId(), false);
    }

    private void setSelectedDriver(Driver shortPerson) {
        // The "new driver" entry opens the create screen instead of becoming a selection.
        if (shortPerson.getDriverId() == addDriver) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_CREATE_NEW_DRIVER);
            openPageCreateDriver();
            return;
        } else {
            // A driver outside the loaded list is ignored, unless it is the remove entry.
            if (driverList.contains(shortPerson) || shortPerson.getDriverId() == removeIdDriver) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_DRIVER);
                scDriverCarViewModel.setDriverSelected(shortPerson);
            }
        }
        checkButtonSave();
    }

    @Override
    public void performChange(BaseCreateChange baseCreateChange) {
        // The reason text goes on the shared base change in both request paths.
        baseCreateChange.setComment(etReasonOfChange.getText());

        // Removing the company sends only the ride's current company id, and driver and car are
        // not included.
        if (scDriverCarViewModel.getScSelectedPerson().getId() == removeIdSc) {
            mPresenter.removeShuttleCompany(ride.getRouteId(), new RemoveShuttleCompanyChange(baseCreateChange, ride.getRideInfo().getShuttleCompanyId()));
            return;
        }

        ShuttleCompanyChange shuttleCompanyChange = new ShuttleCompanyChange(baseCreateChange, scDriverCarViewModel.getScSelectedPerson().getId());
        shuttleCompanyChange.setUpdateShuttleCompany(isScChanged());

        shuttleCompanyChange.setUpdateDriver(isDriverChanged());
        // Example: picking "remove" for the driver sets updateDriver true with a null driver id;
        // the -1 placeholder leaves updateDriver false and sets no id.
        if (isDriverChanged())
            shuttleCompanyChange.setDriverId(scDriverCarViewModel.getDriverSelectedPerson().getDriverId() == removeIdDriver ? null : scDriverCarViewModel.getDriverSelectedPerson().getDriverId());

        shuttleCompanyChange.setUpdateCar(isCarChanged());
        if (isCarChanged())
            shuttleCompanyChange.setCarId(scDriverCarViewModel.getCarSelectedPerson().getCarId() == removeIdCar ? null : scDriverCarViewModel.getCarSelectedPerson().getCarId());

        // When a car id is present, the car is first checked for the change's type, dates and
        // days, and the presenter gets the pending change with it; otherwise the change is sent
        // directly.
        if (shuttleCompanyChange.getCarId() != null) {
            ValidateCar validateCar = new ValidateCar(shuttleCompanyChange.getCarId(),shuttleCompanyChange.getShuttleCompanyId(), baseCreateChange.getType().getValue(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays());
            mPresenter.routeChangeValidation(ride.getRouteId(), validateCar, shuttleCompanyChange);
        } else
            mPresenter.changeShuttleCompany(ride.getRouteId(), shuttleCompanyChange);
    }


    /**
     * Resends the prepared change with the subceed-capacity flag set to true and goes straight to
     * changeShuttleCompany, without routeChangeValidation.
     */
    @Override
    public void performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleCompanyChange) {
        shuttleCompanyChange.setAllowSubceedCarTypeCapacity(true);
        mPresenter.changeShuttleCompany(ride.getRouteId(), shuttleCompanyChange);
    }

    /**
     * A detached fragment, or no selected company, throws inside the try and is only printed, so
     * no screen opens.
     */
    private void openPageCreateDriver() {
        try {
            // Started from the activity, so the result reaches the activity's onActivityResult,
            // which must match CreatePersonActivity.REQUEST_CODE.
            Objects.requireNonNull(getActivity()).startActivityForResult(
                    CreatePersonActivity.newIntent(getContext(), Common.CreatePersonTypes.Driver, scDriverCarViewModel.getScSelectedPerson().getId()), CreatePersonActivity.REQUEST_CODE);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }
}
