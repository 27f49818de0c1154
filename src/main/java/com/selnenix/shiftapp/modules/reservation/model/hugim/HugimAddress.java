/*
 * Groups the passenger's own address, held as a HugimActivity, with a list of favorite addresses;
 * nothing here assigns the fields, so a new instance returns null from both getters.
 */
package com.selnenix.shiftapp.modules.reservation.model.hugim;

import com.selnenix.shiftapp.model.response.reservation.hugim.HugimFavoriteAddress;

import java.util.List;

public class HugimAddress {

     private HugimActivity myAddress;
     private List<HugimFavoriteAddress> favoriteAddresses;

     public HugimActivity getMyAddress() {
          return myAddress;
     }

     public List<HugimFavoriteAddress> getFavoriteAddresses() {
          return favoriteAddresses;
     }
}
