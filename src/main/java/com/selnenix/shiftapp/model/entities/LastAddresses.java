/*
 * Turns an Address into a list item that carries a favorite flag. The display name, the filter
 * text and getName all resolve to the full address. Equality compares the address text and
 * coordinates but not the flag.
 */
package com.selnenix.shiftapp.model.entities;

public class LastAddresses extends Address implements iFavNotFavItem {
	private boolean isFavoriteAddress = false;

	/**
	 * Copies only the latitude, longitude and full address of the given address. A null address
	 * throws NullPointerException.
	 */
	public LastAddresses(Address address, boolean isFavoriteAddress) {
		super(address.getLatitude(), address.getLongitude(), address.getFullAddress());
		this.isFavoriteAddress = isFavoriteAddress;
	}

	public boolean isFavoriteAddress() {
		return isFavoriteAddress;
	}

	public void setFavoriteAddress(boolean favoriteAddress) {
		isFavoriteAddress = favoriteAddress;
	}

	/**
	 * Matches on the full address string and exact coordinate equality, ignoring the favorite
	 * flag. A null full address on this object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		LastAddresses that = (LastAddresses) o;
		if (!this.getFullAddress().equals(that.getFullAddress()) ||
				this.getLatitude() != that.getLatitude() ||
				this.getLongitude() != that.getLongitude()) {
			return false;
		}
		return true;
	}

	/**
	 * Shows and filters by the same text as getName.
	 */
	@Override
	public String nameToShow() {
		return getName();
	}

	@Override
	public String byThisStringFilter() {
		return getName();
	}

	@Override
	public String getName() {
		return getFullAddress();
	}
}
