// Stand-in for the IndicatorSeekBar library's SeekParams, which no registry serves: only the members this app calls.
package com.warkiz.widget;

/**
 * The state of an IndicatorSeekBar at a progress change.
 */
public class SeekParams {

    /**
     * The progress the bar moved to.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
