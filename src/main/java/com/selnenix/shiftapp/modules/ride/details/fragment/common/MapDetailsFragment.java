/*
 * Shows one ride on a Google map: the route line, station markers, recorded car and driver paths,
 * direction arrows along them, and moving markers for ride members. onCreateView reads the ride
 * from the arguments, takes the monitoring service from the host activity, starts the MapView and
 * starts a 5-second coordinate poll. onMapReady stores the map, draws the ride through
 * setDataToMap and asks the presenter for recorded paths, which return through
 * initMonitoredPathData; new path points arrive through the listener held only between onResume
 * and onPause. Drawing methods check the shared map field, which is null before the map is ready
 * and after finishMapFragment; personIds, filled while drawing stations, drives the poll and
 * showWhoSeeWho.
 */
package com.selnenix.shiftapp.modules.ride.details.fragment.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.ConnectionUtils;
import com.selnenix.shiftapp.general.LatLngInterpolator;
import com.selnenix.shiftapp.general.MarkerAnimation;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.ride_details.Coordinates;
import com.selnenix.shiftapp.model.response.ride_details.RideDetails;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.monitoring.model.MonitoredPaths;
import com.selnenix.shiftapp.modules.monitoring.model.SignalRMonitoredPaths;
import com.selnenix.shiftapp.modules.ride.details.activity.RideDetailsActivity;
import com.selnenix.shiftapp.modules.ride.list.activity.SearchRideDetailsActivity;
import com.selnenix.shiftapp.notify.EventService;
import com.selnenix.shiftapp.notify.impl.SignalRMonitoredService;
import com.selnenix.shiftapp.presenter.MapPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.MapDetailsUtils;
import com.selnenix.shiftapp.view.activities.view_model.RideDetailsViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;
import com.selnenix.shiftapp.view.mvpview.iMapMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MapDetailsFragment extends BaseFragment<MapPresenter> implements iMapMvpView, OnMapReadyCallback {
    private static final String IS_RIDE_DETAILS = "IS_RIDE_DETAILS";

    /**
     * Member id to that member's live marker, so a later position animates the existing marker
     * instead of adding another one.
     */
    private HashMap<Integer, Marker> markerListRole = new HashMap<>();
    /**
     * Member id to role, filled from active stations in setDataToMap; its key set is what the poll
     * requests, and an empty map means no request is sent.
     */
    private HashMap<Integer, RoleType> personIds = new HashMap<>();
    private Handler handler = new Handler();

    private ConstraintLayout mapKey;
    private ImageView myLocationIv;
    private RideDetailsViewModel viewModel;
    private RideDetails rideDetails;
    private GoogleMap map;
    /**
     * Integer zoom at which arrows were last drawn; 0 means none are drawn, so the next camera
     * idle always redraws.
     */
    private int lastCameraZoom;
    /**
     * Arrow markers added by drawDrivingDirection, removed from the map by clearDrivingDirection.
     */
    private List<Marker> listMarkersDirection = new ArrayList<>();
    /**
     * Gate read by runnableWhoSeeWho; set by startCoordinates and cleared by stopGetCoordinates.
     */
    private boolean startedCheckCoordinates;
    private SignalRMonitoredService signalRMonitoredService;
    private boolean isRideDetails;
    private MapView mapView;

    /**
     * The ride is stored under "RIDE" and the flag under IS_RIDE_DETAILS; the flag decides which
     * activity type onCreateView casts the host to, so it must match the actual host.
     */
    public static MapDetailsFragment newInstance(RideDetails rideDetails, boolean isRideDetails) {
        MapDetailsFragment fragment = new MapDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("RIDE", rideDetails);
        bundle.putSerializable(IS_RIDE_DETAILS, isRideDetails);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Scoped to the activity, so every fragment of the same activity gets the same view model
        // and its ride and path lists.
        viewModel = ViewModelProviders.of(getActivity()).get(RideDetailsViewModel.class);

        try {
            // Without arguments requireNonNull throws, and the host is cast to RideDetailsActivity
            // and finished.
            rideDetails = (RideDetails) Objects.requireNonNull(getArguments()).getSerializable("RIDE");
        } catch (NullPointerException e) {
            e.printStackTrace();
            ((RideDetailsActivity) Objects.requireNonNull(getActivity())).finishActivity();
        }

        isRideDetails = getArguments().getBoolean(IS_RIDE_DETAILS);
        // true expects a RideDetailsActivity host, false a SearchRideDetailsActivity; either cast
        // throws if the host is the other type.
        if (isRideDetails) {
            signalRMonitoredService = ((RideDetailsActivity) getActivity()).getSignalRMonitoredService();
        } else {
            signalRMonitoredService = ((SearchRideDetailsActivity) getActivity()).getSignalRMonitoredService();
        }

        mapKey = (ConstraintLayout) view.findViewById(R.id.map_key);
        // Stays hidden until a recorded path has at least one point (see mapKeyVisible).
        mapKey.setVisibility(View.GONE);

        myLocationIv = (ImageView) view.findViewById(R.id.m_aimImg);
        myLocationIv.setOnClickListener(v -> {
            MapDetailsUtils.setCameraToMyLocation(getContext(), 16f, map);
        });

        lastCameraZoom = 0;

        ((CheckBox) view.findViewById(R.id.check_box_traffic_map)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A toggle before the map is ready changes nothing, and the box state is not applied
            // later when the map arrives.
            if (map != null) {
                if (isChecked) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_TURN_ON_TRAFFIC);
                } else {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.RIDE_DETAILS_TURN_OFF_TRAFFIC);
                }

                map.setTrafficEnabled(isChecked);
            }
        });

        // Each ride update redraws everything; the emitted value is ignored and setDataToMap reads
        // the ride from the view model instead.
        viewModel.getRideDetailsObservable().observe(getViewLifecycleOwner(), rideDetails -> setDataToMap());

        try {
            mapView = (MapView) view.findViewById(R.id.map_view_details);
            // MapView needs its lifecycle calls forwarded by hand; it is resumed here and again in
            // onResume.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            mapView.getMapAsync(this);

            // The poll only requests coordinates; markers appear when showWhoSeeWho is called
            // back, and new markers wait for a non-null map.
            fetchUsersCoordinates();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // A fresh listener is subscribed on every resume and removed on pause, so pushed path
        // points are handled only while resumed, and are posted to the UI thread before
        // addMonitoredPath.
        signalRMonitoredService.subscribeOnMonitoredPathListener(new EventService<SignalRMonitoredPaths>() {
            @Override
            public void notifyAllListeners(SignalRMonitoredPaths item) {
                super.notifyAllListeners(item);
                HandlerUtils.runOnUiThread(() -> {
                    addMonitoredPath(item);
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        signalRMonitoredService.removeSubscribeOnMonitoredPathListener();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    private void fetchUsersCoordinates() {
        if (rideDetails != null) {
            boolean ifHasPassengerInBus = rideDetails.getPassengersCount() > 0;

            // Polling runs only when ifShowWhoSeeWho accepts the start and end times, the status
            // does not match the cancelled string ignoring case, and the ride has passengers.
            // Otherwise any pending poll is cancelled. Stopping before starting keeps a repeated
            // call from queueing a second runnable.
            if (MapDetailsUtils.ifShowWhoSeeWho(DateTimeUtils.convertStringToDateTime(rideDetails.getStartTime()),
                    DateTimeUtils.convertStringToDateTime(rideDetails.getEndTime())) &&
                    !rideDetails.getStatus().equalsIgnoreCase(getString(R.string.status_cancelled)) &&
                    ifHasPassengerInBus) {
                stopGetCoordinates();
                startCoordinates();
            } else {
                stopGetCoordinates();
            }
        }
    }

    /**
     * With map null, every later drawing method returns early.
     */
    public void finishMapFragment() {
        stopGetCoordinates();
        map = null;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        try {
            map = googleMap;
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(Objects.requireNonNull(getContext()), R.raw.style_json));
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // The own-location image stays hidden unless fine or coarse location permission is
            // granted.
            myLocationIv.setVisibility(View.GONE);

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                map.getUiSettings().setMyLocationButtonEnabled(true);
                myLocationIv.setVisibility(View.VISIBLE);
            }
            // Needed here because the ride observer may already have fired while map was still
            // null, when setDataToMap draws nothing.
            setDataToMap();
            mPresenter.getMonitoredPath(rideDetails.getRideId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initMonitoredPathData(List<MonitoredPaths> monitoredPaths) {
        // sourceType 1 is stored as the car path and 2 as the driver path; other types are
        // ignored, and if two entries share a type the later one wins.
        for (MonitoredPaths paths : monitoredPaths) {
            if (paths.getSourceType() == 1) {
                viewModel.setMonitoredPathsCar(paths.getCoordinates());
            }
            if (paths.getSourceType() == 2) {
                viewModel.setMonitoredPathsDriver(paths.getCoordinates());
            }
        }

        HandlerUtils.runOnUiThread(() -> {
            mapKeyVisible();
            setMonitoringPath(viewModel.getMonitoredPathsCar(), 1);
            setMonitoringPath(viewModel.getMonitoredPathsDriver(), 2);
        });
    }

    /**
     * Appends one pushed point to the car path (sourceType 1) or otherwise to the driver path,
     * then redraws that path.
     */
    public void addMonitoredPath(SignalRMonitoredPaths monitoredPath) {
        List<Coordinates> coordinatesList;
        if (monitoredPath.getSourceType() == 1) {
            if (viewModel.getMonitoredPathsCar() == null) {
                coordinatesList = new ArrayList<>();
            } else {
                coordinatesList = viewModel.getMonitoredPathsCar();
            }
        } else {
            if (viewModel.getMonitoredPathsDriver() == null) {
                coordinatesList = new ArrayList<>();
            } else {
                coordinatesList = viewModel.getMonitoredPathsDriver();
            }
        }

        // The point is added unless both its latitude/longitude and its located-at time are
        // already found in the list, each checked separately by the presenter. The view model's
        // list is changed in place and set again. The whole path is then drawn as a new polyline
        // on top of earlier ones.
        if (!mPresenter.hasLatLngInCoordinateList(coordinatesList, monitoredPath.getLatitude(), monitoredPath.getLongitude()) || !mPresenter.hasDateInCoordinateList(coordinatesList, monitoredPath.getLocatedAt())) {
            Coordinates coordinates = new Coordinates();
            coordinates.setLatitude(monitoredPath.getLatitude());
            coordinates.setLongitude(monitoredPath.getLongitude());
            coordinates.setLocatedAt(monitoredPath.getLocatedAt());
            coordinatesList.add(coordinates);
            if (monitoredPath.getSourceType() == 1) {
                viewModel.setMonitoredPathsCar(coordinatesList);
            } else {
                viewModel.setMonitoredPathsDriver(coordinatesList);
            }
            mapKeyVisible();
            setMonitoringPath(coordinatesList, monitoredPath.getSourceType());
        }
    }

    /**
     * Shows the key once either path has points; nothing here hides it again.
     */
    private void mapKeyVisible() {
        if ((viewModel.getMonitoredPathsCar() != null && viewModel.getMonitoredPathsCar().size() != 0) || (viewModel.getMonitoredPathsDriver() != null && viewModel.getMonitoredPathsDriver().size() != 0)) {
            mapKey.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWhoSeeWho(List<MonitoredPaths> monitoredPathsList) {
        MonitoredPaths ownMonitoredPath = null;
        MonitoredPaths driverMonitoredPath = null;

        for (MonitoredPaths monitoredPaths : monitoredPathsList) {
            if (monitoredPaths.getMemberId() == 0) {
                ownMonitoredPath = monitoredPaths;
            }
            if (personIds.get(monitoredPaths.getMemberId()) == RoleType.Driver) {
                driverMonitoredPath = monitoredPaths;
            }
        }

        if (ownMonitoredPath != null && driverMonitoredPath != null) {
            monitoredPathsList.remove(driverMonitoredPath);
        }

        for (MonitoredPaths monitoredPaths : monitoredPathsList) {
            drawMarkersForRole(personIds.get(monitoredPaths.getMemberId()), monitoredPaths.getCoordinates().get(monitoredPaths.getCoordinates().size() - 1), monitoredPaths.getMemberId());
        }
    }

    /**
     * Builds the route off the view model's ride, then on the UI thread draws the route line,
     * station markers, fits the camera and sets the arrow listener. Returns without drawing while
     * the ride or map is null.
     */
    private void setDataToMap() {
        try {

            if (viewModel.getRideDetails() != null && map != null) {
                List<LatLng> latLngList = new ArrayList<>();

                // An encoded polyline is a JSON list of strings, each decoded and appended in
                // order. Without one, waypoints are routed in chunks of 25; e.g. 60 waypoints give
                // chunks of 25, 25 and 10, whose routes are joined in order.
                if (viewModel.getRideDetails().getEncodedPolyline() != null && !viewModel.getRideDetails().getEncodedPolyline().isEmpty()) {
                    List<String> encodePolyline = ConnectionUtils.dataFromString(viewModel.getRideDetails().getEncodedPolyline(), new TypeToken<List<String>>() {
                    }.getType());
                    for (String encoded : encodePolyline) {
                        latLngList.addAll(PolyUtil.decode(encoded));
                    }
                } else {
                    List wayPointsPartitions;
                    wayPointsPartitions = Lists.partition(viewModel.getRideDetails().getWaypoints(), 25);
                    for (int i = 0; i < wayPointsPartitions.size(); i++) {
                        latLngList.addAll(MapDetailsUtils.getWayRoute(myLocationIv.getContext(), (List) wayPointsPartitions.get(i)));
                    }
                }

                HandlerUtils.runOnUiThread(() -> {
                    ArrayList<LatLng> stationsList = new ArrayList<>();
                    map.addPolyline(MapDetailsUtils.drawPolyline(myLocationIv.getContext(), latLngList, R.color.newBlue));

                    List<RideStation> stations = viewModel.getRideDetails().getStations();
                    // Sorted in place by arrival time, which reorders the view model's station
                    // list and makes the pickup numbering chronological.
                    Collections.sort(stations, new Comparator<RideStation>() {
                        @Override
                        public int compare(RideStation rideStation1, RideStation rideStation2) {
                            return DateTimeUtils.convertStringToDateTime(rideStation1.getArrivalTime())
                                    .compareTo(DateTimeUtils.convertStringToDateTime(rideStation2.getArrivalTime()));
                        }
                    });
                    LatLng dest = null;
                    // Numbers active pickup stations 1, 2, 3… in arrival order; inactive stations
                    // take no number.
                    int pesCount = 1;

                    LatLng accompany = null;

                    for (int i = 0; i < stations.size(); i++) {
                        RideStation station = stations.get(i);

                        // The first station gets the accompany icon when the ride has an accompany
                        // whose source and destination station ids are both 0 and the station's
                        // coordinates are non-zero; that station then gets no other marker.
                        if (viewModel.getRideDetails().isHasAccompany() && viewModel.getRideDetails().getAccompany().getSourceStationId() == 0 && viewModel.getRideDetails().getAccompany().getDestinationStationId() == 0 && i == 0 && station.getLng() != 0 && station.getLat() != 0) {
                            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_accompany_blue, null);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.draw(canvas);
                            map.addMarker(MapDetailsUtils.getMarkerOptions(station, BitmapDescriptorFactory.fromBitmap(bitmap), 1f));

                            accompany = new LatLng(station.getLat(), station.getLng());
                        } else {
                            // Stations without passengers get the accompany icon when their id is
                            // the accompany source or destination, otherwise the destination icon;
                            // dest keeps the last such station.
                            if (station.getPassengersCount() == 0) {

                                if (viewModel.getRideDetails().isHasAccompany() && viewModel.getRideDetails().getAccompany() != null &&
                                        (station.getId() == viewModel.getRideDetails().getAccompany().getSourceStationId() ||
                                                station.getId() == viewModel.getRideDetails().getAccompany().getDestinationStationId()) &&
                                        station.getLat() != 0 && station.getLng() != 0) {

                                    map.addMarker(MapDetailsUtils.getMarkerOptions(station, bitmapDescriptorFromVector(getContext(), R.drawable.ic_accompany_blue), 1f));
                                    accompany = new LatLng(station.getLat(), station.getLng());

                                } else {
                                    map.addMarker(MapDetailsUtils.getMarkerOptions(station, bitmapDescriptorFromVector(getContext(), R.drawable.ic_destination_marker), 3f));
                                    dest = new LatLng(station.getLat(), station.getLng());
                                }
                            } else {
                                // Stations with passengers are drawn only when active, and their
                                // members' ids and roles are added to personIds for polling.
                                if (station.isActive()) {
                                    stationsList.add(new LatLng(station.getLat(), station.getLng()));

                                    map.addMarker(MapDetailsUtils.getMarkerOptions(station, BitmapDescriptorFactory.fromBitmap(MapDetailsUtils.getStationWithText(pesCount, getContext())), 2f));
                                    pesCount += 1;

                                    personIds.putAll(MapDetailsUtils.initIdForWhoSeeWho(myLocationIv.getContext(), viewModel.getRideDetails(), station));
                                }
                            }
                        }
                    }

                    // Fits the camera to active pickup stations plus the destination and accompany
                    // points, either of which may be null.
                    MapDetailsUtils.setCameraToMarkers(stationsList, dest, accompany, map);
                    // A map holds one idle listener, so this one is replaced when
                    // setMonitoringPath sets its own, and arrows then follow only the last path
                    // set.
                    map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            drawDrivingDirection(latLngList, 0);
                        }
                    });
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB bitmap for use as a marker icon.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable background = ContextCompat.getDrawable(context, vectorResId);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void setMonitoringPath(List<Coordinates> listCoord, int source) {
        try {
            if (listCoord == null || listCoord.size() == 0 || map == null) {
                return;
            }

            List<LatLng> latLngList = new ArrayList<>();
            for (Coordinates coordinates : listCoord) {
                latLngList.add(new LatLng(coordinates.getLatitude(), coordinates.getLongitude()));
            }

            HandlerUtils.runOnUiThread(() -> {
                // Source 1 is drawn green, any other source purple, for both the line and the
                // point markers.
                map.addPolyline(MapDetailsUtils.drawPolyline(myLocationIv.getContext(), latLngList, source == 1 ? R.color.green_light : R.color.purple_light));

                for (Coordinates coordinates : listCoord) {
                    map.addMarker(MapDetailsUtils.getMarkerOptionsForPath(coordinates, MapDetailsUtils.pathMarker(myLocationIv.getContext(), source == 1 ? R.color.green : R.color.purple), 0f));
                }

                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        drawDrivingDirection(latLngList, source);
                    }
                });
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws only when the integer zoom differs from the last draw. Below zoom 9 the arrows are
     * cleared and lastCameraZoom is reset to 0.
     */
    private void drawDrivingDirection(List<LatLng> latLngList, int role) {
        try {
            if (map == null) {
                return;
            }

            // Arrows are redrawn only when the integer zoom changes, so panning at one zoom keeps
            // them.
            if (lastCameraZoom == (int) map.getCameraPosition().zoom) {
                return;
            }

        } catch (NullPointerException e) {
            return;
        }

        clearDrivingDirection();

        if ((int) map.getCameraPosition().zoom < 9) {
            lastCameraZoom = 0;
            return;
        }
        if (latLngList == null || latLngList.isEmpty()) {
            return;
        }

        // The caller's list is reversed in place for the walk below and reversed back at the end.
        Collections.reverse(latLngList);

        List<LatLng> listDirection = new ArrayList<>();
        Location locationStart = new Location("");
        Location locationEnd = new Location("");
        locationStart.setLatitude(latLngList.get(0).latitude);
        locationStart.setLongitude(latLngList.get(0).longitude);

        lastCameraZoom = (int) map.getCameraPosition().zoom;

        // Minimum spacing between arrows, shrinking as the camera zooms in
        double distance = SphericalUtil.computeLength(latLngList) / map.getCameraPosition().zoom * (((22.0 - map.getCameraPosition().zoom) / 10));

        // Walks the reversed points, keeping one whenever it is farther than distance from the
        // last kept point. E.g. a 10,000 m route gives 10000/12×1.0 ≈ 833 m spacing at zoom 12 and
        // 10000/16×0.6 = 375 m at zoom 16.
        for (int i = 0; i < latLngList.size() - 1; i++) {
            locationEnd.setLatitude(latLngList.get(i).latitude);
            locationEnd.setLongitude(latLngList.get(i).longitude);

            if (locationStart.distanceTo(locationEnd) > distance) {
                listDirection.add(new LatLng(locationEnd.getLatitude(), locationEnd.getLongitude()));
                locationStart.setLatitude(locationEnd.getLatitude());
                locationStart.setLongitude(locationEnd.getLongitude());
            }
        }

        try {
            for (int i = 0; i < listDirection.size(); i++) {
                LatLng center = listDirection.get(i);

                // Icon by role: 0 blue, 1 green, otherwise purple. Each arrow points from its
                // position toward the point two places earlier in the reversed list, i.e. two
                // places later in travel order; a kept point at index below 2 throws, and the
                // catch stops adding the remaining arrows.
                listMarkersDirection.add(map.addMarker(new MarkerOptions().position(center)
                        .icon(MapDetailsUtils.bitmapDescriptorFromVector(myLocationIv.getContext(), role == 0 ? R.drawable.ic_arrow_driving_direction : role == 1 ? R.drawable.ic_arrow_driving_direction_green : R.drawable.ic_arrow_driving_direction_purple))
                        .rotation((float) SphericalUtil.computeHeading(center, latLngList.get(latLngList.indexOf(center) - 2))).flat(true)));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        Collections.reverse(latLngList);
    }

    /**
     * Removes each stored arrow marker from the map.
     */
    private void clearDrivingDirection() {
        for (Marker marker : listMarkersDirection) {
            marker.remove();
        }
    }

    private void stopGetCoordinates() {
        this.startedCheckCoordinates = false;
        handler.removeCallbacks(runnableWhoSeeWho);
    }

    private void startCoordinates() {
        this.startedCheckCoordinates = true;
        handler.postDelayed(runnableWhoSeeWho, 5 * 1000);
    }

    /**
     * Requests member coordinates every 5 seconds while polling is started, the fragment is added
     * and its user-visible hint is set. It reschedules itself even when it skips the request, so
     * the loop runs until stopGetCoordinates removes the pending callback.
     */
    private Runnable runnableWhoSeeWho = () -> {
        if (startedCheckCoordinates && isAdded() && getUserVisibleHint()) {
            if (!personIds.isEmpty()) {
                mPresenter.getCoordinates(rideDetails.getRideId(), personIds.keySet());
            }
        }
        startCoordinates();
    };

    /**
     * A null role draws nothing. A member with a marker is animated to the new point along a
     * spherical path; otherwise a role icon marker is added on the UI thread, if the map exists,
     * and stored for later moves.
     */
    private void drawMarkersForRole(RoleType roleType, Coordinates coordinates, int userId) {
        if (roleType != null) {
            LatLng latLng = new LatLng(coordinates.getLatitude(), coordinates.getLongitude());

            if (markerListRole.containsKey(userId)) {
                HandlerUtils.runOnUiThread(() -> {
                    Marker marker = markerListRole.get(userId);
                    MarkerAnimation.animateMarkerToGB(Objects.requireNonNull(marker), latLng, new LatLngInterpolator.Spherical());
                });
            } else {
                HandlerUtils.runOnUiThread(() -> {
                    if (map == null) {
                        return;
                    }

                    Marker markerRole = map.addMarker(new MarkerOptions().position(latLng)
                            .icon(MapDetailsUtils.bitmapDescriptorFromVector(myLocationIv.getContext(), roleType)));

                    markerListRole.put(userId, markerRole);
                });
            }
        }
    }
}
