/*
 * Adapts a Shift, plus a favorite flag, to iItemToBeFilteredULIB so it can be filtered and
 * displayed in a list; both the filter text and the displayed text are the shift's name.
 */
package com.selnenix.shiftapp.modules.reservation.model.hugim;

import com.example.shiftuilib.helpers_lib.iItemToBeFilteredULIB;
import com.selnenix.shiftapp.model.response.reservation.Shift;

public class HugimActivity implements iItemToBeFilteredULIB {

     private Shift shift;
     private Boolean favorite;

     public HugimActivity(Boolean favorite, Shift shift) {
          this.shift = shift;
          this.favorite = favorite;
     }

     public Boolean getFavorite() {
          return favorite;
     }

     public Shift getShift() {
          return shift;
     }

     @Override
     public String byThisStringFilter() {
          return shift.getName();
     }

     @Override
     public String nameToShow() {
          return shift.getName();
     }
}
