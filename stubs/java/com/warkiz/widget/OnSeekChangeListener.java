// Stand-in for the IndicatorSeekBar library's listener, which no registry serves: only the members this app calls.
package com.warkiz.widget;

/**
 * Told when an IndicatorSeekBar's progress changes and when the user starts and stops dragging it.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
