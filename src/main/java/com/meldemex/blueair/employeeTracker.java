/*
 * The LocationListener callbacks and a Handler task share mLocation: the callbacks store the
 * newest fix, and the task reads it and posts once per INTERVAL. The task is posted once in
 * onCreate, so the first attempt comes right away, and it reschedules itself after every run until
 * onDestroy removes it. Before any fix arrives, the last known GPS location is used, then the
 * network one, and a round with neither posts nothing.
 */
package com.meldemex.blueair;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.meldemex.blueair.server.serverApis;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;

import java.util.ArrayList;

/**
 * While it runs, keeps the technician's location up to date from the location providers and posts
 * it to UPDATE_EMPLOYEE_LOCATION_API every INTERVAL milliseconds (empid, latitude, longitude).
 */
public class employeeTracker extends Service implements LocationListener {

    /**
     * Milliseconds, so one minute; also the minimum time between updates asked of each provider.
     */
    public static final long INTERVAL = 60 * 1000;

    /**
     * Created on the service's main thread, where the location callbacks also arrive, so mLocation
     * is written and read on one thread.
     */
    private Handler mHandler = new Handler();
    private LocationManager mLocationManager;
    private Location mLocation;

    private Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            postLocation();
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only providers enabled at creation are registered; one switched on later is not
            // added.
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, INTERVAL, 0, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        mHandler.post(mUpdateTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUpdateTask);
        mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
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

    private void postLocation() {
        Location location = mLocation;
        try {
            if (location == null) {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            // The next try still comes INTERVAL later, since run reschedules after postLocation
            // returns.
            return;
        }
        ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
        // "" when no id is stored.
        keyValuePair.add(new serverKeyValue("empid", PrefHelper.getString(PrefHelper.PREF_KEY_ID, "")));
        keyValuePair.add(new serverKeyValue("latitude", "" + location.getLatitude()));
        keyValuePair.add(new serverKeyValue("longitude", "" + location.getLongitude()));
        new serverThread(serverApis.UPDATE_EMPLOYEE_LOCATION_API, keyValuePair, true, new serverResultListener() {
            @Override
            public void onComplete(String result) {
            }
        }).execute();
    }
}
