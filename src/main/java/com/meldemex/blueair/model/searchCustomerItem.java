/*
 * Carries one customer search result as nine text fields, each defaulting to an empty string, with
 * a plain getter and setter per field and no validation. Implementing Serializable lets instances
 * be written out and restored whole, which needs every field to be serializable too, and all nine
 * are String.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class searchCustomerItem implements Serializable {

    private String mId = "";
    private String mCode = "";
    private String mName = "";
    private String mMobile = "";
    private String mAddress = "";
    private String mArea = "";
    private String mCity = "";
    private String mType = "";
    private String mState = "";

    public void setId(String val) {
        this.mId = val;
    }

    public String getId() {
        return mId;
    }

    public void setCode(String val) {
        this.mCode = val;
    }

    public String getCode() {
        return mCode;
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

    public void setAddress(String val) {
        this.mAddress = val;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setArea(String val) {
        this.mArea = val;
    }

    public String getArea() {
        return mArea;
    }

    public void setCity(String val) {
        this.mCity = val;
    }

    public String getCity() {
        return mCity;
    }

    public void setType(String val) {
        this.mType = val;
    }

    public String getType() {
        return mType;
    }

    public String getState() {
        return mState;
    }

    /**
     * The parameter shadows the field, so the this qualifier is needed; without it the assignment
     * would write the parameter to itself and leave mState unchanged.
     */
    public void setState(String mState) {
        this.mState = mState;
    }
}
