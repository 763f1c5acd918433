// Stand-in for Mapbox's LatLngBounds (no registry serves it): north-east and south-west corners.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final LatLng northEast;
    private final LatLng southWest;

    private LatLngBounds(LatLng northEast, LatLng southWest) {
        this.northEast = northEast;
        this.southWest = southWest;
    }

    /**
     * Accepts any corners, unlike Mapbox, which rejects north below south.
     */
    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(new LatLng(latNorth, lonEast), new LatLng(latSouth, lonWest));
    }

    public LatLng getNorthEast() {
        return northEast;
    }

    public LatLng getSouthWest() {
        return southWest;
    }
}
