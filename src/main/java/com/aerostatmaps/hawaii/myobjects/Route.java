/*
 * One end of a route, given as latitude and longitude.
 */
package com.aerostatmaps.hawaii.myobjects;

/** A route end point. */
public class Route {
    public double lat;
    public double lng;

    public Route(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
