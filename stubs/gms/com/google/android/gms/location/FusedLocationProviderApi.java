// A stand-in for Google Play services' location API (the real client needs the Google Play
// services app, which Robolectric lacks): only the members the app calls. Fixes come from
// android.location.LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /** One LocationManager listener per app listener, so a repeated request replaces the earlier one. */
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    /**
     * GPS updates every request interval, delivered on the main looper. Throws SecurityException
     * without the location permission, as the real API does.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener gpsListener = listeners.get(listener);
        if (gpsListener == null) {
            gpsListener = listener::onLocationChanged;
            listeners.put(listener, gpsListener);
        }
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                gpsListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener gpsListener = listeners.remove(listener);
        if (gpsListener != null) {
            locationManager(client).removeUpdates(gpsListener);
        }
    }

    /** The GPS provider's last fix; null when there is none or the permission is missing. */
    public Location getLastLocation(GoogleApiClient client) {
        try {
            return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
