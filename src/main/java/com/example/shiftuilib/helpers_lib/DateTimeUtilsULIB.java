package com.example.shiftuilib.helpers_lib;

import hirondelle.date4j.DateTime;

public class DateTimeUtilsULIB {

    public static String
            dateWithoutTimeBaseFormat = "YYYY-MM-DD";

    /**
     * Método que permite convertir un objeto DateTime a un objeto DateTime con una hora
     * por defecto de las 0. Con esto, se quita el time
     *
     * @return Un dateTime sin hora, en las 0
     */
    public static DateTime dateWithoutTime(DateTime dateTime){
        // Round-trips through the date-only pattern to drop the time fields; changing the public
        // pattern changes what is kept.
        return new DateTime(dateTime.format(dateWithoutTimeBaseFormat));
    }
}
