package pws.nactus.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pws.nactus.interfaces.LocationInterface;

/**
 * Finds where the user is: asks for the location permission (request code
 * {@value #LOCATION_PERMISSION_REQUEST}; the activity creates a new tracker once it is granted),
 * takes the last known or a fresh location, looks up its city and tells the listener
 * onLocation(latitude, longitude, city). Problems are shown in a Snackbar on the given view.
 */
public class LocationTraker {

    private static final String TAG = "LocationTraker";
    static final int LOCATION_PERMISSION_REQUEST = 22;
    /** A last known location older than this is refreshed. */
    private static final long MAX_LOCATION_AGE_MS = 10 * 60 * 1000;

    private final Activity activity;
    private final LocationInterface listener;
    private final View rootView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationTraker(Activity activity, LocationInterface listener, View rootView) {
        this.activity = activity;
        this.listener = listener;
        this.rootView = rootView;
        start();
    }

    private void start() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            showMessage("Please turn on location to find tutors near you.");
            return;
        }
        try {
            Location lastKnown = bestLastKnownLocation(locationManager);
            if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < MAX_LOCATION_AGE_MS) {
                resolveCity(lastKnown);
                return;
            }
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    resolveCity(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
            if (lastKnown != null) {
                // answer at once with the older location; the fresh one follows
                resolveCity(lastKnown);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Location permission missing", e);
        }
    }

    private Location bestLastKnownLocation(LocationManager locationManager) throws SecurityException {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** Looks the city up on a background thread (the geocoder may go to the network). */
    private void resolveCity(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String city = findCity(location.getLatitude(), location.getLongitude());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            listener.onLocation(location.getLatitude(), location.getLongitude(), city);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private String findCity(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getLocality() != null) {
                    return address.getLocality();
                }
                if (address.getSubAdminArea() != null) {
                    return address.getSubAdminArea();
                }
                return address.getAdminArea();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "No city for " + latitude + "," + longitude, e);
        }
        return null;
    }

    private void showMessage(String message) {
        if (rootView != null) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }
}
