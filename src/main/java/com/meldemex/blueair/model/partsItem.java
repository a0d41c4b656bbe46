/*
 * Holds one spare-part line: name, part number, quantity and int id. Unlike most model classes
 * here it does not implement Serializable, so it cannot be passed as a Serializable Intent extra,
 * and nothing stops a negative quantity.
 */
package com.meldemex.blueair.model;

public class partsItem{
	private String mPartsName = "";
	private String mPartsNo="";
	private int mQuantity = 0;
	private int mId=0;

	public String getPartsName() {
		return mPartsName;
	}

	public void setPartsName(String mPartsName) {
		this.mPartsName = mPartsName;
	}

	public String getPartsNo() {
		return mPartsNo;
	}

	public void setPartsNo(String mPartsNo) {
		this.mPartsNo = mPartsNo;
	}

	public int getQuantity() {
		return mQuantity;
	}

	public void setQuantity(int mQuantity) {
		this.mQuantity = mQuantity;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}
}
