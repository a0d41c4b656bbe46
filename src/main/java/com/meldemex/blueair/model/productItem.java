/*
 * Holds one product record as six text fields, each starting as an empty string, so a getter
 * returns "" rather than null until its setter is called. Setters store whatever they are given,
 * null included, with no checks.
 */
package com.meldemex.blueair.model;

public class productItem {

    private String mId = "";
    private String mName = "";
    private String mDetail = "";
    /**
     * MRP and SP are kept as text, not numbers, so callers must parse them before doing any
     * arithmetic.
     */
    private String mMRP = "";
    private String mSP = "";

    private String mImagePath = "";

    public String getId() {
        return mId;
    }

    public void setId(String _id) {
        this.mId = _id;
    }


    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        this.mName = _name;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String val) {
        this.mDetail = val;
    }

    public String getMRP() {
        return mMRP;
    }

    public void setMRP(String val) {
        this.mMRP = val;
    }

    public String getSP() {
        return mSP;
    }

    public void setSP(String val) {
        this.mSP = val;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String val) {
        this.mImagePath = val;
    }
}
