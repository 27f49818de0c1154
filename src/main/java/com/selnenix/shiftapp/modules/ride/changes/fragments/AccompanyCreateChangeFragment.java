/*
 * Lets a manager choose a new accompany for a ride inside ManagerCreateChangeActivity and sends
 * that choice as a change. The ride comes from the host, and the selection lives in
 * AccompanyChangeViewModel and is shown in tvAcc. A DynamicChangeDialog offers pseudo entries
 * (remove, without, required, new accompany, anonymous) above the real accompanies that the
 * presenter delivers through setAccList. Each selection reruns checkButtonSave, which enables save
 * only when the choice differs from the ride's current state. performChange maps the selected id
 * to one of three presenter requests, and success or errors are forwarded to the host activity.
 */
package com.selnenix.shiftapp.modules.ride.changes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.create_change.AccompanyCreateChange;
import com.selnenix.shiftapp.model.request.create_change.AccompanyRemoveWithoutRequiredCreateChange;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;
import com.selnenix.shiftapp.modules.ride.changes.DynamicChangeDialog;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iAccompanyCreateChangeMvpView;
import com.selnenix.shiftapp.modules.ride.changes.presenters.AccompanyCreateChangePresenter;
import com.selnenix.shiftapp.modules.ride.changes.view_models.AccompanyChangeViewModel;
import com.selnenix.shiftapp.modules.rides.model.Ride;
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

public class AccompanyCreateChangeFragment extends BaseFragment<AccompanyCreateChangePresenter> implements iAccompanyCreateChangeMvpView, iCreateChangeHelper, iManagerCreateChangePersonHelper {

    // Ids of the pseudo entries shown above the real accompany list
    private static final long addAcc = -5;
    /**
     * These ids are negative, so no real accompany id is handled as a pseudo entry in
     * setSelectedPerson, checkButtonSave and performChange.
     */
    private static final long removeId = -2;
    private static final long withoutId = -3;
    private static final long requiredId = -4;
    private static final long anonymousId = -6;

    /**
     * Scoped to this fragment, so the selection survives view recreation while the fragment lives.
     */
    private AccompanyChangeViewModel accompanyChangeViewModel;

    private TitleDescriptionTextViewULIB tvAcc;
    private TitleEditTextULIB etReasonOfChange;

    /**
     * Stays empty until the presenter answers, so a dialog opened earlier lists nothing.
     */
    private List<ShortPerson> accList = new ArrayList<>();
    /**
     * Set only when the host is ManagerCreateChangeActivity, and getAccFromRide dereferences it.
     */
    private Ride ride;

    public static AccompanyCreateChangeFragment newInstance() {
        return new AccompanyCreateChangeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Lets the window shrink above the keyboard while the reason field is edited; with no
            // activity, requireNonNull throws and the exception is only printed.
            Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ManagerCreateChangeActivity managerCreateChangeActivity = null;

        if (getActivity() instanceof ManagerCreateChangeActivity)
            managerCreateChangeActivity = (ManagerCreateChangeActivity) getActivity();

        if (managerCreateChangeActivity != null) {
            ride = managerCreateChangeActivity.getRide();
            // Here the host's save button only moves on to the Period step; it does not send the
            // change.
            managerCreateChangeActivity.setOnClickListenerToSaveButton(v ->
                    ((ManagerCreateChangeActivity) getActivity()).replaceFragment(Common.CreateChangeFragmentType.Period));
        }

        accompanyChangeViewModel = ViewModelProviders.of(this).get(AccompanyChangeViewModel.class);

        View view = inflater.inflate(R.layout.fragment_create_change_accompany, container, false);

        tvAcc = view.findViewById(R.id.tvd_select_acc_change);
        etReasonOfChange = view.findViewById(R.id.et_reason_of_change_acc);

        // LiveData calls this on each setAccSelected and again with the latest value when the view
        // becomes active, so the label and save button always follow the stored selection.
        accompanyChangeViewModel.getAccSelected().observe(getViewLifecycleOwner(), shortPerson -> {
            tvAcc.setDescription(shortPerson != null ? shortPerson.getName() : getString(R.string.select));
            checkButtonSave();
        });

        // Runs after the observer is registered, so the initial value taken from the ride is shown
        // at once.
        setDataFromRide();

        View.OnClickListener openPageSelectAcc = view1 -> openPageSelectAcc();
        tvAcc.setOnClickListenerDrawableEnd(openPageSelectAcc);
        tvAcc.setOnClick(openPageSelectAcc);

        return view;
    }

