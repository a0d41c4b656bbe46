/*
 * Pairs an integer id with a city name, starting at zero and an empty string.
 */
package com.meldemex.blueair.model;

public class cityItem{
	private int mId=0;
	private String mCityName = "";

	public void setId(int val){
		mId = val;
	}
	public int getId(){
		return mId;
	}

	public void setCity(String val){
		mCityName = val;
	}
	public String getCity(){
		return mCityName;
	}
}
