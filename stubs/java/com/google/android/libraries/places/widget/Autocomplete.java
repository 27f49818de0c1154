// Stand-in for the Places SDK's autocomplete API, whose served versions (6.x) no longer have it; Google's place search can't be reached here.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent that opens {@link AutocompleteActivity} and reads its result back.
 */
public final class Autocomplete {

    static final String EXTRA_FIELDS = "places_fields";
    static final String EXTRA_PLACE = "places_place";
    static final String EXTRA_STATUS = "places_status";

    private Autocomplete() {
    }

    /**
     * The place of a RESULT_OK result.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /**
     * The status of an {@link AutocompleteActivity#RESULT_ERROR} result.
     */
    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final ArrayList<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = new ArrayList<>(fields);
        }

        /**
         * @throws IllegalStateException if Places has not been initialized
         */
        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first.");
            }
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_FIELDS, fields);
        }
    }
}
