/*
 * Carries three int identifiers passed at construction, plus a search-icon flag. It implements
 * Serializable so the whole bundle can be serialized as one object.
 */
package com.selnenix.shiftapp.model.entities;

import java.io.Serializable;

public class FindObjAttr implements Serializable {

    private int idStringTitle;
    private int idStringHint;
    private int idStringTitleEt;
    /**
     * Defaults to false. Only the setter changes it, since the constructor does not take it.
     */
    private boolean isSearchIconPresent = false;

    public FindObjAttr(int idStringTitle, int idStringHint, int idStringTitleEt) {
        this.idStringTitle = idStringTitle;
        this.idStringHint = idStringHint;
        this.idStringTitleEt = idStringTitleEt;
    }

    public void setSearchIconPresent(boolean searchIconPresent) {
        isSearchIconPresent = searchIconPresent;
    }

    public boolean isSearchIconPresent() {
        return isSearchIconPresent;
    }

    public int getIdStringTitle() {
        return idStringTitle;
    }

    public int getIdStringHint() {
        return idStringHint;
    }

    public int getIdStringTitleEt() {
        return idStringTitleEt;
    }
}
