/*
 * Loads the map asynchronously, then places one marker per location from Utils.getLocations and
 * records each marker's location code in the codes map. A marker tap looks up that code, returns
 * it with RESULT_OK and closes the screen. The up arrow finishes without calling setResult, so the
 * caller gets RESULT_CANCELED and no data.
 */
package com.pelnenia.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelnenia.booking.model.Location;
import com.pelnenia.booking.util.Utils;

import java.util.HashMap;

/**
 * Shows a marker for each stored location. Choosing one returns its "code" to the caller; closing
 * the screen returns nothing.
 */
public class MapsActivity extends ActionBarActivity implements OnMapReadyCallback {
    Toolbar toolbar;
    /**
     * Keyed by the Marker objects that addMarker returns; the click listener looks up the tapped
     * marker in this map.
     */
    HashMap<Marker, String> codes = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        setToolbar();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, once the map is ready.
        mapFragment.getMapAsync(this);
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Pilih Lokasi");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Each stored position is "lat,lng".
        for (Location loc : Utils.getLocations(this)) {
            // Example: "1.5,2.5" gives latitude 1.5 and longitude 2.5; a position without a comma
            // throws on pos[1], and non-numeric text throws NumberFormatException.
            String[] pos = loc.getPos().split(",");
            LatLng latLng = new LatLng(Double.parseDouble(pos[0]), Double.parseDouble(pos[1]));
            Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(loc.getName()));
            codes.put(marker, loc.getCode());
        }

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent();
                // A marker that is not in the map gives a null code.
                intent.putExtra("code", codes.get(marker));
                setResult(RESULT_OK, intent);
                finish();
                // Returning true consumes the tap, so the map's default response to a marker tap
                // does not run.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
