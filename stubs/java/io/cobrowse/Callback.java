// Stand-in for the Cobrowse SDK's Callback, which no registry serves: only the members this app calls.
package io.cobrowse;

/**
 * Receives the result of an SDK call: an error, or the result when there is none.
 */
public interface Callback<E extends Throwable, T> {

    void call(E error, T result);
}
