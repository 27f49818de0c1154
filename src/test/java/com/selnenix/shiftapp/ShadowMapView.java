/*
 * Replaces MapView under Robolectric so the app's map code runs without Play services' renderer.
 * getMapAsync builds dynamic proxies of the renderer interfaces, installs two of them in
 * CameraUpdateFactory and BitmapDescriptorFactory, and hands the callback a GoogleMap built on the
 * third. The proxies append polylines, markers and camera moves to one static list, which drawn()
 * returns and empties. The lifecycle methods do nothing.
 */
package com.selnenix.shiftapp;

import android.os.Bundle;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map view without Play services' renderer: getMapAsync hands the app a GoogleMap whose
 * renderer part records what it is given (polylines, markers, camera moves) in drawn(), and is
 * loaded at once. The
 * renderer's objects answer with what was set on them, else nothing.
 */
@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {

    /**
     * Static, so it is shared by every map view and keeps lines until drawn() empties it. It is
     * synchronized because proxies may add to it from any thread.
     */
    private static final List<String> DRAWN = Collections.synchronizedList(new ArrayList<>());

    /** What the maps drew since the last call, one line each; clears the record. */
    public static List<String> drawn() {
        // Copy and clear happen under the list's own lock, so a line added in between can't be
        // lost.
        synchronized (DRAWN) {
            List<String> lines = new ArrayList<>(DRAWN);
            DRAWN.clear();
            return lines;
        }
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // The factory delegates are installed before onMapReady runs, so factory calls the app
        // makes inside the callback already find a proxy.
        CameraUpdateFactory.zza(renderer(ICameraUpdateFactoryDelegate.class, "camera"));
        BitmapDescriptorFactory.zza(renderer(zzi.class, "bitmap"));
        callback.onMapReady(new GoogleMap(renderer(IGoogleMapDelegate.class, "map")));
    }

    /**
     * The lifecycle calls the app forwards are ignored, since no renderer exists here to create,
     * start, pause or save.
     */
    @Implementation
    protected void onCreate(Bundle state) {
    }

    @Implementation
    protected void onStart() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onStop() {
    }

    @Implementation
    protected void onDestroy() {
    }

    @Implementation
    protected void onLowMemory() {
    }

    @Implementation
    protected void onSaveInstanceState(Bundle state) {
    }

    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type, String name) {
        // A one-element array, so the lambda can replace the stored position.
        Object[] position = new Object[1];
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The first argument, or null for calls that take none.
            Object first = args == null || args.length == 0 ? null : args[0];
            if (first instanceof PolylineOptions) {
                DRAWN.add("map: polyline of " + ((PolylineOptions) first).getPoints().size() + " points");
            } else if (first instanceof MarkerOptions) {
                position[0] = ((MarkerOptions) first).getPosition();
                DRAWN.add("map: marker at " + position[0]);
            } else if (name.equals("map") && method.getName().matches("moveCamera|animateCamera.*")) {
                DRAWN.add("map: camera moved");
            } else if (method.getName().equals("setOnMapLoadedCallback") && first != null) {
                // The map here is loaded at once: its loaded callback runs now.
                for (Method loaded : method.getParameterTypes()[0].getMethods()) {
                    // Runs every no-argument void method of the callback's interface on the given
                    // callback object.
                    if (loaded.getParameterCount() == 0 && loaded.getReturnType() == void.class) {
                        loaded.invoke(first);
                    }
                }
            } else if (first instanceof LatLng) {
                position[0] = first;
            }
            Class<?> result = method.getReturnType();
            // Null until a LatLng has reached this proxy.
            if (result == LatLng.class) {
                return position[0];
            }
            if (result.isInterface()) {
                // Interface results become fresh proxies with an empty position slot. For example,
                // the object returned by addMarker is named "addMarker".
                return renderer(result, method.getName());
            }
            if (result == boolean.class) {
                return false;
            }
            if (result == String.class) {
                // A label plus the proxy's identity hash, so two objects give different strings,
                // for example "map@12345678".
                return name + "@" + System.identityHashCode(proxy);
            }
            if (result.isPrimitive() && result != void.class) {
                return result == float.class ? 0f : result == double.class ? 0d : result == long.class ? 0L : 0;
            }
            // Void methods and all other object types get null.
            return null;
        });
    }
}
