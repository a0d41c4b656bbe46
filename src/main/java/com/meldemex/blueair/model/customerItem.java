/*
 * Holds one customer's contact and location details as serializable strings. Each starts empty, so
 * getters return "" rather than null until a setter runs. The id is a String here, unlike the int
 * ids of the area and city records, and the customer type is free text with no fixed set of
 * values.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class customerItem implements Serializable{
	private String mId= "";
	private String mCode = "",mName = "",mMobile = "",mAddress = "";
	private String mArea = "",mCity = "",mState = "",mCustomerType = "";

	public void setId(String val){
		mId = val;
	}
	public String getId(){
		return mId;
	}

	public void setCode(String val){
		mCode = val;
	}
	public String getCode(){
		return mCode;
	}

	public void setName(String val){
		mName = val;
	}
	public String getName(){
		return mName;
	}

	public void setMobile(String val){
		mMobile = val;
	}
	public String getMobile(){
		return mMobile;
	}

	public void setAddress(String val){
		mAddress = val;
	}
	public String getAddress(){
		return mAddress;
	}

	public void setArea(String val){
		mArea = val;
	}
	public String getArea(){
		return mArea;
	}

	public void setCity(String val){
		mCity = val;
	}
	public String getState(){
		return mState;
	}

	public void setState(String val){
		mState = val;
	}
	public String getCity(){
		return mCity;
	}
	public void setCustomerType(String val){
		mCustomerType = val;
	}
	public String getCustomerType(){
		return mCustomerType;
	}
}
