/*
 * A RecyclerView adapter that lists a ride's stations in arrival-time order, with a join button
 * and a navigate button on each row. A station with zero passengers gets a plain destination style
 * with no number, join button or distance. Every other station is numbered by position,
 * highlighted when its id equals closestStationId, and given a walking distance computed
 * asynchronously from the user's last known location. The distance comes from a flat-plane
 * approximation that uses latitude-dependent meters-per-degree polynomials. It is shown in miles
 * or in meters/kilometers depending on a configuration check. The setters do not notify the
 * adapter, so callers must refresh it after setting stations or the closest id.
 */
package com.selnenix.shiftapp.modules.ride.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.OnItemClickListener;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.location.LocationServiceLastLocation;
import com.selnenix.shiftapp.model.response.ride_details.RideStation;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class JoinStationAdapter extends RecyclerView.Adapter<JoinStationAdapter.JoinStationViewHolder> {

    private List<RideStation> rideStations = new ArrayList<>();
    /**
     * The default no-op listener lets join clicks fall through harmlessly until
     * setRideStationOnItemClickListener is called.
     */
    private OnItemClickListener<RideStation> rideStationOnItemClickListener = new OnItemClickListener<RideStation>() {
        @Override
        public void onItemClick(RideStation model, int position) {

        }
    };
    private Context context;
    /**
     * Compared with each station's id in onBindViewHolder; it stays 0 until set.
     */
    private int closestStationId;

    public JoinStationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and sorts that same list in place by parsed arrival time,
     * so the caller's list is reordered as well. Row numbers and click positions refer to this
     * sorted order.
     */
    public void setRideStations(List<RideStation> rideStations) {

        this.rideStations = rideStations;
        Collections.sort(this.rideStations, new Comparator<RideStation>() {
            @Override
            public int compare(RideStation s1, RideStation s2) {
                return DateTimeUtils.convertStringToDateTime(s1.getArrivalTime()).compareTo(DateTimeUtils.convertStringToDateTime(s2.getArrivalTime()));
            }
        });
    }

    public void setRideStationOnItemClickListener(OnItemClickListener<RideStation> rideStationOnItemClickListener) {
        this.rideStationOnItemClickListener = rideStationOnItemClickListener;
    }

    public void setClosestStationId(int closestStationId) {
        this.closestStationId = closestStationId;
    }

    @Override
    public JoinStationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_station_to_join, null);
        return new JoinStationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JoinStationViewHolder holder, int position) {

        // Rows are recycled, so each branch resets every view it touches. Setting the distance tag
        // to null here also stops a pending location callback from an earlier binding from writing
        // into this row.
        if (rideStations.get(position).getPassengersCount() == 0) {

            holder.ivStation.setBackground(context.getResources().getDrawable(R.drawable.ic_location_destination));
            holder.layContainerItem.setBackground(context.getResources().getDrawable(R.drawable.background_round_corners_gray_divider));
            holder.tvDistance.setTag(null);
            holder.tvDistance.setVisibility(View.GONE);

            holder.tvNoStation.setVisibility(View.GONE);
            holder.btJoin.setVisibility(View.GONE);
        } else {

            holder.tvNoStation.setVisibility(View.VISIBLE);
            // Shows a 1-based station number taken from the sorted position, so the first station
            // reads "1".
            holder.tvNoStation.setText(String.valueOf(position + 1));

            holder.btJoin.setVisibility(View.VISIBLE);
            boolean isClosesStation = rideStations.get(position).getId() == closestStationId;
            if (isClosesStation) {

                holder.layContainerItem.setBackground(context.getResources().getDrawable(R.drawable.background_round_corners_app_color_divider));
                holder.ivStation.setBackground(context.getResources().getDrawable(R.drawable.station_circle_full));
                holder.tvNoStation.setTextColor(context.getResources().getColor(R.color.white));
            } else {

                holder.layContainerItem.setBackground(context.getResources().getDrawable(R.drawable.background_round_corners_gray_divider));
                holder.ivStation.setBackground(context.getResources().getDrawable(R.drawable.station_circle_empty));
                holder.tvNoStation.setTextColor(context.getResources().getColor(R.color.blackGray));
            }

            getWalkingDistance(rideStations.get(position), holder.tvDistance);
        }

        holder.tvTitle.setText(rideStations.get(position).getName());
        // A latitude or longitude of exactly 0 is treated as having no coordinates. INVISIBLE
        // keeps the button's space in the layout, unlike GONE.
        holder.btNavigate.setVisibility((rideStations.get(position).getLat() == 0 ||
                rideStations.get(position).getLng() == 0)
                ? View.INVISIBLE : View.VISIBLE);
        holder.btNavigate.setOnClickListener(view -> {

            Bundle params = new Bundle();
            params.putString("stationName", rideStations.get(position).getName());

            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_NAVIGATE, params);

            GpsUtils.openNavigation(context, rideStations.get(position).getLat(), rideStations.get(position).getLng());
        });

        // Arrival time is parsed with the server date format and shown as hour and minute only.
        Date date = DateTimeUtils.convertStringToDate(rideStations.get(position).getArrivalTime(), Common.DateFormatKinds.ServerDateFormat);
        String hourAndMinute = DateTimeUtils.getHourAndMinuteFromDate(date);
        holder.tvTime.setText(hourAndMinute);
        holder.tvAddress.setText(rideStations.get(position).getAddress());

        holder.btJoin.setOnClickListener(view -> {
            rideStationOnItemClickListener.onItemClick(rideStations.get(position), position);
        });
    }

    /**
     * Tags the TextView with the station before asking for a location. When the asynchronous
     * callback arrives, it writes only if the view still carries the same station, so a holder
     * rebound to another row in the meantime is left untouched. A null location leaves the view as
     * it is.
     */
    private void getWalkingDistance(RideStation rideStation, TextView tvDistance) {

        tvDistance.setTag(rideStation);
        LocationServiceLastLocation.getInstance().getUserLastLocationOnce(context, location -> {

            if (location != null && tvDistance.getTag() == rideStation) {

                int distanceInt = calculateDistanceInMeters(rideStation.getLat(), rideStation.getLng(),
                        location.getLatitude(), location.getLongitude());
                String distance = setWalkingDistance(distanceInt);
                if (distance.equals("")) {
                    tvDistance.setVisibility(View.GONE);
                } else {
                    tvDistance.setVisibility(View.VISIBLE);
                    tvDistance.setText(distance);
                }
            }
        });
    }

    /**
     * Turns meters into display text, or into an empty string for a negative distance, which the
     * caller hides. In the non-mile branch, 850 becomes "850" plus the meter label and 1234
     * becomes "1.23" plus the km label. The mile branch multiplies meters by the meters-to-miles
     * factor and always keeps two decimals.
     */
    private String setWalkingDistance(int distanceInt) {

        if (distanceInt >= 0) {
            // The mile format is chosen only when the string form of Configuration.ShiftNY equals
            // "Shift"; otherwise the metric format is used.
            if ("Shift".equals(Configuration.ShiftNY.toString())) {
                double miles = distanceInt * 0.00062137119;
                // String.format without a Locale follows the device's default locale, so the
                // decimal separator may be a comma.
                String distance = String.format("%.2f", miles);
                return distance + " " + context.getResources().getString(R.string.mile);
            } else {
                if (distanceInt < 1000) {
                    return distanceInt + " " + context.getResources().getString(R.string.m);
                } else {
                    String distance = String.format("%.2f", distanceInt * 0.001f);
                    return distance + " " + context.getResources().getString(R.string.km);
                }
            }
        } else {
            return "";
        }
    }

    /**
     * @param lat1 ORIGIN LAT
     * @param lng1 ORIGIN LNG
     * @param lat2 DEST LAT
     * @param lng2 DEST LNG
     * @return DISTANCE IN METERS
     */
    public static int calculateDistanceInMeters(double lat1, double lng1, double lat2, double lng2) {
        // Treats the area as flat and scales both degree differences by the meters-per-degree
        // values at the origin latitude, then takes the hypotenuse and truncates it to an int. At
        // latitude 0, a latitude difference of 0.01 degrees gives 0.01 × 110579.26 ≈ 1105.79,
        // which is returned as 1105.
        double latDistance = (lat1 - lat2) * distPerLat(lat1);
        double lngDistance = (lng1 - lng2) * distPerLng(lat1);
        return (int) Math.sqrt(latDistance * latDistance + lngDistance * lngDistance);
    }

    /**
     * Return the length in meters of one degree of longitude at the given latitude
     *
     * @param latitude latitude in degrees
     * @return meters per degree of longitude
     */
    private static double distPerLng(double latitude) {
        return 0.0003121092 * Math.pow(latitude, 4)
                + 0.0101182384 * Math.pow(latitude, 3) - 17.2385140059 * latitude * latitude + 5.5485277537
                * latitude + 111301.967182595;
    }

    /**
     * Return the length in meters of one degree of latitude at the given latitude
     *
     * @param latitude latitude in degrees
     * @return meters per degree of latitude
     */
    private static double distPerLat(double latitude) {
        return -0.000000487305676 * Math.pow(latitude, 4) - 0.0033668574
                * Math.pow(latitude, 3) + 0.4601181791 * latitude * latitude - 1.4558127346 * latitude + 110579.25662316;
    }

    @Override
    public int getItemCount() {
        // Counts every station, including the zero-passenger ones that are shown without a number
        // or join button.
        return rideStations.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout_station_to_join so that
     * onBindViewHolder can restyle them without repeated findViewById calls.
     */
    public class JoinStationViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout layContainerItem;
        private RelativeLayout ivStation;
        private TextView tvNoStation;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvAddress;
        private TextView tvDistance;
        private Button btJoin, btNavigate;

        public JoinStationViewHolder(View view) {
            super(view);

            layContainerItem = view.findViewById(R.id.lay_container_item);
            ivStation = view.findViewById(R.id.iv_station);
            tvNoStation = view.findViewById(R.id.tv_no_station);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvAddress = view.findViewById(R.id.tv_address);
            tvDistance = view.findViewById(R.id.tv_distance);
            btJoin = view.findViewById(R.id.bt_join);
            btNavigate = view.findViewById(R.id.bt_navigate);
        }
    }
}
