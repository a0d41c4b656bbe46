/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the callback that
 * MapFragment.getMapAsync hands the GoogleMap to.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
