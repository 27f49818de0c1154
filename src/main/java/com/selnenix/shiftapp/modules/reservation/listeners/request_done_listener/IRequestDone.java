/*
 * Single callback that signals that a request has finished.
 */
package com.selnenix.shiftapp.modules.reservation.listeners.request_done_listener;

public interface IRequestDone {
    void done();
}
