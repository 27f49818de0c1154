/*
 * Starts countdown timers that pass each tick to an iTimerUtils callback, and formats a
 * millisecond count as a clock string.
 */
package com.selnenix.shiftapp.utils;

import android.os.CountDownTimer;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

public class TimerUtils {
    /**
     * Cancels the previous timer, if any, and starts a new one of time milliseconds that ticks
     * every second. The caller must keep the returned timer, because reassigning the parameter is
     * not seen outside this method.
     */
    public static CountDownTimer setTimer(CountDownTimer timer, long time, iTimerUtils timerUtils) {
        if (timer != null) {
            timer.cancel();
        }

        timer = (new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                timerUtils.onTick(millisUntilFinished);
            }

            public void onFinish() {
                timerUtils.onFinish();
            }
        }).start();
        return timer;
    }

    public static String getTimeFinishedWithSeconds(long timeNeedToDecrease) {
        DateTime forInstant = DateTime.forInstant(timeNeedToDecrease, TimeZone.getTimeZone("US"));
        // The DateTime string starts with the date, so characters 11 to 18 hold hh:mm:ss;
        // getTimeFinished stops at 16 to get hh:mm.
        return forInstant.toString().substring(11, 19);
    }

    public static String getTimeFinished(long timeNeedToDecrease) {
        DateTime forInstant = DateTime.forInstant(timeNeedToDecrease, TimeZone.getTimeZone("US"));
        return forInstant.toString().substring(11, 16);
    }
}
