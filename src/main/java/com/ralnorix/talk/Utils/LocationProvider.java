/*
 * Passes GPS fixes from the platform LocationManager to one registered callback, through a single
 * process-wide instance. A caller sets the callback, may check permission and whether GPS is on,
 * then calls startLocationUpdates. Each fix arrives on the main thread in onLocationChanged and is
 * handed on until stopLocationUpdates unregisters. Only one callback is held, so setting a new one
 * replaces the old.
 */
package com.ralnorix.talk.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ralnorix.talk.TalkAppApplication;

/**
 * The device's position from the GPS provider, handed to the listener set with
 * setonLocationChangedEvent.
 */
public class LocationProvider implements LocationListener {

    /**
     * Asks for fixes no more often than every 10 seconds, with a minimum distance of 0, so
     * movement alone never holds a fix back.
     */
    private static final long MIN_TIME_MS = 10000;
    /**
     * Created on the first getInstance call; synchronized, so threads racing there receive the
     * same object.
     */
    private static LocationProvider instance;
    private onLocationChangedEvent event;

    public static synchronized LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }
        return instance;
    }

    private LocationManager manager() {
        return (LocationManager) TalkAppApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setonLocationChangedEvent(onLocationChangedEvent event) {
        this.event = event;
    }

    /**
     * Either grant, fine or coarse, makes this true.
     */
    public boolean checkLocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when the GPS provider is switched on; network location is not considered.
     */
    public boolean checkGpsEnable(Activity activity) {
        return manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        // No permission check is made here, and the lint warning is suppressed, so check
        // checkLocationPermission first: without a location permission the platform throws
        // SecurityException.
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        manager().removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive before a callback is set, or after it is set to null, are dropped.
        if (event != null) {
            event.onLocationUpdate(location);
        }
    }

    /**
     * Left empty: provider status changes and enable or disable events are not passed to the
     * callback.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
