/*
 * Presenter for an address-selection screen: it loads the user's reservation information and adds
 * or removes favorite addresses through the backend manager, then passes the results to the
 * attached view. attachView must run before any request, because it sets the backend manager and
 * the disposable container that every call adds its subscription to. The callbacks check the view
 * for null, so results that arrive after detachView are not shown, but errors are still logged to
 * the server. A save or delete that completes without an error reloads the user information,
 * whatever its result says.
 */
package com.selnenix.shiftapp.modules.reservation.presenter.common;

import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.reservation.mvpview.common.ISelectAddressMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

public class SelectAddressPresenter implements iPresenter<ISelectAddressMvpView> {
    private static final String TAG = "SelectAddressPresenter";

    /**
     * Taken from the application object in attachView and null until then; every request method
     * uses it without a null check.
     */
    private IBackendManager backendManager;
    private ISelectAddressMvpView view;
    /**
     * Holds the subscription of every request so detachView can cancel them all at once.
     */
    private CompositeDisposable compositeDisposable;


    @Override
    public void attachView(ISelectAddressMvpView view) {
        this.view = view;
        this.backendManager = ShiftApplication.get(view.getContext()).getBackendManager();
        // Each attach starts a fresh CompositeDisposable; detachView clears the view reference
        // and disposes the previous one.
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        this.view = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public void getUserReservationInformation(){
        if (view != null){
            // Progress turned on here is turned off again in both the success and the error
            // callback.
            view.setProgressVisibility(true);
        }

        compositeDisposable.add(backendManager.getReservationUserInformation()
                .subscribe(reservationUserInformation -> {
                    if (view != null) {
                        view.setProgressVisibility(false);
                        view.setUserInformation(reservationUserInformation);
                    }
                }, throwable -> {
                    if (view != null) {
                        view.showErrorHttp(throwable);
                        view.setProgressVisibility(false);
                    }
                    // Logged whether or not a view is attached, unlike the view updates above it.
                    backendManager.logToServer(TAG, LogLevel.Error,
                            String.format("getUserReservationInformation -> error: %s",
                                    throwable.getMessage()));
                }));
    }

    public void saveFavoriteAddress(Address address){
        compositeDisposable.add(backendManager.saveFavouriteAddress(address)
                .subscribe(result -> {
                    if (view != null){
                        // An unsuccessful result notifies the view of nothing, but the code still
                        // falls through to the reload below.
                        if (result.isSuccessful()){
                            view.successAddFavoriteAddress(address);
                        }
                    }
                    // Runs whether or not a view is attached or the save succeeded; only a thrown
                    // error skips the reload.
                    getUserReservationInformation();
                }, throwable -> {
                    if (view != null){
                        view.showErrorHttp(throwable);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error,
                            String.format("saveFavoriteAddress -> error: %s",
                                    throwable.getMessage()));
                }));
    }

    /**
     * Only addressId is sent to the backend; address is just handed back to the view on success.
     */
    public void deleteFavoriteAddress(int addressId, Address address){
        compositeDisposable.add(backendManager.deleteFavouriteAddress(addressId)
                .subscribe(result -> {
                    if (view != null){
                        if (result.isSuccessful()){
                            view.successDeleteFavoriteAddress(address);
                        }
                    }
                    // Same reload as after a save, so the view gets fresh user information after
                    // the delete.
                    getUserReservationInformation();
                }, throwable -> {
                    if (view != null){
                        view.showErrorHttp(throwable);
                    }
                    backendManager.logToServer(TAG, LogLevel.Error,
                            String.format("deleteFavoriteAddress -> error: %s",
                                    throwable.getMessage()));
                }));
    }
}
