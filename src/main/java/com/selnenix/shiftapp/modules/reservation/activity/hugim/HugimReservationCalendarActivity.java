/*
 * Screen where the user picks pick-up and drop-off dates for a shift reservation on two calendar
 * tabs. newIntent packs the shift, the chosen direction and any earlier date selections into
 * extras. onCreate copies these into an activity-scoped view model that is bound to the layout,
 * and both tab fragments are created with this activity. The MVP callbacks store each tab's
 * available dates in the same view model. The direction decides which tab opens and which is
 * disabled, and the save button either moves to the other tab or returns the selections to the
 * caller and finishes.
 */
package com.selnenix.shiftapp.modules.reservation.activity.hugim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.TabAdapter;
import com.selnenix.shiftapp.databinding.ActivityHugimReservationCalendarBinding;
import com.selnenix.shiftapp.model.response.reservation.Shift;
import com.selnenix.shiftapp.modules.reservation.fragment.hugim.HugimReservationCalendarTabDropoffFragment;
import com.selnenix.shiftapp.modules.reservation.fragment.hugim.HugimReservationCalendarTabPickupFragment;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDirection;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationDropOffDate;
import com.selnenix.shiftapp.modules.reservation.model.hugim.HugimReservationPickUpDate;
import com.selnenix.shiftapp.modules.reservation.mvpview.hugim.IHugimReservationCalendarMvpView;
import com.selnenix.shiftapp.modules.reservation.presenter.hugim.HugimReservationCalendarPresenter;
import com.selnenix.shiftapp.modules.reservation.view.model.hugim.HugimReservationViewModel;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HugimReservationCalendarActivity extends BaseActivity<HugimReservationCalendarPresenter>
		implements IHugimReservationCalendarMvpView {

	private ActivityHugimReservationCalendarBinding binding;
	private HugimReservationViewModel viewModel;
	private TabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window settings make the status bar transparent with dark icons and let the layout
		// draw behind it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);

		binding =
				DataBindingUtil.setContentView(this, R.layout.activity_hugim_reservation_calendar);
		// The view model is scoped to this activity, so it survives configuration changes and
		// holds the state the binding and tab handlers read.
		viewModel = ViewModelProviders.of(this).get(HugimReservationViewModel.class);
		binding.setViewModel(viewModel);
		// The keys match those written by newIntent; any extra that was not supplied is read as
		// null.
		if (getIntent().getExtras() != null) {
			viewModel.setActivity((Shift) getIntent().getSerializableExtra("shift"));
			viewModel.setSelectedDirection(
					(HugimReservationDirection) getIntent().getSerializableExtra("direction"));
			viewModel.setPickUpDate(
					(HugimReservationPickUpDate) getIntent().getSerializableExtra("pick_up"));
			viewModel.setDropOffDate(
					(HugimReservationDropOffDate) getIntent().getSerializableExtra("drop_off"));
		}
		// Back only finishes, so no result is set and the caller keeps its previous dates.
		binding.backToCreateReservation.setOnClickListener(v -> onBackPressed());
		binding.saveSelectDates.setOnClickListener(v -> saveAndContinue());
		initTabs();
	}

	/**
	 * invalidateAll forces every binding expression to re-evaluate, so views pick up view-model
	 * changes such as the calendar page.
	 */
	public void updateDataBinding() {
		binding.setViewModel(viewModel);
		binding.invalidateAll();
	}

	public static Intent newIntent(Context context, Shift shift,
			HugimReservationDirection selectedDirection, HugimReservationPickUpDate pickUpDates,
			HugimReservationDropOffDate dropOffDates) {

		Intent intent = new Intent(context, HugimReservationCalendarActivity.class);
		intent.putExtra("shift", shift);
		intent.putExtra("direction", selectedDirection);
		intent.putExtra("pick_up", pickUpDates);
		intent.putExtra("drop_off", dropOffDates);
		// With CLEAR_TOP, if this activity already runs in the task, the activities above it are
		// cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void saveForwardAvailableDates(List<Date> dateList) {
		// Forward dates feed the pick-up calendar.
		viewModel.setPickUpAvailableDates(dateList);
	}

	@Override
	public void saveBackwardAvailableDates(List<Date> dateList) {
		// Backward dates feed the drop-off calendar.
		viewModel.setDropOffAvailableDates(dateList);
	}

	/**
	 * Handle logic to save when we know witch tab is select
	 */
	private void saveAndContinue() {
		// For a single direction, nothing happens until that side holds at least one date, and
		// then the result is returned.
		switch (viewModel.getSelectedDirection().getValue()) {
			case PickUp:
				if (viewModel.getPickUpDate().getValue() != null
						&& viewModel.getPickUpDate().getValue().getDates().size() != 0)
					savePickUpDropOffDate();
				break;
			case DropOff:
				if (viewModel.getDropOffDate().getValue() != null
						&& viewModel.getDropOffDate().getValue().getDates().size() != 0)
					savePickUpDropOffDate();
				break;
			// With both directions the button acts as "next": on the pick-up tab it opens
			// drop-off; on drop-off it saves only when both sides have dates, and jumps back to
			// pick-up if pick-up is empty.
			case PickUpDropOff:
				switch (binding.tabPickupDropoff.getSelectedTabPosition()) {
					case 0:
						binding.tabPickupDropoff.getTabAt(1).select();
						break;
					case 1:
						if (viewModel.getPickUpDate().getValue() != null
								&& viewModel.getPickUpDate().getValue().getDates().size() != 0) {
							if (viewModel.getDropOffDate().getValue() != null
									&& viewModel.getDropOffDate().getValue().getDates().size() != 0)
								savePickUpDropOffDate();
						} else
							binding.tabPickupDropoff.getTabAt(0).select();
						break;
				}
				break;
		}
	}

	/**
	 * Returns both selections under the same keys the intent was read with, so the caller can read
	 * them back symmetrically.
	 */
	private void savePickUpDropOffDate() {
		Intent returnIntent = new Intent();
		if (viewModel.getPickUpDate() == null || viewModel.getPickUpDate().getValue() == null) {
			// The cast picks the Bundle overload of putExtra, since a bare null would match
			// several overloads.
			returnIntent.putExtra("pick_up", (Bundle) null);
		} else {
			returnIntent.putExtra("pick_up", (Serializable) viewModel.getPickUpDate().getValue());
		}
		if (viewModel.getDropOffDate() == null || viewModel.getDropOffDate().getValue() == null) {
			returnIntent.putExtra("drop_off", (Bundle) null);
		} else {
			returnIntent.putExtra("drop_off", (Serializable) viewModel.getDropOffDate().getValue());
		}
		// The caller receives result code 200 with the extras, then this screen closes.
		setResult(200, returnIntent);
		finish();
	}

	// init View Pager and Tabs
	private void initTabs() {
		// The add order fixes the tab positions: 0 is pick-up and 1 is drop-off, which
		// saveAndContinue and tabEnabled rely on.
		tabAdapter = new TabAdapter(getSupportFragmentManager());
		tabAdapter.addFragment(
				HugimReservationCalendarTabPickupFragment.newInstance(
						HugimReservationCalendarActivity.this),
				getContext().getResources().getString(R.string.pick_up));
		tabAdapter.addFragment(
				HugimReservationCalendarTabDropoffFragment.newInstance(
						HugimReservationCalendarActivity.this),
				getContext().getResources().getString(R.string.drop_off));
		// If wiring the pager fails, setup stops here, so the listener and the direction-based tab
		// state are never applied.
		try {
			binding.viewPagerPickupDropoff.setAdapter(tabAdapter);
			binding.tabPickupDropoff.setupWithViewPager(binding.viewPagerPickupDropoff);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		}
		binding.tabPickupDropoff.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The view model's calendar page follows the tab position, and a rebind shows the
				// matching calendar.
				viewModel.setCalendarPage(tab.getPosition());
				updateDataBinding();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

		});
		// This runs after the listener is added, so a tab it selects also updates the calendar
		// page.
		tabEnabled();
	}

	/**
	 * Control witch tab will be enable or disable according to value that transfer in the intent
	 */
	private void tabEnabled() {
		// The tab strip is the TabLayout's first child, and its children are the tab views in
		// adapter order.
		ViewGroup tabStrip = (ViewGroup) binding.tabPickupDropoff.getChildAt(0);
		ViewGroup ll_pick_up_tab = (ViewGroup) tabStrip.getChildAt(0);
		ViewGroup ll_drop_off_tab = (ViewGroup) tabStrip.getChildAt(1);
		TabLayout.Tab tabPickUp = binding.tabPickupDropoff.getTabAt(0);
		TabLayout.Tab tabDropOff = binding.tabPickupDropoff.getTabAt(1);
		switch (viewModel.getSelectedDirection().getValue()) {
			case DropOff:
				tabDropOff.select();
				// Only the tab view is disabled; the unused tab stays visible but cannot be
				// tapped.
				ll_pick_up_tab.setEnabled(false);
				setTabTextColor(R.color.gray_BB);
				break;
			case PickUp:
				tabPickUp.select();
				ll_drop_off_tab.setEnabled(false);
				setTabTextColor(R.color.gray_BB);
				break;
			case PickUpDropOff:
				tabPickUp.select();
				// With both directions, neither tab is disabled and unselected tab text stays
				// black.
				setTabTextColor(R.color.black);
				break;
		}
	}

	/**
	 * Set Tab text color
	 */
	private void setTabTextColor(int color) {
		// The first color applies to unselected tabs and the second (white) to the selected one,
		// so gray marks the tab that cannot be used.
		binding.tabPickupDropoff.setTabTextColors(
				getContext().getResources().getColor(color),
				getContext().getResources().getColor(R.color.white));
	}

	@Override
	public String analyticsScreenName() {
		return "Hugim reservation";
	}

}
