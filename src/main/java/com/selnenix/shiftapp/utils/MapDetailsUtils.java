/*
 * Static helpers for the map screens of a ride. They fetch a driving route through the ride's
 * waypoints and a walking distance from the user's last location through the Google web APIs. They
 * also decide when the who-sees-who markers apply and for which user ids, move the camera, and
 * turn drawables into marker icons. Both web lookups share one lazily built GeoApiContext from
 * getGeoContext. getWayRoute returns decoded points that drawPolyline turns into a line, and the
 * marker helpers return options and descriptors for the caller to add to a GoogleMap.
 */
package com.selnenix.shiftapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.DistanceMatrixApi;
import com.google.maps.DistanceMatrixApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.android.PolyUtil;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.Distance;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.DistanceMatrixRow;
import com.google.maps.model.TravelMode;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.Coordinates;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.model.response.ride_details.Waypoint;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.view.ShiftApplication;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class MapDetailsUtils {
    /**
     * Tag sent with failures logged to the server from getWayRoute.
     */
    private static final String TAG = "MapDetailsUtils";

    /**
     * color is a resource id, not an ARGB value; it is resolved here, and the line is 8 px wide
     * through the points in list order.
     */
    public static PolylineOptions drawPolyline(Context context, List<LatLng> latLngList, int color) {
        return new PolylineOptions().color(context.getResources().getColor(color)).width(8).addAll(latLngList);
    }

    /**
     * Blocks until the Directions API answers, then returns the first route's overview polyline
     * decoded into points. A null or empty list, any exception, or a reply with no routes each
     * give an empty list. With a single waypoint the origin, the destination and the one waypoint
     * are all the same point.
     */
    public static List<LatLng> getWayRoute(Context context, List<Waypoint> wayPoints) {
        if (wayPoints == null || wayPoints.isEmpty()) {
            return new ArrayList<>();
        }
        DirectionsResult result;
        try {
            // Permits everything in the calling thread's StrictMode policy, which stays set after
            // this method returns, so the blocking network call in await() is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Driving mode with optimizeWaypoints(false) keeps the waypoints in the order given,
            // so the route follows the list.
            DirectionsApiRequest req = DirectionsApi.newRequest(getGeoContext(context))
                    .mode(TravelMode.DRIVING)
                    .origin(new com.google.maps.model.LatLng(wayPoints.get(0).getLatitude(),
                            wayPoints.get(0).getLongitude()).toString())
                    .destination(new com.google.maps.model.LatLng(wayPoints.get(wayPoints.size() - 1).getLatitude(),
                            wayPoints.get(wayPoints.size() - 1).getLongitude()))
                    .optimizeWaypoints(false);
            // Every point, first and last included, is also sent as a waypoint, in list order.
            // Points whose isStopover() is false get the "via:" prefix.
            String[] waypoints = new String[wayPoints.size()];
            for (int i = 0; i < wayPoints.size(); i++) {
                waypoints[i] = String.format("%s%s", wayPoints.get(i).isStopover() ? "" : "via:",
                        new com.google.maps.model.LatLng(wayPoints.get(i).getLatitude(), wayPoints.get(i).getLongitude()).toString());
            }
            req.waypoints(waypoints);
            // await() runs the request synchronously and throws on network or API errors, which
            // end up in the catch below.
            result = req.await();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is printed and also sent to the server with its stack trace before an
            // empty route is returned.
            ShiftApplication.get(context).getBackendManager()
                    .logToServer(TAG, String.format("getWayRoute -> wayPoints empty error: %s %s",
                            e.getMessage(), ConnectionUtils.getStackTraceOfError(e)));
            return new ArrayList<>();
        }
        // Only the first route is used, and its overview polyline is a simplified version of the
        // full path.
        if (result.routes.length > 0) {
            return PolyUtil.decode(result.routes[0].overviewPolyline.getEncodedPath());
        }
        return new ArrayList<>();
    }

    /**
     * Asks once for the last known location, then queries the walking distance from there to
     * destination and reports through the callback. The callback gets null when no location is
     * known, when no element carries a distance, or when the request fails; otherwise it gets the
     * shortest distance found.
     */
    public static void getDistanceToAddress(Context context, com.google.maps.model.LatLng destination, @Nonnull final iOnFinishGetDistance onFinishGetDistance) {
        LocationServiceLastLocation.getInstance().getUserLastLocationOnce(context, location -> {
            if (location == null) {
                onFinishGetDistance.finishGetDistance(null);
            } else {
                try {
                    // Uses the shared context, so this request counts toward its limit of 3
                    // queries per second.
                    DistanceMatrixApiRequest req = DistanceMatrixApi.newRequest(getGeoContext(context));
                    DistanceMatrix distanceMatrix = req.mode(TravelMode.WALKING)
                            .origins(new com.google.maps.model.LatLng(location.getLatitude(), location.getLongitude()))
                            .destinations(destination)
                            .await();
                    DistanceMatrixRow[] rows = distanceMatrix.rows;
                    // Starting from a Long.MAX_VALUE sentinel lets any real distance replace it;
                    // elements without a distance are skipped.
                    Distance distance = new Distance();
                    distance.inMeters = Long.MAX_VALUE;
                    for (int i = 0; i < rows.length; i++) {
                        for (int j = 0; j < rows[i].elements.length; j++) {
                            Distance elementDistance = rows[i].elements[j].distance;
                            if (elementDistance != null && elementDistance.inMeters < distance.inMeters) {
                                distance = elementDistance;
                            }
                        }
                    }
                    // If the sentinel is still in place, no element had a distance, so null is
                    // reported instead of the dummy object. With one origin and one destination
                    // the loops see a single element.
                    if (distance.inMeters == Long.MAX_VALUE) {
                        distance = null;
                    }
                    onFinishGetDistance.finishGetDistance(distance);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFinishGetDistance.finishGetDistance(null);
                }
            }
        });
    }

    /**
     * Returns true from 10 minutes before startTime until just under 15 minutes after endTime, in
     * the device's default zone. Example with start 10:00 and end 11:00: 9:55 gives true through
     * the early branch, 9:45 false, 10:30 true, 11:10 true, and 11:15 false.
     */
    public static boolean ifShowWhoSeeWho(DateTime startTime, DateTime endTime) {
        boolean ifShow = true;
        final DateTime NOW = DateTime.now(TimeZone.getDefault());
        if (NOW.lteq(startTime)) {
            // 600000 ms is 10 minutes. Being exactly at startTime gives a difference of 0 and
            // returns true.
            if ((startTime.getMilliseconds(TimeZone.getDefault()) - NOW.getMilliseconds(TimeZone.getDefault())) < 600000) {
                return true;
            }
        }
        // 900000 ms is 15 minutes. The absolute gap only matters once now is past endTime.
        long min = Math.abs(endTime.getMilliseconds(TimeZone.getDefault()) - NOW.getMilliseconds(TimeZone.getDefault()));
        // False when now is still before startTime, which by this point means more than 10 minutes
        // ahead, or when now is past endTime by 15 minutes or more.
        if (!NOW.gteq(startTime) || (!NOW.lteq(endTime) && min >= 900000)) {
            ifShow = false;
        }
        return ifShow;
    }

    /**
     * Builds the user ids whose positions the current user may see, each mapped to the role that
     * person plays. The active role from SPManager decides which of accompany, driver with car,
     * and next-station passenger are added. Ids of 0 or less are skipped. If two people share an
     * id, the later put replaces the role. A role outside the three named cases adds nothing
     * unless the user counts as a manager.
     */
    public static HashMap<Integer, RoleType> initIdForWhoSeeWho(Context context, RideDetails rideDetails, RideStation nextRideStation) {
        HashMap<Integer, RoleType> idHashMap = new HashMap<>();
        SPManager spManager = SPManager.getInstance(context);
        RoleType rideUserRoleType = RoleType.getByValue(spManager.getActiveRoleId());
        switch (rideUserRoleType) {
            case Driver:
                if (rideDetails.isHasAccompany() && rideDetails.getAccompany() != null) {
                    setAccId(rideDetails.getAccompany().getId(), idHashMap);
                }
                setPassengerId(nextRideStation.getId(), idHashMap);
                break;
            case Accompany:
                if (rideDetails.getDriver() != null) {
                    setDriverAndCarId(rideDetails.getDriver().getId(), idHashMap);
                }
                setPassengerId(nextRideStation.getId(), idHashMap);
                break;
            case Passenger:
                UserInfo userInfo = SPManager.getInstance(context).getUserInfo();
                // A passenger counts as a parent only with both children and parent customers;
                // only parents also see the next station's passenger.
                boolean isParent = !(userInfo.getChildrens() == null || userInfo.getChildrens().isEmpty()) &&
                        !(userInfo.getParentInfo().getParentCustomers() == null || userInfo.getParentInfo().getParentCustomers().isEmpty());
                if (isParent) {
                    if (rideDetails.isHasAccompany() && rideDetails.getAccompany() != null) {
                        setAccId(rideDetails.getAccompany().getId(), idHashMap);
                    }
                    if (rideDetails.getDriver() != null) {
                        setDriverAndCarId(rideDetails.getDriver().getId(), idHashMap);
                    }
                    setPassengerId(nextRideStation.getId(), idHashMap);
                } else {
                    if (rideDetails.isHasAccompany() && rideDetails.getAccompany() != null) {
                        setAccId(rideDetails.getAccompany().getId(), idHashMap);
                    }
                    if (rideDetails.getDriver() != null) {
                        setDriverAndCarId(rideDetails.getDriver().getId(), idHashMap);
                    }
                }
                break;
            // Any other role sees accompany, driver, car and passenger only when
            // Common.isRoleTypeAsManager says so; otherwise the map stays empty.
            default:
                if (Common.isRoleTypeAsManager(context)) {
                    if (rideDetails.isHasAccompany() && rideDetails.getAccompany() != null) {
                        setAccId(rideDetails.getAccompany().getId(), idHashMap);
                    }
                    if (rideDetails.getDriver() != null) {
                        setDriverAndCarId(rideDetails.getDriver().getId(), idHashMap);
                    }
                    setPassengerId(nextRideStation.getId(), idHashMap);
                }
                break;
        }
        return idHashMap;
    }

    private static void setDriverAndCarId(int driverId, HashMap<Integer, RoleType> idHashMap) {
        // Key 0 stands for the car. The id setters skip ids of 0 or less, so they never replace
        // it. The car is added even when driverId is not positive.
        Integer carKey = 0;
        if (!idHashMap.containsKey(carKey)) {
            idHashMap.put(carKey, RoleType.Car);
        }
        if (driverId > 0) {
            idHashMap.put(driverId, RoleType.Driver);
        }
    }

    private static void setPassengerId(int passengerId, HashMap<Integer, RoleType> idHashMap) {
        if (passengerId > 0) {
            idHashMap.put(passengerId, RoleType.Passenger);
        }
    }

    private static void setAccId(int id, HashMap<Integer, RoleType> idHashMap) {
        if (id > 0) {
            idHashMap.put(id, RoleType.Accompany);
        }
    }

    /**
     * Shared by every Google web request in this class, and read or written only inside the lock
     * in getGeoContext.
     */
    private static GeoApiContext sGeoApiContext;

    /**
     * One context is built on the first call and reused afterwards. It allows at most 3 queries
     * per second, and each connect, read and write gives up after 1 second.
     */
    public static GeoApiContext getGeoContext(Context context) {
        // Locking on the class stops two threads from each building a context on the first call.
        // The API key is read from the first caller's context; the contexts of later calls are not
        // used.
        synchronized (MapDetailsUtils.class) {
            if (sGeoApiContext == null) {
                GeoApiContext geoApiContext = new GeoApiContext();
                sGeoApiContext = geoApiContext
                        .setQueryRateLimit(3)
                        .setApiKey(context.getString(R.string.google_api_key))
                        .setConnectTimeout(1, TimeUnit.SECONDS)
                        .setReadTimeout(1, TimeUnit.SECONDS)
                        .setWriteTimeout(1, TimeUnit.SECONDS);
            }
            return sGeoApiContext;
        }
    }

    public static void setCameraToMyLocation(Context context, float zoomLevel, GoogleMap gMap) {
        // context is cast to Activity, so it must be one or the cast throws. Nothing happens when
        // no last location is known.
        LocationServiceLastLocation.getInstance().getUserLastLocationOnce((Activity) context, location -> {
            if (location != null) {
                MapDetailsUtils.animateCameraToLocation(location, gMap, zoomLevel);
            }
        });
    }

    /**
     * Places a marker at the station's coordinates, titled with its name. Where markers overlap,
     * zIndex decides which one is drawn on top.
     */
    public static MarkerOptions getMarkerOptions(RideStation rideStation, BitmapDescriptor markerIcon, float zIndex) {
        return new MarkerOptions()
                .position(new LatLng(rideStation.getLat(), rideStation.getLng()))
                .title(rideStation.getName())
                .zIndex(zIndex)
                .icon(markerIcon);
    }

    /**
     * Titles the marker with the hour and minute at which the point was recorded.
     */
    public static MarkerOptions getMarkerOptionsForPath(Coordinates coordinates, BitmapDescriptor markerIcon, float zIndex) {
        return new MarkerOptions()
                .position(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()))
                .title(DateTimeUtils.getHourAndMinuteFromDateWhitTimeZone(coordinates.getLocatedAt()))
                .zIndex(zIndex)
                .icon(markerIcon);
    }

    /**
     * The camera position is built before the null check, so a null map only skips the animation.
     */
    private static void animateCameraToLocation(Location location, GoogleMap gMap, float zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                .zoom(zoom).build();
        if (gMap != null) {
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Fits the camera around all points plus the optional start and end, with 150 px padding.
     * points must not be null. If nothing is included, build() throws IllegalStateException and
     * the method returns without moving the camera.
     */
    public static void setCameraToMarkers(ArrayList<LatLng> points, LatLng startPoint, LatLng endPoint, GoogleMap gMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : points) {
            builder.include(point);
        }
        if (startPoint != null) {
            builder.include(startPoint);
        }
        if (endPoint != null) {
            builder.include(endPoint);
        }
        LatLngBounds bounds;
        try {
            bounds = builder.build();
        } catch (IllegalStateException ex) {
            return;
        }
        int padding = 150;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // newLatLngBounds needs the map's laid-out size, so the animation waits until the map has
        // loaded.
        gMap.setOnMapLoadedCallback(() -> {
            if (gMap != null) {
                gMap.animateCamera(cu);
            }
        });
    }

    /**
     * Draws the role's drawable at its intrinsic size into a bitmap for a marker icon. A role
     * without a case here leaves the id at 0 and gets null.
     */
    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, RoleType roleType) {
        int vectorResId = 0;
        switch (roleType) {
            case Driver:
                vectorResId = R.drawable.ic_driver_map;
                break;
            case Accompany:
                vectorResId = R.drawable.ic_accom_map;
                break;
            case Passenger:
                // Below API 25 the passenger icon comes from a PNG resource instead of a vector
                // drawable.
                vectorResId = (Build.VERSION.SDK_INT < 25) ?
                        R.drawable.png_passenger_map : R.drawable.ic_passenger_map;
                break;
            case Car:
                vectorResId = R.drawable.ic_bus_map;
                break;
        }
        if (vectorResId != 0) {
            Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
            vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            return null;
        }
    }

    /**
     * Same drawing for any drawable id. A null drawable makes requireNonNull throw
     * NullPointerException, which is turned into a blank 10 by 10 icon so the caller still gets a
     * descriptor.
     */
    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        try {
            Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
            Objects.requireNonNull(vectorDrawable).setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * Builds a 50 by 70 station marker with num drawn in white near its top center. The scaled
     * bitmap is copied as mutable ARGB_8888 because a Canvas can draw only into a mutable bitmap.
     */
    public static Bitmap getStationWithText(int num, Context c) {
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(c, R.drawable.station_marker)).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, 50, 70, false);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(c, R.color.white));
        paint.setTextSize(c.getResources().getDimension(R.dimen.textSize));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        // With the default stroke width of 0, xPos is 25, the middle of the 50 px width, and
        // center alignment centers the text there. yPos is the text baseline: 70 / 4 truncates to
        // 17, so a 30 px text size gives 17 + 10 + 15 = 42.
        int xPos = (int) (canvas.getWidth() / 2 - (paint.getStrokeWidth() / +2));
        int yPos = (int) (canvas.getHeight() / 4 + ((paint.getTextSize() / 3))) + 15;
        canvas.drawText(String.valueOf(num), xPos, yPos, paint);
        return bitmap;
    }

    /**
     * Tints the path marker with the resolved color resource, then draws it at its intrinsic size
     * into a bitmap, as the other icon helpers do.
     */
    public static BitmapDescriptor pathMarker(Context context, int color) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.tab_map_show_path_marker);
        vectorDrawable.setTint(ContextCompat.getColor(context, color));
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
