package com.selnenix.shiftapp.general;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves a map marker smoothly to a new position. The path between the two positions comes from
 * the given LatLngInterpolator, and the pace from an accelerate-decelerate curve.
 */
public class MarkerAnimation {

    /**
     * Length of one move in milliseconds.
     */
    private static final float DURATION_IN_MS = 3000;

    /**
     * The step runnable currently moving each marker. Touched only on the main thread.
     */
    private static final Map<Marker, Runnable> RUNNING = new HashMap<>();

    /**
     * Steps the marker on the main thread about 60 times a second until the duration has passed.
     * A later call on the same marker starts from wherever the marker is at that moment.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        Runnable step = new Runnable() {
            @Override
            public void run() {
                if (RUNNING.get(marker) != this) {
                    return;
                }
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / DURATION_IN_MS;
                float v = interpolator.getInterpolation(Math.min(t, 1f));

                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));

                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    RUNNING.remove(marker);
                }
            }
        };
        RUNNING.put(marker, step);
        handler.post(step);
    }
}
