/*
 * Stands in for Android's Geocoder name lookup in Robolectric runs by searching rows of a
 * tab-separated resource instead of calling a location service.
 */
package com.selnenix.shiftapp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, which has no location service here: it looks a name up in the few
 * addresses of geocoder-places.tsv, those that start with the typed text (case ignored).
 */
@Implements(Geocoder.class)
public class ShadowGeocoderPlaces {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        // Trimmed and lowercased with Locale.ROOT, so matching is a case-insensitive prefix test.
        // For example, "  tel " matches a row named "Tel Aviv". A blank name matches every row.
        String wanted = locationName.trim().toLowerCase(Locale.ROOT);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ShadowGeocoderPlaces.class.getResourceAsStream("/geocoder-places.tsv"), StandardCharsets.UTF_8))) {
            String line;
            // Reading stops once maxResults addresses are found, so a maxResults of 0 or less
            // gives an empty list.
            while ((line = in.readLine()) != null && found.size() < maxResults) {
                String[] fields = line.split("\t");
                // Skips comment rows, rows with fewer than three tab fields, and names that don't
                // start with the wanted text. A non-numeric coordinate in a kept row throws
                // NumberFormatException.
                if (line.startsWith("#") || fields.length < 3 || !fields[0].toLowerCase(Locale.ROOT).startsWith(wanted)) {
                    continue;
                }
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, fields[0]);
                address.setLatitude(Double.parseDouble(fields[1]));
                address.setLongitude(Double.parseDouble(fields[2]));
                found.add(address);
            }
        }
        return found;
    }
}
