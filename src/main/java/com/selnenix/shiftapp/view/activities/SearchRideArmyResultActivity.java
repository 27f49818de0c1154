/*
 * Shows the rides that match a search request passed in through the launching intent, in a
 * pull-to-refresh list. onCreate reads the serialized request, styles the system bars and wires up
 * the adapter. Each onResume and each swipe asks the presenter for results through
 * makeRequestArmy, and the presenter answers through initSearchResult, which posts its work to the
 * UI thread. The header title is built from the request on a worker thread. When the intent
 * carries no request, no search is made and the empty-results text is shown at once.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.adapter.RideSearchResultViewHolder;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.request.army.RequestSearchRideListArmy;
import com.selnenix.shiftapp.model.request.army.SearchRideArmy;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.presenter.SearchRideArmyResultPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.mvpview.iSearchRideArmyResultMvpView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class that represent screen with ride list
 */
public class SearchRideArmyResultActivity extends BaseActivity<SearchRideArmyResultPresenter> implements iSearchRideArmyResultMvpView {

    /**
     * Intent extra key under which newIntent stores the search request and onCreate reads it back,
     * so both sides must use this same key.
     */
    public static final String REQUEST_FOR_SEARCH = "REQUEST_FOR_SEARCH";

    private RecyclerView rvRides;
    private TextView noRides;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GeneralAdapter<SearchRideArmy> rideAdapter;
    /**
     * Null when the activity was started without the extra; makeRequestArmy and the title logic
     * check this before use.
     */
    private RequestSearchRideListArmy requestSearchRideListArmy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_army_result);
        // The request is read first so the later steps can choose between searching and showing
        // the empty state.
        requestSearchRideListArmy = (RequestSearchRideListArmy) getIntent().getSerializableExtra(REQUEST_FOR_SEARCH);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays content out behind a transparent status bar with dark icons; clearing the
        // translucent flag and adding the bar-background flag are what let setStatusBarColor below
        // take effect.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));
        smallHeader(findViewById(R.id.l_main_header), findViewById(R.id.l_header));
        findViewById(R.id.bt_back_search_result).setOnClickListener(v -> {onBackPressed();});
        // The search button records an analytics event and closes this screen, which returns to
        // whichever screen is below it.
        findViewById(R.id.button_search_result_army).setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_SEARCH_RIDES);
            SearchRideArmyResultActivity.this.finish();
        });
        noRides = findViewById(R.id.tv_no_search_results);
        rvRides = findViewById(R.id.rv_ride_list_search_result);
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh_ride_list_search_result);
        // Pull to refresh reruns the same search; initSearchResult stops the spinner when results
        // arrive.
        swipeRefreshLayout.setOnRefreshListener(() -> makeRequestArmy());
        // The adapter starts empty and gets its items through initSearchResult. Tapping a row logs
        // a click event and opens that ride's details.
        rideAdapter = new GeneralAdapter<>(
                new ArrayList<>(),
                (list, type) -> new RideSearchResultViewHolder(getLayoutInflater(), list, (item, position) -> {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.IDF_RIDE_CLICKED);
                    startActivity(RideDetailsActivity.newIntent(getContext(), item, false));

                }));
        rvRides.setAdapter(rideAdapter);
        // Only the title is set here; the search itself runs from onResume, which always follows
        // onCreate.
        if (requestSearchRideListArmy != null) {
            new Thread(() -> {
                String titleForSearch = getTitleForSearch();
                runOnUiThread(() -> {
                    ((TextView)findViewById(R.id.title_text_search_ride_result)).setText(titleForSearch);
                });
            }).start();
        } else {
            // Without a request there is nothing to search, so the empty-results message is shown
            // directly.
            initSearchResult(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the results are refreshed after coming back from
        // ride details.
        makeRequestArmy();
    }

    /**
    * New Intent for this Activity class
    * @param context - the application context
     * @param requestSearchRideListArmy - the model to send for search result
    */
    public static Intent newIntent(Context context, RequestSearchRideListArmy requestSearchRideListArmy) {
        Intent intent =  new Intent(context, SearchRideArmyResultActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought to the front and the screens
        // above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(REQUEST_FOR_SEARCH, requestSearchRideListArmy);
        return intent;
    }

    /**
     * Make request for army ride list
     */
    private void makeRequestArmy() {
        if (requestSearchRideListArmy != null) {
            presenter.getSearchResult(requestSearchRideListArmy);
        }
    }

    @Override
    public String analyticsScreenName() {
        return null;
    }

    @Override
    public void initSearchResult(List<SearchRideArmy> rides) {
        // Posts to the UI thread because the presenter may deliver results from a background
        // thread.
        runOnUiThread(() -> {
            swipeRefreshLayout.setRefreshing(false);
            // A null list and an empty list both count as no rides: the list is hidden and the
            // message shown, and the adapter keeps its previous items.
            boolean hasRides = rides != null && !rides.isEmpty();
            noRides.setVisibility(hasRides ? View.GONE : View.VISIBLE);
            rvRides.setVisibility(hasRides ? View.VISIBLE : View.GONE);
            if (hasRides) {
                rideAdapter.setItems(rides);
            }
        });
    }

    private String getTitleForSearch() {
        // Builds a header of the form "<date> <short weekday>, arrive at 08:30" from the request's
        // date, expected arrival and direction.
        DateTime date = new DateTime(requestSearchRideListArmy.getDate());
        String dateText = DateTimeUtils.convertDateTimeToFormat(date, Common.DateFormatKinds.ShortDateDateTimeLongYear);
        // date4j numbers weekdays from 1 for Sunday to 7 for Saturday, so subtracting one maps
        // them to 0 to 6 for the day lookup; a Sunday gives 0.
        String day = getString(Common.DaysNumbers.getByValue(date.getWeekDay() - 1).getIdStringShortName());
        // In a timestamp laid out as yyyy-MM-ddTHH:mm:ss, characters 11 to 15 are the HH:mm part,
        // so "...T08:30:00" yields 08:30. The string must have at least 16 characters or substring
        // throws. With no expected arrival, the lowercased all-day text is used instead.
        String arrivalTime = requestSearchRideListArmy.getExpectedArrivals() != null ? requestSearchRideListArmy.getExpectedArrivals().substring(11, 16) : getString(R.string.all_day).toLowerCase();
        // The forward direction reads as arriving at the time; any other value reads as leaving at
        // it.
        String direction = getString(requestSearchRideListArmy.getRouteDirection() == Common.RideDirection.Forward.getValue() ?
                R.string.arrive_at : R.string.leave_at).toLowerCase();
        return String.format("%s %s, %s %s", dateText, day, direction, arrivalTime);
    }
}
