// Stand-in for the Places SDK's autocomplete API, whose served versions (6.x) no longer have it; Google's place search can't be reached here.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Address search screen: the typed text is resolved by the platform's geocoder. The first match
 * ends the screen with RESULT_OK and the place; no match or a geocoder failure ends it with
 * {@link #RESULT_ERROR} and a status. Back ends it with RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText etQuery;
    private Button btSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        etQuery = new EditText(this);
        // The platform's id, so the field has a name a tester can type into.
        etQuery.setId(android.R.id.edit);
        etQuery.setHint("Search for an address");
        etQuery.setSingleLine(true);
        etQuery.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etQuery.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        btSearch = new Button(this);
        btSearch.setText("Search");
        btSearch.setOnClickListener(v -> search());
        layout.addView(etQuery);
        layout.addView(btSearch);
        setContentView(layout);
    }

    private void search() {
        final String query = etQuery.getText().toString().trim();
        if (query.isEmpty() || !btSearch.isEnabled()) {
            return;
        }
        btSearch.setEnabled(false);
        // The geocoder blocks while it looks the text up, so it runs off the main thread.
        new Thread(() -> {
            List<Address> found;
            try {
                found = new Geocoder(this).getFromLocationName(query, 1);
            } catch (IOException | IllegalArgumentException e) {
                String message = "Address search failed: " + e.getMessage();
                runOnUiThread(() -> finishWithError(new Status(CommonStatusCodes.NETWORK_ERROR, message)));
                return;
            }
            if (found == null || found.isEmpty()) {
                runOnUiThread(() -> finishWithError(new Status(CommonStatusCodes.ERROR, "No address found for \"" + query + "\"")));
            } else {
                Place place = toPlace(found.get(0), query);
                runOnUiThread(() -> {
                    setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
                    finish();
                });
            }
        }).start();
    }

    /**
     * Fills only the fields the caller asked for. The geocoder has no place ids, so the id is the
     * coordinates' text.
     */
    private Place toPlace(Address address, String query) {
        List<?> fields = (List<?>) getIntent().getSerializableExtra(Autocomplete.EXTRA_FIELDS);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        String text = lines.isEmpty() ? query : TextUtils.join(", ", lines);
        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
        return new Place(
                fields.contains(Place.Field.ID) ? address.getLatitude() + "," + address.getLongitude() : null,
                fields.contains(Place.Field.NAME) ? name : null,
                fields.contains(Place.Field.ADDRESS) ? text : null,
                fields.contains(Place.Field.LAT_LNG) ? new LatLng(address.getLatitude(), address.getLongitude()) : null);
    }

    private void finishWithError(Status status) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, status));
        finish();
    }
}
