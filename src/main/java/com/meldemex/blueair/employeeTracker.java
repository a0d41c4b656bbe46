package com.meldemex.blueair;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import com.meldemex.blueair.server.serverApis;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;

import java.util.ArrayList;

/**
 * While it runs, posts the technician's last known location to UPDATE_EMPLOYEE_LOCATION_API
 * every INTERVAL milliseconds (empid, latitude, longitude).
 */
public class employeeTracker extends Service {

    public static final long INTERVAL = 60 * 1000;

    private Handler mHandler = new Handler();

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
        mHandler.post(mUpdateTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUpdateTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void postLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            return;
        }
        ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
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
