/*
 * Binds a reservation screen's views to a HugimReservationViewModel. Its pick-up and drop-off
 * addresses, stations, direction, activity and activity location become description texts,
 * clickable states and calls to static adapters. Each observable gets a local field id 0–6 and the
 * dirty bit at the same position (0x1 to 0x40); the view model itself uses 0x80 and a full refresh
 * uses 0x100. Setters and change callbacks only OR bits into mDirtyFlags under a lock and request
 * a rebind. executeBindings later takes and clears those bits in one step, recomputes only the
 * outputs whose masks they hit, and adds its own bits from 0x200 upward to record which side of
 * each null check was taken, so a value is read only when a later branch uses it.
 */
package com.selnenix.shiftapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.selnenix.shiftapp.BR;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;
import com.selnenix.shiftapp.modules.reservation.model.army.ReservationAddressType;
import com.selnenix.shiftapp.modules.reservation.model.business.Reservation;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimStation;
import com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel;

/**
 * The view fields such as tvActivity and finishReservation, and the mViewModel reference, belong
 * to the parent binding. This class adds the dirty-flag bookkeeping and the binding pass.
 */
public class ActivityCreateHugimReservationBindingImpl extends ActivityCreateHugimReservationBinding {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression, mapped to binding slots 10–15. Slots 0–9 hold
     * the root and the views that carry expressions.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.load_reservation_hugim, 10);
        sViewsWithIds.put(R.id.l_main_header, 11);
        sViewsWithIds.put(R.id.l_header, 12);
        sViewsWithIds.put(R.id.close_reservation, 13);
        sViewsWithIds.put(R.id.scroll_v_registration, 14);
        sViewsWithIds.put(R.id.container_registration, 15);
    }

    /**
     * Root ConstraintLayout at slot 0. It is kept only so its binding tag can be cleared.
     */
    private final ConstraintLayout mboundView0;

    /**
     * mapBindings walks the root hierarchy into a 16-slot array, covering slots 0–15 as described
     * above, before the private constructor casts each slot to its view type.
     */
    public ActivityCreateHugimReservationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityCreateHugimReservationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed up is the number of observable local fields. It matches ids 0–6 in
        // onFieldChange and the registration calls in executeBindings.
        super(bindingComponent, root, 7
            , (ImageView) bindings[13]
            , (ConstraintLayout) bindings[15]
            , (BottomButtonULIB) bindings[9]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[11]
            , (View) bindings[10]
            , (TitleDescriptionTextViewULIB) bindings[3]
            , (ScrollView) bindings[14]
            , (TitleDescriptionTextViewULIB) bindings[2]
            , (TitleDescriptionTextViewULIB) bindings[1]
            , (TitleDescriptionTextViewULIB) bindings[7]
            , (TitleDescriptionTextViewULIB) bindings[8]
            , (TitleDescriptionTextViewULIB) bindings[5]
            , (TitleDescriptionTextViewULIB) bindings[6]
            , (TitleDescriptionTextViewULIB) bindings[4]
            );
        // Clears the layout tags that identified these bound views once they have been mapped into
        // fields.
        this.finishReservation.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reservationDirection.setTag(null);
        this.tvActivity.setTag(null);
        this.tvActivityLocation.setTag(null);
        this.tvDropOfAddress.setTag(null);
        this.tvDropOfStation.setTag(null);
        this.tvPickUpAddress.setTag(null);
        this.tvPickUpStation.setTag(null);
        this.tvReservationDate.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Schedules the first bind. The all-ones initial value of mDirtyFlags is replaced here by
        // 0x100.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((HugimReservationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(HugimReservationViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x80 is part of every mask in executeBindings, so a new model re-reads every
            // observable and moves every registration over to the new model's fields.
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding's own viewModel property about the change, separately
        // from scheduling the rebind.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGetAddressPickUp((MutableLiveData<Address>) object, fieldId);
            case 1 :
                return onChangeViewModelGetActivity((ObservableField<Shift>) object, fieldId);
            case 2 :
                return onChangeViewModelGetActivityLocation((ObservableField<HugimBranch>) object, fieldId);
            case 3 :
                return onChangeViewModelGetAddressDropOff((MutableLiveData<Address>) object, fieldId);
            case 4 :
                return onChangeViewModelGetSelectedDirection((MutableLiveData<HugimReservationDirection>) object, fieldId);
            case 5 :
                return onChangeViewModelGetStationPickUp((MutableLiveData<HugimStation>) object, fieldId);
            case 6 :
                return onChangeViewModelGetStationDropOff((MutableLiveData<HugimStation>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below has the same shape. Only BR._all marks the bit and returns true, which
     * requests a rebind; LiveData and ObservableField changes arrive as BR._all. This one sets
     * 0x1, which feeds mask 0x181: the pick-up address text.
     */
    private boolean onChangeViewModelGetAddressPickUp(MutableLiveData<Address> viewModelGetAddressPickUp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which feeds masks 0x182 and 0x186: the date's clickable state and the activity
     * description.
     */
    private boolean onChangeViewModelGetActivity(ObservableField<Shift> viewModelGetActivity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, which feeds masks 0x184 and 0x186: the location text, the activity's clickable
     * state and the activity description.
     */
    private boolean onChangeViewModelGetActivityLocation(ObservableField<HugimBranch> viewModelGetActivityLocation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which feeds mask 0x188: the drop-off address text.
     */
    private boolean onChangeViewModelGetAddressDropOff(MutableLiveData<Address> viewModelGetAddressDropOff, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10, which feeds mask 0x190: the four calls to setStationAddressVisibility.
     */
    private boolean onChangeViewModelGetSelectedDirection(MutableLiveData<HugimReservationDirection> viewModelGetSelectedDirection, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, which feeds mask 0x1a0: the pick-up station text.
     */
    private boolean onChangeViewModelGetStationPickUp(MutableLiveData<HugimStation> viewModelGetStationPickUp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x40, which feeds mask 0x1c0: the drop-off station text.
     */
    private boolean onChangeViewModelGetStationDropOff(MutableLiveData<HugimStation> viewModelGetStationDropOff, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives mid-pass sets fresh bits
        // for a later pass instead of being lost. Branch bits are added only to the local copy,
        // never to the field.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null, false or 0. Those are the values a view receives when the
        // view model or a nested value is missing.
        int viewModelReservationAddressTypeGetValue = 0;
        int reservationAddressTypeStationGetValue = 0;
        int reservationAddressTypeAnyAddressGetValue = 0;
        int hugimReservationDirectionDropOffGetValue = 0;
        int hugimReservationDirectionPickUpGetValue = 0;
        HugimReservationViewModel viewModel = mViewModel;
        MutableLiveData<Address> viewModelGetAddressPickUp = null;
        ObservableField<Shift> viewModelGetActivity = null;
        ObservableField<HugimBranch> viewModelGetActivityLocation = null;
        Reservation viewModelReservationEdit = null;
        MutableLiveData<Address> viewModelGetAddressDropOff = null;
        ReservationAddressType viewModelGetReservationAddressType = null;
        MutableLiveData<HugimReservationDirection> viewModelGetSelectedDirection = null;
        MutableLiveData<HugimStation> viewModelGetStationPickUp = null;
        MutableLiveData<HugimStation> viewModelGetStationDropOff = null;
        Address viewModelGetAddressPickUpValue = null;
        Address viewModelGetAddressDropOffValue = null;
        Address viewModelPassengerAddress = null;
        HugimBranch viewModelGetActivityLocationGet = null;
        HugimReservationDirection viewModelGetSelectedDirectionGetValue = null;
        HugimStation viewModelGetStationPickUpValue = null;
        HugimStation viewModelGetStationDropOffGetValue = null;
        HugimBranch viewModelGetStationPickUpValueGetStation = null;
        HugimBranch viewModelGetStationDropOffGetValueGetStation = null;
        Shift viewModelGetActivityGet = null;
        boolean viewModelGetAddressPickUpViewModelIsNull = false;
        boolean viewModelReservationEditIsNull = false;
        boolean viewModelGetActivityLocationGetViewModelIsNull = false;
        boolean viewModelGetAddressDropOffViewModelIsNull = false;
        boolean viewModelGetSelectedDirectionValue = false;
        boolean viewModelGetStationPickUpViewModelIsNull = false;
        boolean viewModelGetStationDropOffViewModelIsNull = false;
        boolean viewModelGetActivityGetViewModelIsNull = false;
        boolean viewModelGetActivityLocationGetIsNotNull = false;
        boolean viewModelGetActivityGetIsNotNull = false;
        boolean tvActivityClickable = false;
        boolean tvReservationDateClickable = false;
        int viewModelGetSelectedDirectionGetValueGetValue = 0;
        int viewModelGetSelectedDirectionDescriptionValue = 0;
        String viewModelGetActivityLocationGetName = null;
        String viewModelGetAddressPickUpGetFullAddress = null;
        String viewModelGetAddressDropOffGetFullAddress = null;
        String viewModelPassengerAddressGetFullAddress = null;
        String viewModelGetStationPickUpValueGetStationGetName = null;
        String viewModelGetStationDropOffGetValueGetStationGetName = null;
        String viewModelGetActivityGetName = null;
        String tvActivityLocationDescription = null;
        String tvActivityDescription = null;
        String tvDropOfAddressDescription = null;
        String tvDropOfStationDescription = null;
        String tvPickUpAddressDescription = null;
        String tvPickUpStationDescription = null;

        // Passes when any source bit from 0x1 to 0x100 is set. All branch bits are added inside
        // this block.
        if ((dirtyFlags & 0x1ffL) != 0) {

                if ((dirtyFlags & 0x181L) != 0) {
                        // Mask 0x181 covers the pick-up address, a new view model and a full
                        // refresh.
                        if (viewModel != null) {
                            // read viewModel.addressPickUp
                            viewModelGetAddressPickUp = viewModel.getAddressPickUp();
                        }
                        // Registering under id 0 replaces the observer from any earlier pass. With
                        // no view model this registers null, which drops the old observer.
                        updateLiveDataRegistration(0, viewModelGetAddressPickUp);


                        if (viewModelGetAddressPickUp != null) {
                            // read viewModel.addressPickUp.getValue()
                            viewModelGetAddressPickUpValue = viewModelGetAddressPickUp.getValue();
                        }


                        // read viewModel.addressPickUp.getValue() == null
                        viewModelGetAddressPickUpViewModelIsNull = (viewModelGetAddressPickUpValue) == (null);
                    // 0x400000 (value null) later pulls in the passenger address as the fallback.
                    // 0x200000 (value set) reads the pick-up address's full text at 478.
                    if((dirtyFlags & 0x181L) != 0) {
                        if(viewModelGetAddressPickUpViewModelIsNull) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                }
                // Activity changes (0x2) also land here, because the activity description depends
                // on whether a location exists.
                if ((dirtyFlags & 0x186L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.activityLocation
                        viewModelGetActivityLocation = viewModel.getActivityLocation();
                        // read viewModel.reservationEdit
                        viewModelReservationEdit = viewModel.getReservationEdit();
                    }
                    // The activity location is an ObservableField, so it uses updateRegistration
                    // rather than the LiveData variant.
                    updateRegistration(2, viewModelGetActivityLocation);


                    if (viewModelGetActivityLocation != null) {
                        // read viewModel.activityLocation.get()
                        viewModelGetActivityLocationGet = viewModelGetActivityLocation.get();
                    }


                        // read viewModel.reservationEdit == null
                        viewModelReservationEditIsNull = (viewModelReservationEdit) == (null);
                    // On the 0x182 side, a null reservationEdit sets 0x1000000. That bit later
                    // causes the activity to be read for the date's clickable state.
                    if((dirtyFlags & 0x182L) != 0) {
                        if(viewModelReservationEditIsNull) {
                                dirtyFlags |= 0x1000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000L;
                        }
                    }
                    // On the 0x184 side, a null reservationEdit sets 0x10000000. That bit leads to
                    // the location-not-null flag computed at 485.
                    if((dirtyFlags & 0x184L) != 0) {
                        if(viewModelReservationEditIsNull) {
                                dirtyFlags |= 0x10000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000000L;
                        }
                    }


                        // read viewModel.activityLocation.get() == null
                        viewModelGetActivityLocationGetViewModelIsNull = (viewModelGetActivityLocationGet) == (null);
                    // 0x2000 means a location is set, so its name is read at 473.
                    if((dirtyFlags & 0x184L) != 0) {
                        if(viewModelGetActivityLocationGetViewModelIsNull) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                    if((dirtyFlags & 0x10000000L) != 0) {
                        if(viewModelGetActivityLocationGetViewModelIsNull) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    // 0x20000 means a location exists. Only then is the activity read at 528 and
                    // turned into its name or a placeholder.
                    if((dirtyFlags & 0x186L) != 0) {
                        if(viewModelGetActivityLocationGetViewModelIsNull) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                }
                // Mask 0x188 covers the drop-off address, the view model and a full refresh.
                if ((dirtyFlags & 0x188L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.addressDropOff
                            viewModelGetAddressDropOff = viewModel.getAddressDropOff();
                        }
                        updateLiveDataRegistration(3, viewModelGetAddressDropOff);


                        if (viewModelGetAddressDropOff != null) {
                            // read viewModel.addressDropOff.getValue()
                            viewModelGetAddressDropOffValue = viewModelGetAddressDropOff.getValue();
                        }


                        // read viewModel.addressDropOff.getValue() == null
                        viewModelGetAddressDropOffViewModelIsNull = (viewModelGetAddressDropOffValue) == (null);
                    // 0x400 (null) brings in the passenger address at 565 as the fallback. 0x200
                    // (set) reads the drop-off address's full text at 512.
                    if((dirtyFlags & 0x188L) != 0) {
                        if(viewModelGetAddressDropOffViewModelIsNull) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                }
                // The address type is read as a plain value and never registered. A change to it
                // alone does not trigger a rebind; it is picked up only when the direction, the
                // model or a full refresh passes this mask.
                if ((dirtyFlags & 0x190L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.reservationAddressType
                            viewModelGetReservationAddressType = viewModel.getReservationAddressType();
                            // read viewModel.selectedDirection
                            viewModelGetSelectedDirection = viewModel.getSelectedDirection();
                        }
                        updateLiveDataRegistration(4, viewModelGetSelectedDirection);


                        // read ReservationAddressType.Station.getValue()
                        reservationAddressTypeStationGetValue = ReservationAddressType.Station.getValue();
                        // read HugimReservationDirection.DropOff.getValue()
                        hugimReservationDirectionDropOffGetValue = HugimReservationDirection.DropOff.getValue();
                        // read ReservationAddressType.AnyAddress.getValue()
                        reservationAddressTypeAnyAddressGetValue = ReservationAddressType.AnyAddress.getValue();
                        // read HugimReservationDirection.PickUp.getValue()
                        hugimReservationDirectionPickUpGetValue = HugimReservationDirection.PickUp.getValue();

                        // A null address type leaves its int at 0.
                        if (viewModelGetReservationAddressType != null) {
                            // read viewModel.reservationAddressType.getValue()
                            viewModelReservationAddressTypeGetValue = viewModelGetReservationAddressType.getValue();
                        }

                        if (viewModelGetSelectedDirection != null) {
                            // read viewModel.selectedDirection.getValue()
                            viewModelGetSelectedDirectionGetValue = viewModelGetSelectedDirection.getValue();
                        }


                        // read viewModel.selectedDirection.getValue() == null
                        viewModelGetSelectedDirectionValue = (viewModelGetSelectedDirectionGetValue) == (null);
                    // 0x2000000 reads the direction's int at 519. When the direction is null, 603
                    // uses 2 instead.
                    if((dirtyFlags & 0x190L) != 0) {
                        if(viewModelGetSelectedDirectionValue) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                }
                // Mask 0x1a0 covers the pick-up station, the view model and a full refresh.
                if ((dirtyFlags & 0x1a0L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.stationPickUp
                            viewModelGetStationPickUp = viewModel.getStationPickUp();
                        }
                        updateLiveDataRegistration(5, viewModelGetStationPickUp);


                        if (viewModelGetStationPickUp != null) {
                            // read viewModel.stationPickUp.getValue()
                            viewModelGetStationPickUpValue = viewModelGetStationPickUp.getValue();
                        }


                        // read viewModel.stationPickUp.getValue() == null
                        viewModelGetStationPickUpViewModelIsNull = (viewModelGetStationPickUpValue) == (null);
                    // 0x80000 means a station is set, so its nested name is read at 490.
                    if((dirtyFlags & 0x1a0L) != 0) {
                        if(viewModelGetStationPickUpViewModelIsNull) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
                }
                // Mask 0x1c0 covers the drop-off station, the view model and a full refresh.
                if ((dirtyFlags & 0x1c0L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.stationDropOff
                            viewModelGetStationDropOff = viewModel.getStationDropOff();
                        }
                        updateLiveDataRegistration(6, viewModelGetStationDropOff);


                        if (viewModelGetStationDropOff != null) {
                            // read viewModel.stationDropOff.getValue()
                            viewModelGetStationDropOffGetValue = viewModelGetStationDropOff.getValue();
                        }


                        // read viewModel.stationDropOff.getValue() == null
                        viewModelGetStationDropOffViewModelIsNull = (viewModelGetStationDropOffGetValue) == (null);
                    // 0x20000000 means a station is set, so its nested name is read at 501.
                    if((dirtyFlags & 0x1c0L) != 0) {
                        if(viewModelGetStationDropOffViewModelIsNull) {
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x20000000L;
                        }
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2000L) != 0) {

                // Reached only through 0x2000, so getName is called only on a non-null location.
                if (viewModelGetActivityLocationGet != null) {
                    // read viewModel.activityLocation.get().getName()
                    viewModelGetActivityLocationGetName = viewModelGetActivityLocationGet.getName();
                }
        }
        if ((dirtyFlags & 0x200000L) != 0) {

                if (viewModelGetAddressPickUpValue != null) {
                    // read viewModel.addressPickUp.getValue().getFullAddress()
                    viewModelGetAddressPickUpGetFullAddress = viewModelGetAddressPickUpValue.getFullAddress();
                }
        }
        // Needed only when reservationEdit is null: in that case the activity is clickable exactly
        // when a location is chosen.
        if ((dirtyFlags & 0x10000000L) != 0) {

                // read viewModel.activityLocation.get() != null
                viewModelGetActivityLocationGetIsNotNull = !viewModelGetActivityLocationGetViewModelIsNull;
        }
        // getStation() and getName() are both null-guarded. A station whose getStation() returns
        // null leaves the name null, and the view then shows a null description rather than the
        // placeholder.
        if ((dirtyFlags & 0x80000L) != 0) {

                if (viewModelGetStationPickUpValue != null) {
                    // read viewModel.stationPickUp.getValue().getStation()
                    viewModelGetStationPickUpValueGetStation = viewModelGetStationPickUpValue.getStation();
                }
                if (viewModelGetStationPickUpValueGetStation != null) {
                    // read viewModel.stationPickUp.getValue().getStation().getName()
                    viewModelGetStationPickUpValueGetStationGetName = viewModelGetStationPickUpValueGetStation.getName();
                }
        }
        if ((dirtyFlags & 0x20000000L) != 0) {

                if (viewModelGetStationDropOffGetValue != null) {
                    // read viewModel.stationDropOff.getValue().getStation()
                    viewModelGetStationDropOffGetValueGetStation = viewModelGetStationDropOffGetValue.getStation();
                }
                if (viewModelGetStationDropOffGetValueGetStation != null) {
                    // read viewModel.stationDropOff.getValue().getStation().getName()
                    viewModelGetStationDropOffGetValueGetStationGetName = viewModelGetStationDropOffGetValueGetStation.getName();
                }
        }
        // Reached only through 0x200, so the drop-off Address is non-null here.
        if ((dirtyFlags & 0x200L) != 0) {

                if (viewModelGetAddressDropOffValue != null) {
                    // read viewModel.addressDropOff.getValue().getFullAddress()
                    viewModelGetAddressDropOffGetFullAddress = viewModelGetAddressDropOffValue.getFullAddress();
                }
        }
        // Reached only through 0x2000000, so the direction is non-null here.
        if ((dirtyFlags & 0x2000000L) != 0) {

                if (viewModelGetSelectedDirectionGetValue != null) {
                    // read viewModel.selectedDirection.getValue().getValue()
                    viewModelGetSelectedDirectionGetValueGetValue = viewModelGetSelectedDirectionGetValue.getValue();
                }
        }
        // 0x1420400 gathers the branches that need a value read late. 0x1000000 is date
        // clickability when reservationEdit is null, 0x20000 is the activity description when a
        // location exists, and 0x400000 and 0x400 are the passenger fallbacks for pick-up and
        // drop-off.
        if ((dirtyFlags & 0x1420400L) != 0) {

            // When neither 0x1000000 nor 0x20000 is set, the activity is not read, and
            // registration id 1 stays as it was.
            if ((dirtyFlags & 0x1020000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.activity
                        viewModelGetActivity = viewModel.getActivity();
                    }
                    updateRegistration(1, viewModelGetActivity);


                    if (viewModelGetActivity != null) {
                        // read viewModel.activity.get()
                        viewModelGetActivityGet = viewModelGetActivity.get();
                    }


                    // read viewModel.activity.get() == null
                    viewModelGetActivityGetViewModelIsNull = (viewModelGetActivityGet) == (null);
                // Example of the 0x182 chain for date clickability. An activity change sets 0x2,
                // that mask sets 0x1000000 when reservationEdit is null, and this block then reads
                // the activity and records whether it is null.
                if((dirtyFlags & 0x1000000L) != 0) {
                    if(viewModelGetActivityGetViewModelIsNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // 0x80000000 (an activity is present) reads its name at 613. The null case is
                // handled at 620.
                if((dirtyFlags & 0x20000L) != 0) {
                    if(viewModelGetActivityGetViewModelIsNull) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                if((dirtyFlags & 0x1000000L) != 0) {
                        // read viewModel.activity.get() != null
                        viewModelGetActivityGetIsNotNull = !viewModelGetActivityGetViewModelIsNull;
                }
            }
            // The passenger address is read as a plain value and never registered, so a change to
            // it alone causes no rebind. A null model or passenger address leaves the fallback
            // text null.
            if ((dirtyFlags & 0x400400L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.passengerAddress
                        viewModelPassengerAddress = viewModel.getPassengerAddress();
                    }
                    if (viewModelPassengerAddress != null) {
                        // read viewModel.passengerAddress.getFullAddress()
                        viewModelPassengerAddressGetFullAddress = viewModelPassengerAddress.getFullAddress();
                    }
            }
        }
        if ((dirtyFlags & 0x188L) != 0) {

                // read viewModel.addressDropOff.getValue() == null ? viewModel.passengerAddress.getFullAddress() : viewModel.addressDropOff.getValue().getFullAddress()
                tvDropOfAddressDescription = ((viewModelGetAddressDropOffViewModelIsNull) ? (viewModelPassengerAddressGetFullAddress) : (viewModelGetAddressDropOffGetFullAddress));
        }
        // Example: when creating (reservationEdit null) with a location chosen, the activity is
        // clickable. With no location chosen it is not, and when editing it is never clickable.
        if ((dirtyFlags & 0x184L) != 0) {

                // read viewModel.activityLocation.get() == null ? tvActivityLocation.getResources().getString(R.string.select_location) : viewModel.activityLocation.get().getName()
                tvActivityLocationDescription = ((viewModelGetActivityLocationGetViewModelIsNull) ? (tvActivityLocation.getResources().getString(R.string.select_location)) : (viewModelGetActivityLocationGetName));
                // read viewModel.reservationEdit == null ? viewModel.activityLocation.get() != null : false
                tvActivityClickable = ((viewModelReservationEditIsNull) ? (viewModelGetActivityLocationGetIsNotNull) : (false));
        }
        // When a station is set, the text comes from its nested station name computed at 490.
        if ((dirtyFlags & 0x1a0L) != 0) {

                // read viewModel.stationPickUp.getValue() == null ? tvPickUpStation.getResources().getString(R.string.select_station_big) : viewModel.stationPickUp.getValue().getStation().getName()
                tvPickUpStationDescription = ((viewModelGetStationPickUpViewModelIsNull) ? (tvPickUpStation.getResources().getString(R.string.select_station_big)) : (viewModelGetStationPickUpValueGetStationGetName));
        }
        if ((dirtyFlags & 0x181L) != 0) {

                // read viewModel.addressPickUp.getValue() == null ? viewModel.passengerAddress.getFullAddress() : viewModel.addressPickUp.getValue().getFullAddress()
                tvPickUpAddressDescription = ((viewModelGetAddressPickUpViewModelIsNull) ? (viewModelPassengerAddressGetFullAddress) : (viewModelGetAddressPickUpGetFullAddress));
        }
        // Example: when creating with an activity chosen, the date is clickable. When editing, it
        // is never clickable.
        if ((dirtyFlags & 0x182L) != 0) {

                // read viewModel.reservationEdit == null ? viewModel.activity.get() != null : false
                tvReservationDateClickable = ((viewModelReservationEditIsNull) ? (viewModelGetActivityGetIsNotNull) : (false));
        }
        // The fallback 2 is passed as the current direction to setStationAddressVisibility at
        // 667–672.
        if ((dirtyFlags & 0x190L) != 0) {

                // read viewModel.selectedDirection.getValue() == null ? 2 : viewModel.selectedDirection.getValue().getValue()
                viewModelGetSelectedDirectionDescriptionValue = ((viewModelGetSelectedDirectionValue) ? (2) : (viewModelGetSelectedDirectionGetValueGetValue));
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

                // read viewModel.stationDropOff.getValue() == null ? tvDropOfStation.getResources().getString(R.string.select_station_big) : viewModel.stationDropOff.getValue().getStation().getName()
                tvDropOfStationDescription = ((viewModelGetStationDropOffViewModelIsNull) ? (tvDropOfStation.getResources().getString(R.string.select_station_big)) : (viewModelGetStationDropOffGetValueGetStationGetName));
        }
        // Reached only through 0x80000000, which 552 sets only when a location exists and the
        // activity is non-null.
        if ((dirtyFlags & 0x80000000L) != 0) {

                if (viewModelGetActivityGet != null) {
                    // read viewModel.activity.get().getName()
                    viewModelGetActivityGetName = viewModelGetActivityGet.getName();
                }
        }
        // There are three cases. With 0x20000 and no activity, the select_activity string is used.
        // With 0x20000 and an activity, the name from 613 is kept. Without 0x20000, the value is
        // null, and it is not shown because 630 then uses location_required.
        if ((dirtyFlags & 0x20000L) != 0) {

                // read viewModel.activity.get() == null ? tvActivity.getResources().getString(R.string.select_activity) : viewModel.activity.get().getName()
                if (viewModelGetActivityGetViewModelIsNull) {
                    viewModelGetActivityGetName = tvActivity.getResources().getString(R.string.select_activity);
                }
        }
        else {
                viewModelGetActivityGetName = null;
        }
        // Example: with no location the text is location_required. With a location but no activity
        // it is select_activity, and with both set it is the activity's name.
        if ((dirtyFlags & 0x186L) != 0) {

                // read viewModel.activityLocation.get() == null ? tvActivity.getResources().getString(R.string.location_required) : activity description
                tvActivityDescription = ((viewModelGetActivityLocationGetViewModelIsNull) ? (tvActivity.getResources().getString(R.string.location_required)) : (viewModelGetActivityGetName));
        }
        // batch finished
        if ((dirtyFlags & 0x180L) != 0) {

                // These static adapters receive the whole model and run only on 0x180 (a new model
                // or a full refresh). A single observable change such as 0x1 does not re-run them.
                HugimReservationViewModel.setButtonEnable(this.finishReservation, viewModel);
                HugimReservationViewModel.setDirectionStartDrawable(this.reservationDirection, viewModel);
                HugimReservationViewModel.setDirectionEndStartDrawable(this.reservationDirection, viewModel);
                HugimReservationViewModel.setDirectionDescription(this.reservationDirection, viewModel);
                HugimReservationViewModel.setDirectionDescriptionTextStyle(this.reservationDirection, viewModel);
                HugimReservationViewModel.setActivityDrawableEnd(this.tvActivity, viewModel);
                HugimReservationViewModel.setDrawable(this.tvActivity, viewModel);
                HugimReservationViewModel.setTextColor(this.tvActivity, viewModel);
                HugimReservationViewModel.setActivityLocationStartDrawable(this.tvActivityLocation, viewModel);
                HugimReservationViewModel.setActivityLocationEndDrawable(this.tvActivityLocation, viewModel);
                HugimReservationViewModel.setActivityLocationTextStyle(this.tvActivityLocation, viewModel);
                HugimReservationViewModel.setCalendarTextColor(this.tvReservationDate, viewModel);
                HugimReservationViewModel.setCalendarStartDrawable(this.tvReservationDate, viewModel);
                HugimReservationViewModel.setCalendarEndDrawable(this.tvReservationDate, viewModel);
                HugimReservationViewModel.setDescription(this.tvReservationDate, viewModel);
        }
        // Both outputs depend on the activity location and on reservationEdit, so they share mask
        // 0x184.
        if ((dirtyFlags & 0x184L) != 0) {

                this.tvActivity.setClickable(tvActivityClickable);
                TitleDescriptionTextViewULIB.setDescription(this.tvActivityLocation, tvActivityLocationDescription);
        }
        if ((dirtyFlags & 0x186L) != 0) {

                // Mask 0x186 also includes the activity bit, because the text switches between
                // location_required, the activity name and select_activity.
                TitleDescriptionTextViewULIB.setDescription(this.tvActivity, tvActivityDescription);
        }
        if ((dirtyFlags & 0x188L) != 0) {

                TitleDescriptionTextViewULIB.setDescription(this.tvDropOfAddress, tvDropOfAddressDescription);
        }
        // Each view is paired with one address-type constant (AnyAddress or Station) and one
        // direction constant (DropOff or PickUp). Every call also gets the current address type
        // and the current direction, or 2 when the direction is null.
        if ((dirtyFlags & 0x190L) != 0) {

                HugimReservationViewModel.setStationAddressVisibility(this.tvDropOfAddress, viewModelReservationAddressTypeGetValue, reservationAddressTypeAnyAddressGetValue, viewModelGetSelectedDirectionDescriptionValue, hugimReservationDirectionDropOffGetValue);
                HugimReservationViewModel.setStationAddressVisibility(this.tvDropOfStation, viewModelReservationAddressTypeGetValue, reservationAddressTypeStationGetValue, viewModelGetSelectedDirectionDescriptionValue, hugimReservationDirectionDropOffGetValue);
                HugimReservationViewModel.setStationAddressVisibility(this.tvPickUpAddress, viewModelReservationAddressTypeGetValue, reservationAddressTypeAnyAddressGetValue, viewModelGetSelectedDirectionDescriptionValue, hugimReservationDirectionPickUpGetValue);
                HugimReservationViewModel.setStationAddressVisibility(this.tvPickUpStation, viewModelReservationAddressTypeGetValue, reservationAddressTypeStationGetValue, viewModelGetSelectedDirectionDescriptionValue, hugimReservationDirectionPickUpGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

                TitleDescriptionTextViewULIB.setDescription(this.tvDropOfStation, tvDropOfStationDescription);
        }
        if ((dirtyFlags & 0x181L) != 0) {

                TitleDescriptionTextViewULIB.setDescription(this.tvPickUpAddress, tvPickUpAddressDescription);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

                TitleDescriptionTextViewULIB.setDescription(this.tvPickUpStation, tvPickUpStationDescription);
        }
        // Mask 0x182 covers the activity, reservationEdit through the model, and a full refresh.
        if ((dirtyFlags & 0x182L) != 0) {

                this.tvReservationDate.setClickable(tvReservationDateClickable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
