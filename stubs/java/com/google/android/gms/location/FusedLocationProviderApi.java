// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location, taken from the device's LocationManager.
 */
public class FusedLocationProviderApi {
    private LocationRequest mRequest;
    private LocationListener mListener;

    FusedLocationProviderApi() {
    }

    /**
     * The newest last known location of any provider, or null when the device knows none.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        mRequest = request;
        mListener = listener;
    }
}
