/*
 * Adapts a HugimBranch, plus a favorite flag, to iItemToBeFilteredULIB so it can be filtered and
 * displayed; both filter and display text come from the branch name.
 */
package com.selnenix.shiftapp.modules.reservation.model.hugim;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;

public class HugimActivityLocation implements iItemToBeFilteredULIB {

     private HugimBranch hugimBranch;
     /**
      * Boxed Boolean, so it stays null if the caller passes null.
      */
     private Boolean favorite;

     public HugimActivityLocation(Boolean favorite, HugimBranch hugimBranch) {
          this.favorite = favorite;
          this.hugimBranch = hugimBranch;
     }

     public Boolean getFavorite() {
          return favorite;
     }

     public HugimBranch getHugimBranch() {
          return hugimBranch;
     }

     @Override
     public String byThisStringFilter() {
          return hugimBranch.getName();
     }

     @Override
     public String nameToShow() {
          return hugimBranch.getName();
     }
}
