/*
 * Holds one maintenance-contract record as serializable data: a model name and a renew date kept
 * as plain strings, plus a linked customer record that stays null until set.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class amcItem implements Serializable{
	private String mModelName = "";
	private String mRenewDate = "";
	private customerItem customerItemObj = null;

	public void setModelName(String val){
		mModelName = val;
	}
	public String getModelName(){
		return mModelName;
	}

	public void setRenewDate(String val){
		mRenewDate = val;
	}
	public String getRenewDate(){
		return mRenewDate;
	}
	public void setCustomerItemObj(customerItem val){
		customerItemObj = val;
	}
	public customerItem getCustomerItemObj(){
		return customerItemObj;
	}
}
