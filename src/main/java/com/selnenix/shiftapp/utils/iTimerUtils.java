/*
 * Receives each countdown tick with the milliseconds left, then one finish call.
 */
package com.selnenix.shiftapp.utils;

public interface iTimerUtils {
   void onTick(long millisUntilFinished);
   void onFinish();
}
