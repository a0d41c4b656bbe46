/*
 * Serializable record pairing an id, name and mobile with a latitude/longitude pair, an int
 * mStable value and a GPS time string, each field behind a plain getter and setter.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class teamLocationItem implements Serializable {

    private String mId = "";
    private String mName = "";
    private String mMobile = "";
    /**
     * Coordinates default to 0, so an item whose setters were never called reads as 0.0, 0.0,
     * which the type itself cannot tell apart from a position that was set.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;
    private int mStable = 0;
    private String mGPSTime = "";

    public void setId(String val) {
        this.mId = val;
    }

    public String getId() {
        return mId;
    }

    public void setName(String val) {
        this.mName = val;
    }

    public String getName() {
        return mName;
    }

    public void setMobile(String val) {
        this.mMobile = val;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setLatitude(double val) {
        this.mLatitude = val;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLongitude(double val) {
        this.mLongitude = val;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setGPSTime(String val) {
        this.mGPSTime = val;
    }

    public String getGPSTime() {
        return mGPSTime;
    }

    public void setStable(int val) {
        this.mStable = val;
    }

    public int getStable() {
        return mStable;
    }
}
