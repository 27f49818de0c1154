/*
 * Declares no methods, so implementing it requires no callback code.
 */
package com.selnenix.shiftapp.core.listeners;

public interface ILoginListener {

}
