package com.selnenix.shiftapp.model.response.reservation;

import com.selnenix.shiftapp.model.entities.iFavNotFavItem;
import com.selnenix.shiftapp.modules.reservation.viewholder.iFavNotFavListItem;

import java.io.Serializable;

/**
 * A branch the user can choose as destination. Id 0 stands for the customer itself.
 */
public class Branch implements Serializable, iFavNotFavItem, iFavNotFavListItem {

    private int id;
    private String name;
    private int itemType;

    public Branch(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * An unset item type of 0 is reported as TYPE_USUAL; favorites are marked TYPE_FAVOURITE
     * through setItemType.
     */
    @Override
    public int getItemType() {
        if (itemType == 0)
            return TYPE_USUAL;
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String byThisStringFilter() {
        return name;
    }

    @Override
    public String nameToShow() {
        return name;
    }
}
