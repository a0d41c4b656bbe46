/*
 * Holds one spare record as five text fields defaulting to empty strings. Qty, CP and SP are kept
 * as text, so callers parse them before doing arithmetic on them.
 */
package com.meldemex.blueair.model;

public class spareItem {

    private String mId = "";
    private String mName = "";
    private String mQty = "";
    private String mCP = "";
    private String mSP = "";


    public String getId() {
        return mId;
    }

    /**
     * Any value, including null, replaces the empty default as is.
     */
    public void setId(String _id) {
        this.mId = _id;
    }


    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        this.mName = _name;
    }

    public String getQty() {
        return mQty;
    }

    public void setQty(String val) {
        this.mQty = val;
    }

    public String getCP() {
        return mCP;
    }

    public void setCP(String val) {
        this.mCP = val;
    }

    public String getSP() {
        return mSP;
    }

    public void setSP(String val) {
        this.mSP = val;
    }

}
