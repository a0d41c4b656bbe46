/*
 * Serializable record of an id, name and mobile with a latitude and longitude, each behind a plain
 * setter and getter. It matches teamLocationItem minus the mStable and GPS time fields.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class technicianLocationItem implements Serializable {

    private String mId = "";
    private String mName = "";
    private String mMobile = "";
    /**
     * Both coordinates default to 0, so an unset item reports the point 0.0, 0.0.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;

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
}
