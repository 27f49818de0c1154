package com.selnenix.shiftapp.model.response.ride_details;

/**
 * A car type of a ride. The app only keeps it as a map value and reads none of its fields.
 */
public class CarType {
}
