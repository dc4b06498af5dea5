// Stand-in for Google Maps (not served here): a latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
