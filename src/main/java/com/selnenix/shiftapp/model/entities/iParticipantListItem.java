/*
 * Labels participant list items by an int type, using the five constants numbered 1 to 5.
 */
package com.selnenix.shiftapp.model.entities;

public interface iParticipantListItem {

    int getItemType();

    int TYPE_PARTICIPANT = 1;
    int TYPE_PARTICIPANT_PASSENGER = 2;
    int TYPE_PARTICIPANT_SINGLE_LINE = 3;
    int TYPE_PARTICIPANT_DRIVER = 4;
    int TYPE_PARTICIPANT_PASSENGER_OWN_STATION = 5;

}
