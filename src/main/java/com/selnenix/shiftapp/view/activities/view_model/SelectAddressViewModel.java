package com.selnenix.shiftapp.view.activities.view_model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.entities.LastAddresses;
import com.selnenix.shiftapp.model.response.reservation.ReservationUserInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Holds the last addresses data, the activity title, title bar background, back arrow, title color
// and the selected address of the select address screen.
public class SelectAddressViewModel extends ViewModel {

    private MutableLiveData<Address> selectedAddress;

    private ReservationUserInformation reservationUserInformation;
    private String activityTitle;
    private Drawable activityHeaderBackground;
    private Drawable activityBackArrow;
    private int titleColor;

    /**
     * @return the current selected address for selectedAddress attribute.
     */
    public Address getSelectedAddressValue() {
        if (selectedAddress == null) {
            return null;
        }
        return selectedAddress.getValue();
    }

    //====================================LastAddresses=get/set=data===============================//

    /**
     * private method used to retrieve the last addresses list
     */
    private List<LastAddresses> getLastAddress(@NonNull Context context) {
        SPManager sharedPreferenceManager = SPManager.getInstance(context);
        List<LastAddresses> lastAddresses = new ArrayList<LastAddresses>(sharedPreferenceManager.getLastAddresses());
        if (lastAddresses.isEmpty()) {
            return null;
        }
        return lastAddresses;
    }

    /**
     * @return - the current list of LastAddresses like getLastAddress() do, but:
     * 1.Make sure that the list doesn't contains any object that its isFavoriteAddress is true.
     * 2.Make sure that the list will contain up to 3 objects.
     */
    public List<LastAddresses> getLastAddressValueFilteredForPresenting(@NonNull Context context) {
        List<LastAddresses> lastAddresses = getLastAddress(context);
        if (lastAddresses == null) {
            return new ArrayList<LastAddresses>();
        }
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would throw.
        Iterator<LastAddresses> itr = lastAddresses.iterator();
        while (itr.hasNext()) {
            boolean isFavorite = itr.next().isFavoriteAddress();
            if (isFavorite) {
                itr.remove();
            }
        }
        //Filter up to 3 addresses
        if (lastAddresses.size() > 3) {
            lastAddresses.subList(3, lastAddresses.size()).clear();
        }
        return lastAddresses;
    }

    /**
     * Check if the last addresses list contain the specific address that we send as param,
     * if it is, remove the address from the list and push it to the start of the list.
     * if it isn't, add it to the start of the list. If it's at full capacity, first remove the oldest option.
     */
    public void addLastAddresses(@NonNull Context context, @NonNull LastAddresses lastAddress) {
        // Skipped only when reservation information is set and the address equals its my-address;
        // a null reservation lets every address through.
        boolean isUserHomeOrWorkAddress = reservationUserInformation != null && lastAddress.equals(reservationUserInformation.getMyAddress());
        if (isUserHomeOrWorkAddress) {
            return;
        }
        List<LastAddresses> lastAddresses = getLastAddress(context);
        // Empty storage means no list to reorder, so the address is saved as a one-item list.
        if (lastAddresses == null) {
            List<LastAddresses> tempList = new ArrayList<LastAddresses>();
            tempList.add(lastAddress);
            SPManager.getInstance(context).saveLastAddresses(tempList);
            return;
        }
        if (lastAddresses.contains(lastAddress)) {
            lastAddresses.remove(lastAddress);
        } else if (lastAddresses.size() > 8) {
            lastAddresses.remove(lastAddresses.size() - 1);
        }
        lastAddresses.add(0, lastAddress);
        SPManager.getInstance(context).saveLastAddresses(lastAddresses);
    }


    /**
     * when address removed from favorites, set field isFavoriteAddress to false. if is deleted -> add to last
     * check if list < 3 then call to addLastAddreses
     */
    public void updateFavAddressToLast(@NonNull Context context, LastAddresses lastAddress) {
        List<LastAddresses> lastAddresses = getLastAddress(context);
        if (lastAddresses == null || lastAddresses.size() < 3) {
            addLastAddresses(context, lastAddress);
            return;
        }
        if (lastAddresses.contains(lastAddress)) {
            // The flag is changed on the stored element that equals the argument, not on the
            // argument itself.
            lastAddresses.get(lastAddresses.indexOf(lastAddress)).setFavoriteAddress(false);
        }
        // Saved even when no entry matched.
        SPManager.getInstance(context).saveLastAddresses(lastAddresses);

    }

    /**
     * If the given address is in the last addresses, sets its isFavoriteAddress field to true
     * and saves the list.
     */
    public void updateLastAddressToFav(@NonNull Context context, LastAddresses currentAddress) {
        // Does nothing when storage is empty; otherwise saves the list whether or not the address
        // was found.
        List<LastAddresses> lastAddresses = getLastAddress(context);
        if (lastAddresses == null) {
            return;
        }
        if (lastAddresses.contains(currentAddress)) {
            lastAddresses.get(lastAddresses.indexOf(currentAddress)).setFavoriteAddress(true);
        }
        SPManager.getInstance(context).saveLastAddresses(lastAddresses);
    }


    //===============================================Getters===========================================//

    /**
     * This method check if there value for selected address, if not
     * create an empty one.
     *
     * @return the current selectedAddress
     */
    public MutableLiveData<Address> getSelectedAddress() {
        // Created and kept on first call, so observers get the same holder that setSelectedAddress
        // later updates.
        if (selectedAddress == null) {
            selectedAddress = new MutableLiveData<>();
        }
        return selectedAddress;
    }


    //===============================================Setters===========================================//

    /**
     * set the new selectedAddress in this view model.
     *
     * @param selectedAddress - new value
     */
    public void setSelectedAddress(Address selectedAddress) {
        if (this.selectedAddress == null) {
            this.selectedAddress = new MutableLiveData<>();
        }
        this.selectedAddress.setValue(selectedAddress);
    }

    public ReservationUserInformation getReservationUserInformation() {
        return reservationUserInformation;
    }

    public void setReservationUserInformation(ReservationUserInformation reservationUserInformation) {
        this.reservationUserInformation = reservationUserInformation;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public Drawable getActivityHeaderBackground() {
        return activityHeaderBackground;
    }

    public void setActivityHeaderBackground(Drawable activityHeaderBackground) {
        this.activityHeaderBackground = activityHeaderBackground;
    }

    public Drawable getActivityBackArrow() {
        return activityBackArrow;
    }

    public void setActivityBackArrow(Drawable activityBackArrow) {
        this.activityBackArrow = activityBackArrow;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

}
