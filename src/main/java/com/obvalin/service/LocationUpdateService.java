/*
 * A started service that asks LocationManager for GPS fixes once it is created and logs each fix
 * until it is destroyed. Without location permission the request throws SecurityException, which
 * is logged, and the service keeps running with no updates.
 */
package com.obvalin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import com.obvalin.utility.Log;

/**
 * Listens to the device's location while it runs and logs each fix.
 */
public class LocationUpdateService extends Service implements LocationListener {

    private static final String TAG = LocationUpdateService.class.getName();
    private static final long INTERVAL_MILLIS = 10000;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Asks for updates at least 10 seconds apart, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL_MILLIS, 0, this);
        } catch (SecurityException e) {
            Log.e(TAG, "location permission missing: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it kills the process.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.w(TAG, "location: " + location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
