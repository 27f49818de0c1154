/*
 * Defines the single query a tracker answers: whether it is enabled.
 */
package com.selnenix.shiftapp.analytics;

public interface ITracker {
    boolean isEnabled();
}
