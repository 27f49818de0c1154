/*
 * Initial address data: an address type plus lists of bases and stations. The constructor creates
 * empty lists, and fill overwrites this object's contents from another instance.
 */
package com.selnenix.shiftapp.modules.reservation.model.army;

import java.util.ArrayList;
import java.util.List;

public class ArmyReservationInitialData {

    private int addressType;
    private List<Station> bases;
    private List<Station> stations;

    public ArmyReservationInitialData() {
        bases = new ArrayList<>();
        stations = new ArrayList<>();
    }



    public int getAddressType() {
        return addressType;
    }

    /**
     * Maps the raw addressType through ReservationAddressType.getByValue.
     */
    public ReservationAddressType getReservationAddressType() {
        return ReservationAddressType.getByValue(addressType);
    }

    public List<Station> getBases() {
        return bases;
    }

    public List<Station> getStations() {
        return stations;
    }

    /**
     * A null source leaves this object unchanged. Otherwise both lists are cleared and refilled in
     * place, so a source with null lists leaves them empty, and anyone holding these lists sees
     * the new contents.
     */
    public void fill(ArmyReservationInitialData initialData) {

        if (initialData == null) {
            return;
        }

        addressType = initialData.getAddressType();
        bases.clear();
        if (initialData.getBases() != null) {
            bases.addAll(initialData.getBases());
        }
        stations.clear();
        if (initialData.getStations() != null) {
            stations.addAll(initialData.getStations());
        }
    }

}
