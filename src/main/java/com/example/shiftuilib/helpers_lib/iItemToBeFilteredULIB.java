package com.example.shiftuilib.helpers_lib;

import java.io.Serializable;

/**
 * byThisStringFilter feeds substring matching; nameToShow builds the exclusion words. Implementers
 * must be serializable.
 */
public interface iItemToBeFilteredULIB extends Serializable {
    /**
     * Es para saber cual sera el el texto a usar como key para nuestro Filter
     * @return value que el usuario especifica
     */
    public String byThisStringFilter();

    /**
     * Es para decir lo que se mostrara en nuestro TextvView/TextInputEditText definido por el usuario
     * @return var que el usuario especifica en listItem
     */
    public String nameToShow();
}
