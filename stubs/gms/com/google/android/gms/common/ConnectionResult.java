// A stand-in for Google Play services' location API (the real client needs the Google Play
// services app, which Robolectric lacks): only the members the app calls. Fixes come from
// android.location.LocationManager's GPS provider.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * The stand-in's connect() always succeeds, so a failure carries no resolution.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** Does nothing without a resolution, as in the real API. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    public int getErrorCode() {
        return errorCode;
    }
}
