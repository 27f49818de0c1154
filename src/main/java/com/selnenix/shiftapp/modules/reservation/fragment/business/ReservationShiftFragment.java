/*
 * Second step of reservation creation, listing the shifts for the selected branch and
 * pick-up/drop-off types so the user can choose one. The chosen shift is kept both in a static
 * field on ShiftViewHolder, which every row reads when it draws, and in the activity-scoped view
 * model that the period step later reads. Resuming and swipe-to-refresh both ask the presenter for
 * shifts, and the presenter answers through setItemsToShiftList. The activity's button reads
 * "next" and is enabled only once a shift is chosen; tapping it moves on to the period step.
 */
package com.selnenix.shiftapp.modules.reservation.fragment.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.ShiftViewHolder;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.modules.reservation.activity.business.CreateReservationActivity;
import com.selnenix.shiftapp.modules.reservation.view.model.business.CreateReservationViewModel;
import com.selnenix.shiftapp.presenter.ReservationShiftPresenter;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iReservationShiftMvpView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReservationShiftFragment extends BaseFragment<ReservationShiftPresenter> implements iReservationShiftMvpView {

    private GeneralAdapter<Shift> shiftAdapter;
    private RecyclerView rvShift;
    private TextView tvNoShifts;
    private CreateReservationViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;

    public static ReservationShiftFragment newInstance() {
        return new ReservationShiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CreateReservationActivity) getActivity()).setDots(2);
        // The first argument is false here and true on swipe-to-refresh; a branch must already be
        // chosen, or getSelectedBranchValue().getId() throws.
        mPresenter.getShiftList(false, viewModel.getPickUpType(), viewModel.getDropOffType(),viewModel.getSelectedBranchValue().getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shift_reservation, container, false);
        viewModel = ViewModelProviders.of(getActivity()).get(CreateReservationViewModel.class);
        viewModel.setTitleButton(getString(R.string.next));
        ((CreateReservationActivity) getActivity()).setOnClickListenerToSaveButton(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_NEXT);
            try {
                ((CreateReservationActivity) Objects.requireNonNull(getActivity())).navigateToPeriodFragment();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
        rvShift = view.findViewById(R.id.rv_shift_reservation);
        tvNoShifts = view.findViewById(R.id.tv_no_shifts_reservation);
        // The adapter starts empty and is filled by setItemsToShiftList; each holder gets a
        // selection callback and a second callback that only redraws the list.
        shiftAdapter = new GeneralAdapter<>(new ArrayList<>(), (parent, viewType) ->
                new ShiftViewHolder(getLayoutInflater(), parent, (item, indexClickedItem) -> {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RESERVATION_SELECT_SHIFT);
                    // notifyDataSetChanged redraws every row, so the previous selection loses its
                    // highlight and the new one gains it.
                    ShiftViewHolder.selectedItem = item;
                    viewModel.setSelectedShift(ShiftViewHolder.selectedItem);
                    shiftAdapter.notifyDataSetChanged();
                    checkButtonSave();
                }, (item, indexClickedItem) -> shiftAdapter.notifyDataSetChanged()));
        rvShift.setAdapter(shiftAdapter);
        // The static fields outlive this fragment, so they are reset on each new view: the
        // selection from the view model, which may be null, and the expanded index set to -1.
        ShiftViewHolder.selectedItem = viewModel.getSelectedShiftValue();
        ShiftViewHolder.indexExpandedItem = -1;
        // Sets the starting button state, so returning to this step with a shift already chosen
        // leaves the button enabled.
        checkButtonSave();
        refreshLayout = view.findViewById(R.id.swipeToRefresh_shift_reservations);
        refreshLayout.setOnRefreshListener(() -> mPresenter.getShiftList(true, viewModel.getPickUpType(), viewModel.getDropOffType(), viewModel.getSelectedBranchValue().getId()));
        return view;
    }

    @Override
    public void setItemsToShiftList(List<Shift> items) {
        getActivity().runOnUiThread(() -> {
            refreshLayout.setRefreshing(false);
            // A null or empty list hides the list and shows the no-shifts message; null is
            // replaced by an empty list before it reaches the adapter.
            tvNoShifts.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
            rvShift.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
            shiftAdapter.setItems(items == null ? new ArrayList<>() : items);
        });
    }

    private void checkButtonSave() {
        try {
            // The button is enabled only when the activity is a CreateReservationActivity and the
            // view model holds a selected shift.
            boolean isEnable = getActivity() instanceof CreateReservationActivity && viewModel.getSelectedShiftValue() != null;
            ((CreateReservationActivity) Objects.requireNonNull(getActivity())).setEnableBtSave(isEnable);
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }
    }
}
