/*
 * Presenter for a screen that changes a route's shuttle company, driver and car. It loads shuttle,
 * driver and car lists and sends change or removal requests through the backend manager, then
 * passes each result to the attached view. attachView must run first, because it sets the backend
 * manager and the CompositeDisposable that every request uses. Each request shows progress and,
 * when the reply arrives, hides it only if a view is still attached; transport errors go to
 * showErrorHttp and are logged to the server. A company change takes two steps:
 * routeChangeValidation checks the car, and on success it calls changeShuttleCompany.
 */
package com.selnenix.shiftapp.modules.ride.changes.presenters;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.CompositeServerError;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.request.create_change.RemoveShuttleCompanyChange;
import com.selnenix.shiftapp.model.request.create_change.RequestCreateChange;
import com.selnenix.shiftapp.model.request.create_change.RequestValidateCar;
import com.selnenix.shiftapp.model.request.create_change.ShuttleCompanyChange;
import com.selnenix.shiftapp.model.request.create_change.ValidateCar;
import com.selnenix.shiftapp.modules.ride.changes.mvp_views.iScDriverCarCreateChangeMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScDriverCarCreateChangePresenter implements iPresenter<iScDriverCarCreateChangeMvpView> {

    private final static String TAG = "ScDriverCarCreateChangePresenter";

    private IBackendManager backendManager;
    private iScDriverCarCreateChangeMvpView view;
    /**
     * Holds every request subscription. It is created in attachView, so calling any request method
     * before attachView fails with a NullPointerException on add.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(iScDriverCarCreateChangeMvpView mvpView) {
        view = mvpView;
        // The backend manager is looked up through the view's context, so mvpView must be non-null
        // here.
        backendManager = ShiftApplication.get(view.getContext()).getBackendManager();

        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared. Subscriptions keep running, their callbacks skip the
        // view through the null checks, and server logging still happens.
        view = null;
    }

    /**
     * On a success flag, the short person list goes to setScList. When the flag is false, the
     * error message is only logged and the view shows no error.
     */
    public void getShuttleList() {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getShuttleList()
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);

                        if (response.getSuccess()) {
                            view.setScList(response.getShortPersonList());
                        } else {
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getShuttleList -> success -> error: %s", response.getErrorMessage()));
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }

                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getShuttleList -> error: %s", error.getMessage()));
                }));
    }

    public void changeShuttleCompany(long routeId, ShuttleCompanyChange companyChange) {
        if (view != null) view.setProgressVisibility(true);
        // routeId and the change are wrapped in a RequestCreateChange. On a false success flag,
        // the server errors are passed back together with the same companyChange, so the view can
        // tie each error to the change it tried.
        compositeDisposable.add(backendManager.changeShuttleCompany(new RequestCreateChange(routeId, companyChange))
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);

                        if (response.getSuccess()) {
                            view.showSuccessMessage();
                        } else {
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("changeShuttleCompany -> success -> error: %s", response.getErrorMessage()));
                            view.handleResponseErrors(response.getErrors(), companyChange);
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }

                    backendManager.logToServer(TAG, LogLevel.Error, String.format("changeShuttleCompany -> error: %s", error.getMessage()));
                }));
    }


    /**
     * Unlike the other calls, this one tests the response's isSuccessful() status instead of a
     * success flag in the body. It reads failure details from errorBody().
     */
    public void routeChangeValidation(long routeId, ValidateCar validateCar, ShuttleCompanyChange companyChange) {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.routeChangeValidation(new RequestValidateCar(routeId, validateCar))
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);

                        if (response.isSuccessful()) {
                            // The same routeId and companyChange are sent on. changeShuttleCompany
                            // shows progress again until its own reply arrives.
                            changeShuttleCompany(routeId, companyChange);
                        } else {
                            // If there is no error body, nothing else happens: progress is already
                            // hidden and no error reaches the view.
                            if (response.errorBody() != null) {
                                List<CompositeServerError> errorList = new ArrayList<>();

                                // validation errors come back in the "errors" array of the error body
                                JSONArray errorArray = new JSONObject(response.errorBody().string()).getJSONArray("errors");
                                // Each array entry becomes one CompositeServerError. For example,
                                // {"errors":[{"code":"A","description":"B"}]} gives a list with
                                // one error ("A", "B"). org.json throws if "errors", "code" or
                                // "description" is missing.
                                for (int i = 0; i < errorArray.length(); i++) {
                                    JSONObject errorObj = errorArray.getJSONObject(i);
                                    errorList.add(new CompositeServerError(errorObj.getString("code"), errorObj.getString("description")));
                                }

                                // Validation errors reach the same handler as
                                // changeShuttleCompany's errors, so the view treats both kinds the
                                // same way.
                                view.handleResponseErrors(errorList, companyChange);
                            }
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }

                    backendManager.logToServer(TAG, LogLevel.Error, String.format("changeShuttleCompany -> error: %s", error.getMessage()));
                }));
    }

    public void removeShuttleCompany(long routeId, RemoveShuttleCompanyChange removeCompanyChange) {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.removeShuttleCompany(new RequestCreateChange(routeId, removeCompanyChange))
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);

                        if (response.getSuccess()) {
                            view.showSuccessMessage();
                        } else {
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("removeShuttleCompany -> success -> error: %s", response.getErrorMessage()));
                            // A removal carries no company change to tie errors to, so null is
                            // passed where the change would go.
                            view.handleResponseErrors(response.getErrors(), null);
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }

                    backendManager.logToServer(TAG, LogLevel.Error, String.format("removeShuttleCompany -> error: %s", error.getMessage()));
                }));
    }

    /**
     * The getCarList flag decides whether the car list is loaded after the driver list reply.
     */
    public void getDriverCarList(long orgId, boolean getCarList) {
        getDriverList(orgId, getCarList);
    }

    /**
     * The car request starts only after the driver reply, whether it succeeded or failed, so the
     * two requests run one after the other.
     */
    private void getDriverList(long orgId, boolean getCarList) {
        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getDriverList(orgId)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);

                        // On success, the car request starts before setDriverList, so progress
                        // stays visible until the car reply arrives.
                        if (getCarList) getCarList(orgId);
                        // The whole response is handed over as it is; no success flag is checked
                        // here.
                        view.setDriverList(response);
                    }
                }, error -> {
                    // This runs before the view check, so the car list is still requested when the
                    // driver request fails, even if no view is attached.
                    if (getCarList) getCarList(orgId);

                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }

                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getDriverList -> error: %s", error.getMessage()));
                }));
    }

    /**
     * This is public, so it can be called alone or chained from getDriverList. A false success
     * flag is only logged, and setCarList is not called.
     */
    public void getCarList(long orgId) {

        if (view != null) view.setProgressVisibility(true);
        compositeDisposable.add(backendManager.getCarList(orgId)
                .subscribe(response -> {
                    if (view != null) {
                        view.setProgressVisibility(false);

                        if (response.getSuccess()) {
                            view.setCarList(response.getCarPersonList());
                        } else {
                            backendManager.logToServer(TAG, LogLevel.Error, String.format("getCarList -> success -> error: %s", response.getErrorMessage()));
                        }
                    }
                }, error -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.showErrorHttp(error);
                    }

                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getCarList -> error: %s", error.getMessage()));
                }));
    }
}
