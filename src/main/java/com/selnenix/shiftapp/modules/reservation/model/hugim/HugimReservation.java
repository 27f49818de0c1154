/*
 * Serializable holder of a reservation id, which no code here assigns.
 */
package com.selnenix.shiftapp.modules.reservation.model.hugim;

import java.io.Serializable;

public class HugimReservation implements Serializable {

     private String id;

     public String getId() {
          return id;
     }
}
