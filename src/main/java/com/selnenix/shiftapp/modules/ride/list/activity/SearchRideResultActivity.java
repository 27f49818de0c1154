/*
 * Shows the results of a ride search. The search criteria arrive as a JSON string in the launching
 * intent. They are parsed into a SearchRideViewModel and kept in the activity's
 * SearchRideResultViewModel, where they drive both the header subtitle and the join-list request.
 * On every resume the presenter is asked for matching rides, and it answers through setJoinList,
 * which fills the view model and the adapter from the same list. Tapping a result opens its
 * details by using the row position to index that stored list, so the two must stay in the same
 * order.
 */
package com.selnenix.shiftapp.modules.ride.list.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.join_ride.JoinListRequest;
import com.selnenix.shiftapp.model.response.join_ride.JoinRideResponse;
import com.selnenix.shiftapp.modules.ride.list.adapter.SearchRideResultAdapter;
import com.selnenix.shiftapp.modules.ride.list.mvp_view.iSearchRideResultMvpView;
import com.selnenix.shiftapp.modules.ride.list.presenter.SearchRideResultPresenter;
import com.selnenix.shiftapp.modules.ride.list.view_model.SearchRideResultViewModel;
import com.selnenix.shiftapp.modules.ride.list.view_model.SearchRideViewModel;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.activities.HomeActivity;

import java.util.Date;
import java.util.List;

public class SearchRideResultActivity extends BaseActivity<SearchRideResultPresenter> implements iSearchRideResultMvpView {

