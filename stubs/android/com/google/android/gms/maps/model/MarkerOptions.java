// A plain stand-in for Google Maps (play-services-maps), which needs Google Play services that no
// host here has. Only what MapsActivity calls; the map shows each marker as a Button.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
