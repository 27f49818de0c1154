package com.selnenix.shiftapp.model.response.reservation.hugim;

/**
 * A favorite address in the municipality address data. The app reads none of its fields.
 */
public class HugimFavoriteAddress {
}
