// A plain stand-in for Google Maps (play-services-maps), which needs Google Play services that no
// host here has. Only what MapsActivity calls; the map shows each marker as a Button.
package com.google.android.gms.maps;

import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final LinearLayout layout;
    private OnMarkerClickListener listener;

    GoogleMap(LinearLayout layout) {
        this.layout = layout;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        Button button = new Button(layout.getContext());
        button.setText(options.getTitle());
        button.setOnClickListener(v -> listener.onMarkerClick(marker));
        layout.addView(button);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.listener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
