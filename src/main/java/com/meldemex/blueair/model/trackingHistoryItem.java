/*
 * Serializable pair of a time and an address, both kept as text defaulting to empty strings, with
 * no parsing or validation in either setter.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class trackingHistoryItem implements Serializable {

    private String mTime = "";
    private String mAddress = "";

    public String getTime() {
        return mTime;
    }

    public void setTime(String val) {
        this.mTime = val;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String val) {
        this.mAddress = val;
    }

}
