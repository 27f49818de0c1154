/*
 * Shows a vertical list of month blocks built from weekly Sunday dates, running from the start of
 * the month one year back up to the month one year ahead, with a header naming the selected month
 * and a picker dialog. The selected date lives in the SelectedDateEventService singleton.
 * Scrolling, the reset link and the picker write it, while the header, the current-month check and
 * dates() read it. Each resume asks the presenter for the first unavailable week.
 * saveFirstUnavailableWeek then rebuilds the adapter from months() and dates() and scrolls to the
 * position that dates() records on the adapter.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shiftuilib.calendar.MonthSelectionView;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.kitchen_manager.Report;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.OrderSummaryMonthAdapter;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iOrdersSummaryMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.OrdersSummaryPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.OrdersSummaryViewModel;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.custom_view.iOnViewClickListener;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class OrdersSummaryFragment extends BaseFragment<OrdersSummaryPresenter> implements iOrdersSummaryMvpView {
    private ConstraintLayout lSelectMonthYear;
    private TextView tvSelectMonthYear;
    private TextView tvResetToCurrentMonth;
    private View divider;
    private RecyclerView rvOrdersList;
    private OrdersSummaryViewModel viewModel;
    private OrderSummaryMonthAdapter monthAdapter;
    /**
     * Skips the next onScrolled callback, which a programmatic scrollToPosition also triggers, so
     * a jump made by reset or the picker does not overwrite the date just chosen with the first
     * visible item.
     */
    private boolean firstOpen = true;

    //pop up
    private MonthSelectionView monthSelectionView;
    /**
     * Created once in onCreateView by initCalendarPopUp, and reused each time the month header is
     * tapped.
     */
    private Dialog calendarDialog;

    private Date lastSelectedDate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders_summary, container, false);
        ConstraintLayout lMainHeader = view.findViewById(R.id.l_main_header);
        ConstraintLayout lSmallHeader = view.findViewById(R.id.l_header);
        smallHeader(lMainHeader, lSmallHeader);
        // The view model is scoped to this fragment, so the stored first unavailable week survives
        // view recreation.
        viewModel = ViewModelProviders.of(this).get(OrdersSummaryViewModel.class);

        lSelectMonthYear = view.findViewById(R.id.l_select_month_year);
        tvSelectMonthYear = view.findViewById(R.id.tv_selected_month_year);
        tvResetToCurrentMonth = view.findViewById(R.id.tv_reset_to_current_month);
        divider = view.findViewById(R.id.divider);
        rvOrdersList = view.findViewById(R.id.rv_orders_summary_list);
        monthAdapter = new OrderSummaryMonthAdapter(getContext(), viewModel.getFirstUnavailableWeek());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        rvOrdersList.setLayoutManager(layoutManager);
        rvOrdersList.setAdapter(monthAdapter);

        // Each user scroll maps the first visible adapter position to the matching entry of the
        // adapter's months list, parses it as a date and makes it the shared selected date.
        rvOrdersList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstOpen) {
                    firstOpen = false;
                } else {
                    // the first visible month becomes the selected date
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    Objects.requireNonNull(layoutManager);
                    int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    SelectedDateEventService.getInstance().SelectedDate = DateTimeUtils.convertStringToDate(
                            monthAdapter.getMonths().get(firstVisibleItem), Common.DateFormatKinds.ServerDateFormat);
                    setMonthYear();
                    setThisMonthVisibility();
                }
            }
        });

        lSelectMonthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calendarDialog is always set by this point, because initCalendarPopUp runs
                // before onCreateView returns the view.
                calendarDialog.show();
            }
        });

        tvResetToCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before scrolling so the onScrolled call caused by setCurrentMonth is
                // ignored.
                firstOpen = true;
                setCurrentMonth();
                setMonthYear();
                setThisMonthVisibility();
            }
        });

        // Fills the header from whatever date the shared service already holds, which may be left
        // over from another screen.
        setMonthYear();
        setThisMonthVisibility();
        initCalendarPopUp();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getFirstUnavailableWeek();
    }

    @Override
    public void onDestroyView() {
        if (calendarDialog != null && calendarDialog.isShowing()) {
            // Dismissing here stops the dialog window from outliving the fragment's view.
            calendarDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void saveFirstUnavailableWeek(String firstUnavailableWeek) {
        // Posted to the UI thread because it touches the adapter and RecyclerView, which may not
        // be safe from the presenter's calling thread.
        getActivity().runOnUiThread(() -> {
            viewModel.setFirstUnavailableWeek(DateTimeUtils.convertStringToDate(firstUnavailableWeek, Common.DateFormatKinds.ServerDateFormat));
            // dates() runs after the view model update and also records the selected month's
            // position on the adapter, so the scroll below must come after it.
            monthAdapter.setMonths(months());
            monthAdapter.setDates(dates());
            monthAdapter.notifyDataSetChanged();
            monthAdapter.setUnavailableDate(viewModel.getFirstUnavailableWeek());
            monthAdapter.setDownloadListener(new OnItemClickListener<Report>() {
                @Override
                public void onItemClick(Report report, int position) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_REPORTS_DOWNLOAD_EXCEL);
                    mPresenter.downloadExcel(getContext(), report);
                }
            });
            rvOrdersList.scrollToPosition(monthAdapter.getCurrentMonthPosition());
        });
    }

    private void setCurrentMonth() {
        // Both the shared date and the picker are reset to now, and then the lists are rebuilt so
        // dates() records the current month's position.
        SelectedDateEventService.getInstance().SelectedDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
        monthSelectionView.setMonth(Calendar.getInstance(TimeZone.getDefault()));
        monthAdapter.setMonths(months());
        monthAdapter.setDates(dates());
        monthAdapter.notifyDataSetChanged();
        rvOrdersList.scrollToPosition(monthAdapter.getCurrentMonthPosition());
    }

    private void setMonthYear() {
        tvSelectMonthYear.setText(DateTimeUtils.getMonthYearFromDate(getContext(), SelectedDateEventService.getInstance().SelectedDate));
    }

    private void setThisMonthVisibility() {
        if (isCurrentMonth()) {
            tvResetToCurrentMonth.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvResetToCurrentMonth.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares only year and month in the default time zone, so any day in the selected month
     * counts as current.
     */
    private boolean isCurrentMonth() {
        Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());
        Calendar selectedDate = Calendar.getInstance(TimeZone.getDefault());
        selectedDate.setTime(SelectedDateEventService.getInstance().SelectedDate);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);

        return currentDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && currentDate.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH);
    }

    //======================================= Calendar pop up =======================================
    private void initCalendarPopUp() {
        calendarDialog = DialogUtils.createDialogMachParent(calendarDialog, getContext());
        calendarDialog.setContentView(R.layout.layout_month_calendar_view);
        // Runs after a month is picked in the dialog. It refreshes the header and the reset link,
        // then rebuilds the lists and jumps to the picked month's block.
        initCalendarDialogData(() -> {
            firstOpen = true;
            setMonthYear();
            setThisMonthVisibility();
            monthAdapter.setMonths(months());
            monthAdapter.setDates(dates());
            monthAdapter.notifyDataSetChanged();
            rvOrdersList.scrollToPosition(monthAdapter.getCurrentMonthPosition());
        });
    }

    /**
     * Steps week by week from getStartDate until it reaches getEndDate. At each month change it
     * adds the Sunday of the preceding week, which is the last week of the block that just ended.
     * It adds an entry under the same condition as dates(), so the two lists have equal length and
     * a list position indexes both.
     */
    private List<String> months() {
        List<String> list = new ArrayList<>();
        boolean next = true;
        int currentIndex = 0;
        int month = getStartDate().get(Calendar.MONTH);

        while (next) {
            // Calendar.equals compares the instant and settings, and both ends are built the same
            // way at midnight.
            if (addWeek(currentIndex).equals(getEndDate())) {
                next = false;
                continue;
            }
            if (month != addWeek(currentIndex).get(Calendar.MONTH)) {
                // Uses index - 1, the last week before the boundary. The first week never differs
                // from the starting month, so the index is never -1 here.
                Calendar first = (Calendar) addWeek(currentIndex - 1).clone();
                first.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                first.get(Calendar.DAY_OF_WEEK);

                list.add(DateTimeUtils.convertDateToFormat(first.getTime(), Common.DateFormatKinds.ServerDateFormat));
                month = addWeek(currentIndex).get(Calendar.MONTH);
            }
            currentIndex++;
        }

        return list;
    }

    /**
     * Groups the weekly Sunday dates into one list per month. A group is appended when the next
     * month's first week is seen, so the group still being filled when the end date is reached is
     * not added.
     */
    private List<List<String>> dates() {
        List<List<String>> list = new ArrayList<>();
        boolean next = true;
        int currentIndex = 0;
        int month = getStartDate().get(Calendar.MONTH);
        List<String> currentList = new ArrayList<>();

        while (next) {
            if (addWeek(currentIndex).equals(getEndDate())) {
                next = false;
                continue;
            }

            Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());
            currentDate.setTime(SelectedDateEventService.getInstance().SelectedDate);

            // Last write wins. For example, when the selected month's first week is seen, the
            // position is set before the previous group is appended, say 1. Its later weeks then
            // set 2, which is the index that month's group receives.
            if (currentDate.get(Calendar.YEAR) == addWeek(currentIndex).get(Calendar.YEAR) &&
                    currentDate.get(Calendar.MONTH) == addWeek(currentIndex).get(Calendar.MONTH)) {
                // Writes straight into the adapter, so monthAdapter must already exist when
                // dates() runs.
                monthAdapter.setCurrentMonthPosition(list.size());
            }

            if (month != addWeek(currentIndex).get(Calendar.MONTH)) {
                list.add(currentList);
                month = addWeek(currentIndex).get(Calendar.MONTH);
                currentList = new ArrayList<>();
            }

            Calendar first = (Calendar) addWeek(currentIndex).clone();
            first.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            int day = first.get(Calendar.DAY_OF_WEEK);

            currentList.add(DateTimeUtils.convertDateToFormat(first.getTime(), Common.DateFormatKinds.ServerDateFormat));
            currentIndex++;
        }

        return list;
    }

    /**
     * Each call rebuilds the start date from the current clock, clones it and moves it by index
     * weeks. Since the start is a Sunday, every result is also a Sunday.
     */
    private Calendar addWeek(int index) {
        Calendar calendar = (Calendar) getStartDate().clone();
        calendar.add(Calendar.WEEK_OF_YEAR, index);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        return calendar;
    }

    /**
     * Today at midnight, moved back one year to the first day of that month, then to the Sunday of
     * that week. If the 1st is, for example, a Wednesday, that Sunday falls in the previous month,
     * so one week is added to reach the month's first Sunday.
     */
    private static Calendar getStartDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // HOUR is cleared as well as HOUR_OF_DAY so that neither field brings the time back past
        // midnight when Calendar resolves its fields.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.YEAR, -1);
        int year = calendar.get(Calendar.YEAR);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Reading a field makes Calendar resolve pending set calls before the next set, so the
        // month is read after the move to the 1st.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int month = calendar.get(Calendar.MONTH);
        // The value 1 is Calendar.SUNDAY.
        calendar.set(Calendar.DAY_OF_WEEK, 1);

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        if (calendar.get(Calendar.MONTH) != month) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
        }
        return calendar;
    }

    /**
     * Built exactly like getStartDate but one year ahead, so the weekly stepping in months() and
     * dates() can land on it exactly.
     */
    private static Calendar getEndDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.YEAR, 1);
        int year = calendar.get(Calendar.YEAR);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_WEEK, 1);

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        if (calendar.get(Calendar.MONTH) != month) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
        }
        return calendar;
    }

    /**
     * Must run after the dialog's content view is set, because it looks up the picker and back
     * button inside the dialog.
     */
    private void initCalendarDialogData(iOnViewClickListener onClick) {
        monthSelectionView = calendarDialog.findViewById(R.id.calendarView_custom_view);

        calendarDialog.findViewById(R.id.calendar_back_dialog).setOnClickListener(v -> calendarDialog.dismiss());
        calendarDialog.setCancelable(true);

        monthSelectionView.setOnMonthClickListener(calendar -> {
            monthSelectionView.setMonth(calendar);
            // The picked month becomes the shared selected date before the dialog closes and the
            // callback rebuilds the list.
            SelectedDateEventService.getInstance().SelectedDate = calendar.getTime();
            calendarDialog.dismiss();
            onClick.onButtonsClick();
        });

    }
}
