/*
 * Read-only model of one business reservation with its date, times, shift name, forward and back
 * route titles, status and an editable flag. The no-argument constructor sets nothing, and apart
 * from setStartTime no shown code assigns the fields. A plain new instance therefore returns null,
 * zero or false from every getter except getStatus, whose result depends on how code 0 is mapped.
 */
package com.selnenix.shiftapp.modules.reservation.model.business;

import com.selnenix.shiftapp.general.Common;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

public class Reservation implements Serializable {

     private String id;
     private DateTime date;
     private int type;
     private String shiftName;
     private String startTime;
     private String endTime;
     private boolean isOvernight;
     private String forwardSourceTitle;
     private String forwardDestinationTitle;
     private String backSourceTitle;
     private String backDestinationTitle;
     /**
      * Stored as a raw int; getStatus converts it through Common.ReservationStatus.getByValue on
      * every call rather than keeping an enum.
      */
     private int status;
     private boolean isEditable;

     public Reservation() {
     }

     public String getId() {
          return id;
     }

     public DateTime getDate() {
          return date;
     }

     public int getType() {
          return type;
     }

     public String getShiftName() {
          return shiftName;
     }

     public String getStartTime() {
          return startTime;
     }

     public String getEndTime() {
          return endTime;
     }

     public boolean isOvernight() {
          return isOvernight;
     }

     public String getForwardSourceTitle() {
          return forwardSourceTitle;
     }

     public String getForwardDestinationTitle() {
          return forwardDestinationTitle;
     }

     public String getBackSourceTitle() {
          return backSourceTitle;
     }

     public String getBackDestinationTitle() {
          return backDestinationTitle;
     }

     public void setStartTime(String startTime) {
          this.startTime = startTime;
     }

     public Common.ReservationStatus getStatus() {
          return Common.ReservationStatus.getByValue(status);
     }

     public boolean isEditable() {
          return isEditable;
     }

}
