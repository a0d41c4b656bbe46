/*
 * A caller checks canGetLocation and, on false, can call showSettingsAlert to send the user to the
 * system location settings; stopUsingGPS only drops the manager reference, after which
 * canGetLocation returns false until a new GpsTracker is built.
 */
package com.meldemex.blueair;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Tells whether a location can be had (a location provider is on) and, when none is, asks the
 * user to turn one on in the settings.
 */
public class GpsTracker {

    private Context mContext;
    private LocationManager locationManager;

    public GpsTracker(Context context) {
        mContext = context;
        // getSystemService can return null; canGetLocation then answers false instead of failing.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        // Either provider is enough: GPS off with network on gives true, both off gives false.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void stopUsingGPS() {
        locationManager = null;
    }

    public void showSettingsAlert() {
        // mContext must be an Activity with an AppCompat theme for this dialog to be shown.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
