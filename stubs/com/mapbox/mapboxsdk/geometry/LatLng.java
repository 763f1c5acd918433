// Stand-in for Mapbox's LatLng (no registry serves it): a latitude/longitude pair.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    /**
     * No range check, unlike Mapbox, which rejects invalid latitudes.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
