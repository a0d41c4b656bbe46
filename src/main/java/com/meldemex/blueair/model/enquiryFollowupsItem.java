/*
 * Holds one follow-up entry for an enquiry as serializable data: an int id plus text fields for
 * its dates, status, remark, author and response. Every date is a plain string, so no format is
 * enforced, and sorting or comparing by date needs parsing first. Fields start at zero or an empty
 * string, so getters return those values until they are set. The entry carries the enquiry number
 * as text and holds no object reference to the enquiry record itself.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class enquiryFollowupsItem implements Serializable {
	private int mId=0;
	private String mEnquiryNo="";
	private String mEnquiryFor="";
	private String mNextFDate="";
	private String mVisitDate="";
	private String mFinalDate="";
	private String mStatus="";
	private String mRemark="";
	private String mInsertBy="";
	private String mResponse="";

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getEnquiryNo() {
		return mEnquiryNo;
	}

	public void setEnquiryNo(String mEnquiryNo) {
		this.mEnquiryNo = mEnquiryNo;
	}

	public String getEnquiryFor() {
		return mEnquiryFor;
	}

	public void setEnquiryFor(String mEnquiryFor) {
		this.mEnquiryFor = mEnquiryFor;
	}

	public String getNextFDate() {
		return mNextFDate;
	}

	public void setNextFDate(String mNextFDate) {
		this.mNextFDate = mNextFDate;
	}

	public String getVisitDate() {
		return mVisitDate;
	}

	public void setVisitDate(String mVisitDate) {
		this.mVisitDate = mVisitDate;
	}

	public String getFinalDate() {
		return mFinalDate;
	}

	public void setFinalDate(String mFinalDate) {
		this.mFinalDate = mFinalDate;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getInsertBy() {
		return mInsertBy;
	}

	public void setInsertBy(String mInsertBy) {
		this.mInsertBy = mInsertBy;
	}

	public String getResponse() {
		return mResponse;
	}

	public void setResponse(String mResponse) {
		this.mResponse = mResponse;
	}
}
