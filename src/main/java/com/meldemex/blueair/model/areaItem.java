/*
 * Pairs an integer id with an area name, starting at zero and an empty string.
 */
package com.meldemex.blueair.model;

public class areaItem{
	private int mId=0;
	private String mAreaName = "";

	public void setId(int val){
		mId = val;
	}
	public int getId(){
		return mId;
	}

	public void setArea(String val){
		mAreaName = val;
	}
	public String getArea(){
		return mAreaName;
	}
}
