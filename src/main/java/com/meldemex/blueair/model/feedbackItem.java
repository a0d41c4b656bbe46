/*
 * Holds one feedback entry as serializable data: an int id, the complaint type and number it
 * refers to, and the feedback text. The setComplainNo and getComplainNo pair reads and writes the
 * field named mCompNo.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class feedbackItem implements Serializable{
	private int mFeedbackId=0;
	private String mComplainType="";
	private String mCompNo="";
	private String mFeedback="";

	public void setFeedbackId(int val){
		mFeedbackId = val;
	}
	public int getFeedbackId(){
		return mFeedbackId;
	}

	public void setComplainType(String val){
		mComplainType = val;
	}
	public String getComplainType(){
		return mComplainType;
	}

	public void setComplainNo(String val){
		mCompNo = val;
	}
	public String getComplainNo(){
		return mCompNo;
	}

	public void setFeedback(String val){
		mFeedback = val;
	}
	public String getFeedback(){
		return mFeedback;
	}
}
