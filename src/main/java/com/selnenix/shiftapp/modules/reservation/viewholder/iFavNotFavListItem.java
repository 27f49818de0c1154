/*
 * Implementers report their row kind through getItemType, as TYPE_FAVOURITE (1) or TYPE_USUAL (2).
 */
package com.selnenix.shiftapp.modules.reservation.viewholder;

public interface iFavNotFavListItem {
    int TYPE_FAVOURITE = 1;
    int TYPE_USUAL = 2;

    int getItemType();
}
