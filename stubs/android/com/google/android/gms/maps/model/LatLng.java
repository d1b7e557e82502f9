// A plain stand-in for Google Maps (play-services-maps), which needs Google Play services that no
// host here has. Only what MapsActivity calls; the map shows each marker as a Button.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
