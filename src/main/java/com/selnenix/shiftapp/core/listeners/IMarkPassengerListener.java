/*
 * Single callback signalling that marking a passenger succeeded; it has no failure case.
 */
package com.selnenix.shiftapp.core.listeners;

public interface IMarkPassengerListener {

    void onMarkPassengerSuccess();

}
