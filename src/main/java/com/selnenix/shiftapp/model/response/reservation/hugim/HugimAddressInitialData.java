package com.selnenix.shiftapp.model.response.reservation.hugim;

import java.util.List;

public class HugimAddressInitialData {
    private HugimAddress myAddress;
    private List<HugimFavoriteAddress> favoriteAddresses;

    public HugimAddress getMyAddress() {
        return myAddress;
    }

    /**
     * Returns the whole favoriteAddresses list despite the singular name, and it may be null.
     */
    public List<HugimFavoriteAddress> getFavoriteAddress() {
        return favoriteAddresses;
    }
}
