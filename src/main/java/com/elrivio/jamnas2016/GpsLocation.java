/*
 * Takes the last known GPS fix, else the last network fix, once at construction. Later calls
 * return that same fix, or 0 for both values when neither provider had one.
 */
package com.elrivio.jamnas2016;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's last known position: GPS, else network. Both values are 0 when there is none.
 */
public class GpsLocation {
    private Location location;

    public GpsLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Nothing is requested here, so a phone with no earlier fix gets none.
        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
