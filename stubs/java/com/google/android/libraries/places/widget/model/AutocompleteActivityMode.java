// Stand-in for the Places SDK's autocomplete API, whose served versions (6.x) no longer have it; Google's place search can't be reached here.
package com.google.android.libraries.places.widget.model;

/**
 * How the autocomplete screen is shown. The stand-in screen looks the same in every mode.
 */
public enum AutocompleteActivityMode {
    OVERLAY
}
