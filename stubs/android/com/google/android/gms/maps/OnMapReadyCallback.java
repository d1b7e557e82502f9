// A plain stand-in for Google Maps (play-services-maps), which needs Google Play services that no
// host here has. Only what MapsActivity calls; the map shows each marker as a Button.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
