// A stand-in for Google Play services' location API (the real client needs the Google Play
// services app, which Robolectric lacks): only the members the app calls. Fixes come from
// android.location.LocationManager's GPS provider.
package com.google.android.gms.common.api;

/**
 * Names an API for GoogleApiClient.Builder.addApi; the stand-in has only LocationServices.API.
 */
public final class Api {
}