    /**
     * View references are looked up once in onCreate; viewModel holds both the parsed search
     * criteria and the last result list, and the rest of the class reads through it.
     */
    private ImageView btBack, btClose;
    private TextView tvNoResults, tvSubtitle;
    private RecyclerView rvResult;
    private SearchRideResultAdapter searchRideResultAdapter;
    private Button buttonNewSearchRide;
    private SearchRideResultViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ride_result);

        // Obtained before the intent is parsed, because the parsed criteria are stored into it and
        // setDate, onResume and the click handler all read them back from here.
        viewModel = ViewModelProviders.of(this).get(SearchRideResultViewModel.class);

        // Clears translucency and lets content lay out behind a transparent status bar with dark
        // (light-mode) icons, while the navigation bar takes the footer color.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        ConstraintLayout lMainHeader = findViewById(R.id.l_main_header);
        ConstraintLayout lHeader = findViewById(R.id.l_header);
        smallHeader(lMainHeader, lHeader);

        // The criteria must be stored here before setDate runs below; setDate and
        // getJoinListResponse dereference getSearchRideViewModel() without a null check, so a
        // missing criteria object would throw at that point.
        if (getIntent() != null) {

            Gson gson = new Gson();
            String searchValue = getIntent().getStringExtra("searchValue");
            SearchRideViewModel searchRideViewModel = gson.fromJson(searchValue, SearchRideViewModel.class);
            viewModel.setSearchRideViewModel(searchRideViewModel);
        }

        btBack = findViewById(R.id.bt_back);
        btBack.setOnClickListener(view -> {
            onBackPressed();
        });

        btClose = findViewById(R.id.bt_close);
        btClose.setOnClickListener(view -> {
            showClosePopUp();
        });

        tvSubtitle = findViewById(R.id.tv_subtitle);
        setDate();

        tvNoResults = findViewById(R.id.tv_no_results);
        // Starts visible and is hidden only once setJoinList delivers a non-empty list.
        setNoResultsVisibility(true);

        rvResult = findViewById(R.id.rv_result);

        searchRideResultAdapter = new SearchRideResultAdapter(this);
        // The String model passed to the listener is ignored; the ride is taken from viewModel's
        // response list at the clicked position, together with the selected branch id and address
        // coordinates from the criteria.
        searchRideResultAdapter.setViewDetails(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String model, int position) {

                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_VIEW_RIDE_DETAILS);

                startActivity(SearchRideDetailsActivity.newIntent(getContext(), viewModel.getJoinRideResponses().get(position).getRideId(),
                        viewModel.getSearchRideViewModel().getSelectBranch().getId(), viewModel.getJoinRideResponses().get(position).getAvailableSeats(), viewModel.getSearchRideViewModel().getSelectAddress().getLatitude(), viewModel.getSearchRideViewModel().getSelectAddress().getLongitude()));
            }
        });
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(searchRideResultAdapter);

        buttonNewSearchRide = findViewById(R.id.button_new_search_ride);
        // Logs the analytics event, then opens a fresh search screen on top; this activity is not
        // finished here.
        buttonNewSearchRide.setOnClickListener(v -> {

            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.JOIN_NEW_SEARCH);
            startActivity(SearchRideActivity.newIntent(SearchRideResultActivity.this));
        });
    }

    /**
     * Requests the list on every resume, not only on creation, so returning from the details
     * screen or another activity re-runs the search with the same criteria.
     */
    @Override
    protected void onResume() {
        super.onResume();

        presenter.getJoinList(getJoinListResponse());
    }

    /**
     * Builds the join-list request from the stored criteria. Both branches send the selected date,
     * direction, branch id, address coordinates, the max distance multiplied by 1000 (3 becomes
     * 3000) and the time-type value. Only the time-window types add from and to date-times.
     */
    private JoinListRequest getJoinListResponse() {

        switch (viewModel.getSearchRideViewModel().getSelectTimeType()) {
            case AllDay:
                return new JoinListRequest(
                        DateTimeUtils.convertDateToFormat(viewModel.getSearchRideViewModel().getSelectDate(), Common.DateFormatKinds.ServerDateFormat),
                        viewModel.getSearchRideViewModel().getRideDirection().getValue(),
                        viewModel.getSearchRideViewModel().getSelectBranch().getId(),
                        viewModel.getSearchRideViewModel().getSelectAddress().getLatitude(),
                        viewModel.getSearchRideViewModel().getSelectAddress().getLongitude(),
                        viewModel.getSearchRideViewModel().getMaxDistance() * 1000,
                        viewModel.getSearchRideViewModel().getSelectTimeType().getValue());
            case ByArrivalTime:
            case ByDepartureTime:
            // Any time type other than AllDay, including ByArrivalTime and ByDepartureTime, goes
            // through this branch and sends a window.
            default:
                // Cloned so that setting hours and minutes does not change the stored selected
                // date. With fromHour 8, fromMinute 15, toHour 9 and toMinute 0, the window is
                // 08:15 to 09:00 on the selected day, and seconds are carried over from the
                // selected date.
                Date fromDate = (Date) viewModel.getSearchRideViewModel().getSelectDate().clone();
                fromDate.setHours(viewModel.getSearchRideViewModel().getFromHour());
                fromDate.setMinutes(viewModel.getSearchRideViewModel().getFromMinute());

                Date toDate = (Date) viewModel.getSearchRideViewModel().getSelectDate().clone();
                toDate.setHours(viewModel.getSearchRideViewModel().getToHour());
                toDate.setMinutes(viewModel.getSearchRideViewModel().getToMinute());

                return new JoinListRequest(
                        DateTimeUtils.convertDateToFormat(viewModel.getSearchRideViewModel().getSelectDate(), Common.DateFormatKinds.ServerDateFormat),
                        viewModel.getSearchRideViewModel().getRideDirection().getValue(),
                        viewModel.getSearchRideViewModel().getSelectBranch().getId(),
                        viewModel.getSearchRideViewModel().getSelectAddress().getLatitude(),
                        viewModel.getSearchRideViewModel().getSelectAddress().getLongitude(),
                        viewModel.getSearchRideViewModel().getMaxDistance() * 1000,
                        viewModel.getSearchRideViewModel().getSelectTimeType().getValue(),
                        DateTimeUtils.convertDateToFormat(fromDate, Common.DateFormatKinds.ServerDateFormat),
                        DateTimeUtils.convertDateToFormat(toDate, Common.DateFormatKinds.ServerDateFormat));
        }
    }

    /**
     * searchValue must be the JSON form of a SearchRideViewModel, which onCreate parses back.
     * CLEAR_TOP means that if this activity is already in the task, the activities above it are
     * removed instead of another copy being stacked.
     */
    public static Intent newIntent(Context context, String searchValue) {

        Intent intent = new Intent(context, SearchRideResultActivity.class);
        intent.putExtra("searchValue", searchValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds the header subtitle as "<date> <weekday> | " followed by either the all-day label or
     * an arrive/depart label with a zero-padded range. For example, fromHour 7, fromMinute 5,
     * toHour 9 and toMinute 30 give "07:05-09:30".
     */
    private void setDate() {

        DateTimeUtils.ShowDate date = DateTimeUtils.getShowDateAbbreviated(this, viewModel.getSearchRideViewModel().getSelectDate());

        String subTitle = date.getmAllDate() + " ";
        subTitle = subTitle + date.getDayOfWeek() + " | ";

        String fromHourString;
        // Each of the four parts is padded by hand to two digits; values of 10 or more are used as
        // they are.
        if (viewModel.getSearchRideViewModel().getFromHour() < 10) {
            fromHourString = "0" + String.valueOf(viewModel.getSearchRideViewModel().getFromHour());
        } else {
            fromHourString = String.valueOf(viewModel.getSearchRideViewModel().getFromHour());
        }
        String fromMinuteString;
        if (viewModel.getSearchRideViewModel().getFromMinute() < 10) {
            fromMinuteString = "0" + String.valueOf(viewModel.getSearchRideViewModel().getFromMinute());
        } else {
            fromMinuteString = String.valueOf(viewModel.getSearchRideViewModel().getFromMinute());
        }
        String toHourString;
        if (viewModel.getSearchRideViewModel().getToHour() < 10) {
            toHourString = "0" + String.valueOf(viewModel.getSearchRideViewModel().getToHour());
        } else {
            toHourString = String.valueOf(viewModel.getSearchRideViewModel().getToHour());
        }
        String toMinuteString;
        if (viewModel.getSearchRideViewModel().getToMinute() < 10) {
            toMinuteString = "0" + String.valueOf(viewModel.getSearchRideViewModel().getToMinute());
        } else {
            toMinuteString = String.valueOf(viewModel.getSearchRideViewModel().getToMinute());
        }

        // There is no default case, so any other time type leaves the subtitle ending in " | ".
        switch (viewModel.getSearchRideViewModel().getSelectTimeType()) {
            case AllDay:
                subTitle = subTitle + getContext().getResources().getString(R.string.all_day);
                break;
            case ByArrivalTime:
                subTitle = subTitle + getContext().getResources().getString(R.string.arrive_at) + " "
                        + fromHourString
                        + ":"
                        + fromMinuteString
                        + "-"
                        + toHourString
                        + ":"
                        + toMinuteString;
                break;
            case ByDepartureTime:
                subTitle = subTitle + getContext().getResources().getString(R.string.depart_at) + " "
                        + fromHourString
                        + ":"
                        + fromMinuteString
                        + "-"
                        + toHourString
                        + ":"
                        + toMinuteString;
                break;
        }

        tvSubtitle.setText(subTitle);
    }

    /**
     * The presenter's callback. The body is posted with runOnUiThread so that view and adapter
     * updates happen on the main thread whichever thread delivers the list.
     */
    @Override
    public void setJoinList(List<JoinRideResponse> joinRideResponseList) {

        runOnUiThread(() -> {
            // The view model and the adapter receive the same list instance. The item click
            // handler depends on this, because it indexes the view model list with the adapter
            // position.
            viewModel.setJoinRideResponses(joinRideResponseList);
            searchRideResultAdapter.setJoinList(joinRideResponseList);
            searchRideResultAdapter.notifyDataSetChanged();

            // An empty list shows the no-results text and any other list hides it; a null list
            // would throw on size().
            setNoResultsVisibility(joinRideResponseList.size() == 0);
        });
    }

    private void setNoResultsVisibility(boolean visibility) {
        tvNoResults.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the generic base_dialog layout by hiding its title and single-button variant and
     * showing the two-button pair. Because it is not cancelable, only Exit or No can close it.
     */
    private void showClosePopUp() {

        runOnUiThread(() -> {

            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);

            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            TextView subtitleText = dialog.findViewById(R.id.subtitleText);
            subtitleText.setText(getString(R.string.you_sure_you_want_exit));
            dialog.setCancelable(false);

            TextView positiveButtonSingle = dialog.findViewById(R.id.positive_button_single);
            positiveButtonSingle.setVisibility(View.GONE);

            TextView positiveButton = dialog.findViewById(R.id.positive_button);
            positiveButton.setVisibility(View.VISIBLE);
            TextView negativeButton = dialog.findViewById(R.id.negative_button);
            negativeButton.setVisibility(View.VISIBLE);

            positiveButton.setText(getString(R.string.exit));
            // Exit dismisses the dialog before starting HomeActivity; this activity itself is not
            // finished here.
            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                dialog.dismiss();
                startActivity(HomeActivity.newIntent(SearchRideResultActivity.this));
            });

            negativeButton.setText(getString(R.string.no));
            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
                dialog.dismiss();
            });

            dialog.show();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Name reported to analytics for this screen.
     */
    @Override
    public String analyticsScreenName() {
        return "Search ride result";
    }
}
