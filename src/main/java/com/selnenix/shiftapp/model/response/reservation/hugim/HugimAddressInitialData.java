/*
 * Bundles the user's own HugimAddress with a list of HugimFavoriteAddress entries. Both are
 * read-only here, and neither field is assigned in the class.
 */
package com.selnenix.shiftapp.model.response.reservation.hugim;

import java.util.List;

public class HugimAddressInitialData {
    private HugimAddress myAddress;
    private List<HugimFavoriteAddress> favoriteAddresses;

    public HugimAddress getMyAddress() {
        return myAddress;
    }

    /**
     * The list may be null.
     */
    public List<HugimFavoriteAddress> getFavoriteAddresses() {
        return favoriteAddresses;
    }
}