    private void setDataFromRide() {
        // A selection already kept by the ViewModel is not overwritten with the ride's value.
        if (accompanyChangeViewModel.getAccSelectedPerson() == null)
            accompanyChangeViewModel.setAccSelected(getAccFromRide());
        // The list arrives later through setAccList.
        mPresenter.getAccompanyList();
    }

    private ShortPerson getAccFromRide() {
        // hasAccompany is checked before needAccompany: id 0 with hasAccompany gives anonymous, id
        // 0 with only needAccompany gives required, id 0 with neither gives without, and any other
        // id gives a real person with the ride's name and id.
        if (ride.getRideInfo().getAccompanyId() == 0) {
            if (ride.getRideInfo().isHasAccompany()) {
                return new ShortPerson(getString(R.string.anonymous_acc), anonymousId);
            } else if (ride.getRideInfo().isNeedAccompany()) {
                return new ShortPerson(getString(R.string.required), requiredId);
            } else {
                return new ShortPerson(getString(R.string.without), withoutId);
            }
        } else {
            return new ShortPerson(ride.getRideInfo().getAccompany(), ride.getRideInfo().getAccompanyId());
        }
    }

    @Override
    public void setSelectedPerson(iItemToBeFilteredULIB itemULIB) {
        ShortPerson acc = (ShortPerson) itemULIB;
        // The new accompany entry opens the creation page instead of becoming the selection.
        if (acc.getId() == addAcc) {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_CREATE_NEW_ACCOMPANY);
            openPageCreateAcc();
            return;
        }
        // The check relies on ShortPerson's equals; a person not yet in the list, such as one just
        // created, triggers a reload so later dialogs include them.
        if (!accList.contains(itemULIB)) {
            mPresenter.getAccompanyList();
        }

        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_CHANGE_SELECT_ACCOMPANY);
        accompanyChangeViewModel.setAccSelected(acc);
        checkButtonSave();
    }

    @Override
    public void setCreatePerson(ShortPerson itemULIB) {
        // A newly created person goes through the same selection path, including the list reload.
        setSelectedPerson(itemULIB);
    }

    /**
     * Save is enabled only when the host is ManagerCreateChangeActivity, a selection exists, and
     * its id differs from the ride's current one. For example, a ride with accompanyId 0 and no
     * flags maps to withoutId, so choosing "without" again keeps save disabled. With another
     * host the cast throws, and hideErrorMessage is skipped.
     */
    private void checkButtonSave() {
        try {
            // If the host is not ManagerCreateChangeActivity, the short circuit stops before
            // getAccFromRide, which would otherwise need a non-null ride.
            boolean enableSaveBtn = getActivity() instanceof ManagerCreateChangeActivity &&
                    accompanyChangeViewModel.getAccSelectedPerson() != null &&
                    accompanyChangeViewModel.getAccSelectedPerson().getId() != getAccFromRide().getId();

            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).setEnableBtSave(enableSaveBtn);
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).hideErrorMessage();
        } catch (NullPointerException | ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void performChange(BaseCreateChange baseChange) {
        // The reason text is copied into the change before it is dispatched.
        baseChange.setComment(etReasonOfChange.getText());
        ShortPerson shortPerson = accompanyChangeViewModel.getAccSelectedPerson();
        // Needs a selection: remove calls createRemoveWithoutAccompany with false, anonymous calls
        // createChangeAccompany with a null id, required calls createRequiredAccompany with true,
        // without calls createRemoveWithoutAccompany with true, and any other id is sent as the
        // new accompany.
        if (shortPerson.getId() == removeId) {
            mPresenter.createRemoveWithoutAccompany(ride.getRouteId(), new AccompanyRemoveWithoutRequiredCreateChange(baseChange, false));
        } else if (shortPerson.getId() == anonymousId) {
            mPresenter.createChangeAccompany(ride.getRouteId(), new AccompanyCreateChange(baseChange, null));
        } else if (shortPerson.getId() == requiredId) {
            mPresenter.createRequiredAccompany(ride.getRouteId(), new AccompanyRemoveWithoutRequiredCreateChange(baseChange, true));
        } else if (shortPerson.getId() == withoutId) {
            mPresenter.createRemoveWithoutAccompany(ride.getRouteId(), new AccompanyRemoveWithoutRequiredCreateChange(baseChange, true));
        } else {
            mPresenter.createChangeAccompany(ride.getRouteId(), new AccompanyCreateChange(baseChange, shortPerson.getId()));
        }
    }

    @Override
    public void showSuccessMessage() {
        // Only ManagerCreateChangeActivity can show the message; with another host, or none, the
        // exception is printed and nothing is shown.
        try {
            ((ManagerCreateChangeActivity) Objects.requireNonNull(getActivity())).showSuccessMessage();
        } catch (NullPointerException | ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleResponseErrors(List<CompositeServerError> compositeServerErrors) {
        try {
            // The errors reach the host together with a null second argument; a missing or
            // different host only prints the exception.
            ManagerCreateChangeActivity activity = (ManagerCreateChangeActivity) Objects.requireNonNull(getActivity());
            activity.handleResponseErrors(compositeServerErrors, null);
        } catch (NullPointerException | ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setAccList(List<ShortPerson> accList) {
        this.accList = accList;
        // Sorts the presenter's list in place by lower-cased name; for example, "bob", "Alice",
        // "carl" become Alice, bob, carl.
        Collections.sort(this.accList, new Comparator<ShortPerson>() {
            @Override
            public int compare(ShortPerson shortPerson, ShortPerson t1) {
                return shortPerson.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
            }
        });

        // These are added after sorting so they stay on top, and each insert at index 0 pushes the
        // earlier ones down, giving the final order remove, without, required, new accompany,
        // anonymous, then the people.
        this.accList.add(0, new ShortPerson(getString(R.string.anonymous_acc), anonymousId));
        this.accList.add(0, new ShortPerson(getString(R.string.new_accompany_small), addAcc));
        this.accList.add(0, new ShortPerson(getString(R.string.required), requiredId));
        this.accList.add(0, new ShortPerson(getString(R.string.without), withoutId));
        this.accList.add(0, new ShortPerson(getString(R.string.remove), removeId));
    }

    private void openPageSelectAcc() {
        // The dialog gets its own copy of the current entries, pseudo entries included.
        List<iItemToBeFilteredULIB> list = new ArrayList<>(accList);
        // Entries whose names exactly match this resource array are drawn in blue by
        // ChangeListAdapter.
        List<String> actions = Arrays.asList(getResources().getStringArray(R.array.acc_actions_arr));

        DynamicChangeDialog changeDialog = DynamicChangeDialog.newInstance();
        changeDialog.setTitle(getContext().getResources().getString(R.string.select_accompany));
        changeDialog.setEditTextHint(getContext().getResources().getString(R.string.search_accompany));
        changeDialog.setListFindItems(list);
        changeDialog.setItemsToBeInBlue(actions);
        changeDialog.setClickListener(new OnItemClickListener<iItemToBeFilteredULIB>() {
            @Override
            public void onItemClick(iItemToBeFilteredULIB item, int position) {
                // The sheet closes before the selection is handled, including when the tap opens
                // the creation page.
                changeDialog.dismiss();
                setSelectedPerson(item);
            }
        });
        changeDialog.show(getChildFragmentManager(), "accompany_changes");

    }

    private void openPageCreateAcc() {
        try {
            // Started from the activity, so the result with CreatePersonActivity.REQUEST_CODE is
            // delivered to the activity's onActivityResult rather than to this fragment.
            Objects.requireNonNull(getActivity())
                    .startActivityForResult(CreatePersonActivity.newIntent(getContext(), Common.CreatePersonTypes.Accompany), CreatePersonActivity.REQUEST_CODE);
        } catch (NullPointerException | ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void performChangeWithAllowSubceedCarTypeCapacity(ShuttleCompanyChange shuttleChange) {

    }
}
