// A stand-in for Google Play services' location API (the real client needs the Google Play
// services app, which Robolectric lacks): only the members the app calls. Fixes come from
// android.location.LocationManager's GPS provider.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result known at once; the callback still gets it through the main looper, as with the real API.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
