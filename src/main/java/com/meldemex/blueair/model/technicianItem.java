/*
 * Bundles one profile and account record as thirty-seven String fields, each exposed through a
 * getter and setter with no checks, conversion or links between fields. Every field starts as an
 * empty string, so a freshly built instance never returns null from a getter until a caller passes
 * null to a setter. Implementing Serializable lets the whole record be written out and read back,
 * and because every field is a String the default mechanism covers all of them. Fields and their
 * accessor pairs appear in the same order, so a new field can be slotted in consistently.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class technicianItem implements Serializable {

    /**
     * Fields are declared in ASCII order of field name, so uppercase runs sort before lowercase,
     * which is why mDOB precedes mDepartment and mIMEI precedes mId; the accessors below follow
     * the same order.
     */
    private String mActive = "";
    private String mArea = "";
    private String mCity = "";
    /**
     * The city id and city text are stored independently, as are mState and mStateId below.
     * Setting one never updates the other, so callers must keep each pair consistent.
     */
    private String mCityId = "";
    private String mCode = "";
    /**
     * Kept beside mPassword as a separate value; nothing here compares the two, so any match check
     * has to happen before or after these setters are used.
     */
    private String mConfirmPassword = "";
    private String mContact1 = "";
    private String mContact2 = "";
    private String mCountry = "";
    private String mCurrentAddress = "";
    /**
     * Dates and times here, including mRecordTime and mShiftTime, are plain text with no enforced
     * format, so parsing them is left to whoever reads the record.
     */
    private String mDOB = "";
    private String mDepartment = "";
    private String mDesignation = "";
    private String mEmail1 = "";
    private String mEmail2 = "";
    private String mEmergencyContact = "";
    private String mFatherMobile = "";
    private String mFatherName = "";
    private String mFullName = "";
    private String mGrade = "";
    private String mHR = "";
    private String mIMEI = "";
    /**
     * Unlike spareProductItem, ids in this type are text, so an id such as "007" keeps its leading
     * zeros and comparisons are by string equality.
     */
    private String mId = "";
    private String mMainAddress = "";
    private String mPassword = "";
    private String mPhoto = "";
    private String mRecordTime = "";
    private String mRegMobile = "";
    private String mReportingManager = "";
    private String mSex = "";
    private String mShiftTime = "";
    private String mState = "";
    private String mStateId = "";
    /**
     * Held as text alongside mActive, with no rule tying the two together; whatever values the
     * source supplies are stored verbatim.
     */
    private String mStatus = "";
    private String mTypeId = "";
    private String mUserName = "";
    private String mUserType = "";

    public String getActive() {
        return mActive;
    }

    /**
     * Each setter names its parameter after the field, so the this qualifier is what makes the
     * assignment reach the field. Written as mActive = mActive, it would assign the parameter to
     * itself and the stored value would stay empty.
     */
    public void setActive(String mActive) {
        this.mActive = mActive;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String mArea) {
        this.mArea = mArea;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String mCityId) {
        this.mCityId = mCityId;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getConfirmPassword() {
        return mConfirmPassword;
    }

    public void setConfirmPassword(String mConfirmPassword) {
        this.mConfirmPassword = mConfirmPassword;
    }

    public String getContact1() {
        return mContact1;
    }

    public void setContact1(String mContact1) {
        this.mContact1 = mContact1;
    }

    public String getContact2() {
        return mContact2;
    }

    public void setContact2(String mContact2) {
        this.mContact2 = mContact2;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getCurrentAddress() {
        return mCurrentAddress;
    }

    public void setCurrentAddress(String mCurrentAddress) {
        this.mCurrentAddress = mCurrentAddress;
    }

    public String getDOB() {
        return mDOB;
    }

    public void setDOB(String mDOB) {
        this.mDOB = mDOB;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }

    public String getDesignation() {
        return mDesignation;
    }

    public void setDesignation(String mDesignation) {
        this.mDesignation = mDesignation;
    }

    public String getEmail1() {
        return mEmail1;
    }

    public void setEmail1(String mEmail1) {
        this.mEmail1 = mEmail1;
    }

    public String getEmail2() {
        return mEmail2;
    }

    public void setEmail2(String mEmail2) {
        this.mEmail2 = mEmail2;
    }

    public String getEmergencyContact() {
        return mEmergencyContact;
    }

    public void setEmergencyContact(String mEmergencyContact) {
        this.mEmergencyContact = mEmergencyContact;
    }

    public String getFatherMobile() {
        return mFatherMobile;
    }

    public void setFatherMobile(String mFatherMobile) {
        this.mFatherMobile = mFatherMobile;
    }

    public String getFatherName() {
        return mFatherName;
    }

    public void setFatherName(String mFatherName) {
        this.mFatherName = mFatherName;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getHR() {
        return mHR;
    }

    public void setHR(String mHR) {
        this.mHR = mHR;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    /**
     * Returns the stored reference directly; since String is immutable, callers cannot change this
     * record through it.
     */
    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getMainAddress() {
        return mMainAddress;
    }

    public void setMainAddress(String mMainAddress) {
        this.mMainAddress = mMainAddress;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Stores the given text as is, with no hashing or length rule applied here; getPassword hands
     * back exactly what was set.
     */
    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getRecordTime() {
        return mRecordTime;
    }

    public void setRecordTime(String mRecordTime) {
        this.mRecordTime = mRecordTime;
    }

    public String getRegMobile() {
        return mRegMobile;
    }

    public void setRegMobile(String mRegMobile) {
        this.mRegMobile = mRegMobile;
    }

    public String getReportingManager() {
        return mReportingManager;
    }

    public void setReportingManager(String mReportingManager) {
        this.mReportingManager = mReportingManager;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String mSex) {
        this.mSex = mSex;
    }

    public String getShiftTime() {
        return mShiftTime;
    }

    public void setShiftTime(String mShiftTime) {
        this.mShiftTime = mShiftTime;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getStateId() {
        return mStateId;
    }

    public void setStateId(String mStateId) {
        this.mStateId = mStateId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String mUserType) {
        this.mUserType = mUserType;
    }

}
