// A stand-in for Google Play services' location API (the real client needs the Google Play
// services app, which Robolectric lacks): only the members the app calls. Fixes come from
// android.location.LocationManager's GPS provider.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import com.google.android.gms.location.LocationSettingsStatusCodes;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * For RESOLUTION_REQUIRED (GPS off) the resolution is the system location settings screen,
     * whose result comes back with requestCode; other codes have no resolution and do nothing.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }
}
