/*
 * Holds one sales enquiry as serializable data: text fields for its number, dates, assignee,
 * status and author, plus a linked search-customer record. Every date is stored as text, so no
 * format is checked, and ordering by date needs parsing first. String fields start empty and the
 * customer link starts null.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class enquiryItem implements Serializable {
	private String mEnquiryNo="";
	private String mEnquiryDate="";
	private String mEnquiryfor="";
	private String mRemark="";
	private String mVisitDate="";
	private String mNextFDate="";
	private String mFinalDate="";
	private String mAllotedTo="";
	private String mStatus="";
	private String mInsertBy="";
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or replace it
	 * without the accessors. Its type is searchCustomerItem, not customerItem, and it stays null
	 * until set, so callers must check it before use.
	 */
	searchCustomerItem customerObj = null;

	public String getEnquiryNo() {
		return mEnquiryNo;
	}

	public void setEnquiryNo(String mEnquiryNO) {
		this.mEnquiryNo = mEnquiryNO;
	}

	public String getEnquiryDate() {
		return mEnquiryDate;
	}

	public void setEnquiryDate(String mEnquiryDate) {
		this.mEnquiryDate = mEnquiryDate;
	}

	public String getEnquiryfor() {
		return mEnquiryfor;
	}

	public void setEnquiryfor(String mEnquiryfor) {
		this.mEnquiryfor = mEnquiryfor;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getVisitDate() {
		return mVisitDate;
	}

	public void setVisitDate(String mVisitDate) {
		this.mVisitDate = mVisitDate;
	}

	public String getNextFDate() {
		return mNextFDate;
	}

	public void setNextFDate(String mNextFDate) {
		this.mNextFDate = mNextFDate;
	}

	public String getFinalDate() {
		return mFinalDate;
	}

	public void setFinalDate(String mFinalDate) {
		this.mFinalDate = mFinalDate;
	}

	public String getAllotedTo() {
		return mAllotedTo;
	}

	public void setAllotedTo(String mAllotedTo) {
		this.mAllotedTo = mAllotedTo;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getInsertBy() {
		return mInsertBy;
	}

	public void setInsertBy(String mInsertBy) {
		this.mInsertBy = mInsertBy;
	}

	public searchCustomerItem getCustomerObj() {
		return customerObj;
	}

	public void setCustomerObj(searchCustomerItem customerObj) {
		this.customerObj = customerObj;
	}
}
