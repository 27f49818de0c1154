/*
 * Adapts a HugimBranch used as a station, plus a favorite flag, to iItemToBeFilteredULIB;
 * filtering and display both use the station's name.
 */
package com.selnenix.shiftapp.modules.reservation.model.hugim;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.model.response.reservation.hugim.HugimBranch;

public class HugimStation implements iItemToBeFilteredULIB {

     /**
      * Primitive boolean, unlike the boxed flag in HugimActivity and HugimActivityLocation, so it
      * can never be null.
      */
     private boolean favorite;
     private HugimBranch station;

     public HugimStation(boolean favorite, HugimBranch station) {
          this.favorite = favorite;
          this.station = station;
     }

     public boolean isFavorite() {
          return favorite;
     }

     public HugimBranch getStation() {
          return station;
     }

     @Override
     public String byThisStringFilter() {
          return station.getName();
     }

     @Override
     public String nameToShow() {
          return station.getName();
     }
}
