/*
 * An Address marked as a favorite, with an int id, whose full address text serves as its name,
 * filter key and display text.
 */
package com.selnenix.shiftapp.model.response.reservation;

import com.selnenix.shiftapp.model.entities.Address;
import com.selnenix.shiftapp.model.entities.iFavNotFavItem;

public class FavoriteAddress extends Address implements iFavNotFavItem {

    private int id;

    public FavoriteAddress(double latitude, double longitude, String name) {
        super(latitude, longitude, name);
    }

    /**
     * Copies latitude, longitude and full address text into the new object; the id is not copied
     * and stays zero until setId.
     */
    public FavoriteAddress(Address address) {
        super(address.getLatitude(), address.getLongitude(), address.getFullAddress());
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Equal when the full address text matches and both coordinates are exactly equal as doubles;
     * the id plays no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FavoriteAddress that = (FavoriteAddress) o;
        return this.getFullAddress().equals(that.getFullAddress()) && this.getLatitude() == that.getLatitude()
                && this.getLongitude() == that.getLongitude();
    }

    @Override
    public String getName() {
        return getFullAddress();
    }

    @Override
    public String byThisStringFilter() {
        return getFullAddress();
    }

    @Override
    public String nameToShow() {
        return getFullAddress();
    }
}
