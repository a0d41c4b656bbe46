/*
 * Holds one spare product line where id and quantity are ints starting at 0 and name and price are
 * text starting empty. Unlike spareItem, quantity here needs no parsing.
 */
package com.meldemex.blueair.model;

public class spareProductItem {

    private int mId = 0;
    private int mQty = 0;
    private String mName = "";
    private String mPrice = "";

    public int getId() {
        return mId;
    }

    public void setId(int val) {
        this.mId = val;
    }

    public int getQty() {
        return mQty;
    }

    public void setQty(int val) {
        this.mQty = val;
    }

    public String getName() {
        return mName;
    }

    public void setName(String val) {
        this.mName = val;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String val) {
        this.mPrice = val;
    }
}
