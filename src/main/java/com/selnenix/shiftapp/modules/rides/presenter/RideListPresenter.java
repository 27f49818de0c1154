/*
 * Loads the rides for the date held by SelectedDateEventService, filters them by the active role
 * and pushes them to an attached view. It also runs searches, child switching, user-info fetches,
 * passenger check-in, "not coming" changes and favorite-route updates through the backend manager.
 * attachView must run first, because it sets the backend manager and the CompositeDisposable that
 * every Rx request is added to. detachView only clears the view, so requests still in flight
 * finish later, and most callbacks check the view for null before touching it. Each successful
 * change calls getRides again, so the screen is redrawn from fresh server data.
 */
package com.selnenix.shiftapp.modules.rides.presenter;

import android.content.Context;
import android.content.Intent;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.core.listeners.IUserInfoFetchListener;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.UserInfoRequest;
import com.selnenix.shiftapp.model.request.create_change.BaseCreateChange;
import com.selnenix.shiftapp.model.request.create_change.PassengerRemoveCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.model.request.ride_details.CheckInRequest;
import com.selnenix.shiftapp.model.response.ride_info.GetRidesResponse;
import com.selnenix.shiftapp.modules.rides.model.Ride;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.mvpview.iRideListMvpView;

import hirondelle.date4j.DateTime;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RideListPresenter implements iPresenter<iRideListMvpView> {

    /**
     * Used as the source tag in every logToServer call made here.
     */
    private static final String TAG = "RideListPresenter";

    private iRideListMvpView view;
    private IBackendManager backendManager;
    private CompositeDisposable compositeDisposable;
    /**
     * Holds the last loaded rides, sorted and filtered by role; searchRides hands this cached list
     * to the view, so a search only narrows rides that are already loaded.
     */
    private ArrayList<Ride> ridesList = new ArrayList<>();
    /**
     * Rebuilt on each response with the ids of the rides kept in ridesList; searchRides declares
     * its own local list of ids and does not read this field.
     */
    private ArrayList<Long> rideIds = new ArrayList<>();

    @Override
    public void attachView(iRideListMvpView view) {
        this.view = view;
        // backendManager and compositeDisposable stay null until this runs, so any request method
        // called before attachView fails; each attach creates a new CompositeDisposable, and
        // earlier subscriptions remain in the old one.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the reference is cleared; subscriptions keep running, and their callbacks skip view
        // work by checking view for null.
        view = null;
    }

    public void startActivityForResult(Intent intent, int code) {
        // This and the next two delegating methods require an attached view, since they call it
        // without a null check.
        view.startActivityForGetQR(intent, code);
    }

    public void cameraPermissionRequest(int code){
        view.cameraPermissionRequest(code);
    }

    public void openManagerChangesPage(Ride ride, Common.ManagerChangeType managerChangeType) {
        view.openManagerChangesPage(ride, managerChangeType);
    }

    /**
     * Any non-null search text in the view routes the call to searchRides and returns, so a full
     * reload never replaces an active search.
     */
    public void getRides(){
        // The date is read once and captured by the callback, so the response is shown with the
        // date that was requested even if the selection changes while the request runs.
        Date selectedDate = SelectedDateEventService.getInstance().SelectedDate;
        if (view != null)
        {
            view.setProgressVisibility(true);
            String textForSearch = view.getTextForSearch();
            if (textForSearch != null)
            {
                searchRides(selectedDate, textForSearch);
                return;
            }
        }

        // A null filter is sent when no view is attached, for example when a reload is triggered
        // after detach.
        compositeDisposable.add(
        backendManager.getRides(selectedDate, view!=null ? view.getFilterValue() : null)
                .subscribe(response -> {
                            processRideListResponse(response, selectedDate);
                        },
                        error -> {
                            // The error is logged to the server only while a view is attached; the
                            // other request methods here log it in every case.
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                                backendManager.logToServer(TAG, LogLevel.Error, String.format("getRides -> error: %s", error.getMessage()));
                            }
                        })
        );
    }

    /**
     * Same flow as getRides, except that the progress indicator is not switched on first; both
     * callbacks still switch it off.
     */
    public void getWithoutProgressBar() {
        Date selectedDate = SelectedDateEventService.getInstance().SelectedDate;
        if (view != null)
        {
            String textForSearch = view.getTextForSearch();
            if (textForSearch != null)
            {
                searchRides(selectedDate, textForSearch);
                return;
            }
        }

        compositeDisposable.add(
        backendManager.getRides(selectedDate, view!=null ? view.getFilterValue() : null)
                .subscribe(response -> {
                            processRideListResponse(response, selectedDate);
                        },
                        error -> {
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                                backendManager.logToServer(TAG, LogLevel.Error, String.format("getRides -> error: %s", error.getMessage()));
                            }
                        })
        );
    }

    /**
     * Rebuilds the cached list from a response. The rides are sorted in place, copied, and then
     * filtered when the active role is Passenger. Example: for a passenger, rides A (2
     * passengers), B (0 passengers) and C (status matching the cancelled string) leave ridesList
     * as [A] and rideIds as [A's id]. For any other role, all rides are kept.
     */
    private void processRideListResponse(GetRidesResponse response, Date selectedDate) {
        // sort and clean old values from ride list
        ridesList.clear();
        // Sorting the response list before copying gives ridesList the same order; Ride has to be
        // Comparable for this call.
        Collections.sort(response.getRides());
        ridesList.addAll(response.getRides());

        rideIds.clear();
        for (Ride item : response.getRides()) {
            // The status is compared, ignoring case, with the localized status_cancelled resource
            // text. Reaching that text needs getContext, which reads from the attached view.
            if (SPManager.getInstance(getContext()).getActiveRoleId() == RoleType.Passenger.getValue() &&
                    (item.getNumberOfPassengers() == 0 || item.getStatus().equalsIgnoreCase(getContext().getString(R.string.status_cancelled)))) {
                // Removing from ridesList while iterating response.getRides() is allowed because
                // they are two separate lists.
                ridesList.remove(item);
            } else {
                rideIds.add(Long.valueOf(item.getRideId()));
            }
        }

        if (view != null)
        {
            view.setProgressVisibility(false);
            view.setSelectedDate(selectedDate);
            view.showRideList(ridesList);
        }
    }

    /**
     * Does nothing for null or empty text. The backend returns the ids of matching rides, and the
     * view filters the cached ridesList by those ids, so rides not yet loaded never appear in
     * search results.
     */
    public void searchRides(Date selectedDate, String text){
        if(text != null && text.length() != 0) {
            if (view != null)
            {
                view.setProgressVisibility(true);
            }

            compositeDisposable.add(
            backendManager.searchRides(selectedDate, text, view!=null ? view.getFilterValue() : null)
                    .subscribe(response -> {
                                if (view != null)
                                {
                                    view.setProgressVisibility(false);
                                    List<Long> rideIds = response.getRides();
                                    view.filterRideList(rideIds, ridesList);
                                }
                            },
                            error -> {
                                if (view != null)
                                {
                                    view.setProgressVisibility(false);
                                    view.showErrorHttp(error);
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("searchRides -> error: %s", error.getMessage()));
                                }
                            })
            );
        }
    }

    /**
     * On success, the new access and refresh tokens are stored through the passed context rather
     * than the view's, so they are saved even if the view has detached. The view is told
     * afterwards, and errors are always logged.
     */
    public void switchChild(Context context, int childId) {
        if (view != null)
        {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
        backendManager.switchChild(String.valueOf(childId))
                .subscribe(res ->{
                            SPManager.getInstance(context).setTokenAuthorization(res.getAccessToken());
                            SPManager.getInstance(context).setRefreshToken(res.getRefreshToken());
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                view.successSwitchChild();
                            }
                        },
                        error ->{
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("switchChild: error - %s", error.getMessage()));
                        })
        );
    }

    /**
     * The request goes through a listener instead of Rx, so it is not added to
     * compositeDisposable. On success the rides reload even with no view attached, in which case
     * getRides sends a null filter.
     */
    public void fetchUserInfo(UserInfoRequest userInfoRequest) {
        if (view != null)
        {
            view.setProgressVisibility(true);
        }

        backendManager.fetchUserInfo(userInfoRequest, new IUserInfoFetchListener() {
            @Override
            public void onUserInfoFetchSuccess() {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.changeChildrenName();
                }
                getRides();
            }

            @Override
            public void onUserInfoFetchFailed(Throwable e) {
                if (view != null) {
                    view.setProgressVisibility(false);
                    view.showErrorHttp(e);
                }
            }
        });
    }

    /**
     * Sends CheckInRequest(rideId, passengerId, status). A response with the success flag set
     * triggers a reload; a false flag is only logged, and the user sees no message. All success
     * handling is skipped when the view has detached.
     */
    public void checkInPassenger(Boolean status, long rideId, int passengerId) {
        if (view != null)
        {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
        backendManager.checkInPassenger(new CheckInRequest(rideId, passengerId, status))
                .subscribe(response -> {
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                if (response.isSuccess())
                                {
                                    getRides();
                                }
                                else {
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("checkInPassenger -> success -> error: %s", response.getErrorMessage()));
                                }
                            }
                        },
                        error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("checkInPassenger -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Builds a temporary change covering one day, with the same date as start and end.
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6; a
     * Wednesday gives 4, which becomes 3. The day is computed in the device's default time zone.
     */
    public void notComingPassenger(int passengerId, long rideId, Date selectedDate){
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        List<Integer> days = new ArrayList<>();
        days.add(dayOfWeek-1);

        // The date is first formatted as text with the ShortDateAudit pattern, and that text is
        // then passed to the date4j DateTime constructor.
        DateTime date = new DateTime(DateTimeUtils.convertDateToFormat(selectedDate, Common.DateFormatKinds.ShortDateAudit));
        BaseCreateChange baseCreateChange = new BaseCreateChange(Common.ChangeType.Temporary, date, date, days, "");

        PassengerRemoveCreateChange passengerRemoveCreateChange = new PassengerRemoveCreateChange(baseCreateChange, passengerId, true, true);
        if (view != null)
        {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
        backendManager.changePassengerRemoveCreateChange(new RequestCreateChange(rideId, passengerRemoveCreateChange))
                .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.getSuccess())
                                {
                                    getRides();
                                }
                                else{
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("notComingPassenger -> error: %s", response.getErrorMessage()));
                                }
                            }
                        },
                        error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("notComingPassenger -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * A response that is not successful is logged with an empty detail string and shown to no one;
     * only a thrown error reaches showErrorHttp.
     */
    public void saveFavoriteRoute(Integer routeId){
        if (view != null)
        {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
        backendManager.saveFavoriteRoute(routeId)
                .subscribe(response -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                if (response.isSuccessful()) {
                                    getRides();
                                } else {
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("save favorite route -> error: %s", ""));
                                }
                            }
                        },
                        error -> {
                            if (view != null) {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("save favorite route -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Mirrors saveFavoriteRoute: a successful response reloads the rides, and a failure is logged.
     */
    public void removeFavoriteRoute(Integer routeId){
        if (view != null)
        {
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(
        backendManager.removeFavoriteRoute(routeId)
                .subscribe(response -> {
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                if (response.isSuccessful())
                                {
                                    getRides();
                                }
                                else{
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("remove favorite route -> error: %s", ""));
                                }
                            }
                        },
                        error -> {
                            if (view != null)
                            {
                                view.setProgressVisibility(false);
                                view.showErrorHttp(error);
                            }
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("remove favorite route -> error: %s", error.getMessage()));
                        })
        );
    }

    /**
     * Null-safe wrapper, so other components can toggle progress whether or not a view is
     * attached.
     */
    public void setProgressVisibility(boolean isVisible) {
        if(view != null) {
            view.setProgressVisibility(isVisible);
        }
    }

    public Context getContext() {
        // No null check: this throws when no view is attached, and processRideListResponse relies
        // on it when the role is compared.
        return view.getContext();
    }

    public iRideListMvpView getView() {
        // Returns null after detachView.
        return view;
    }
}
