/*
 * Holds one complaint as serializable data through plain setter and getter pairs with no logic
 * between them. Text fields start empty, so getters return "" rather than null until they are set,
 * while the linked customer and feedback records start null. Two fields hold Android UI values
 * rather than data: a color int for the status and a View visibility constant for a feedback
 * control, so a screen can bind them straight to views. People appear both as display strings and
 * as separate int ids, and setting one never updates the other.
 */
package com.meldemex.blueair.model;

import android.graphics.Color;
import android.view.View;

import java.io.Serializable;

public class complainItem implements Serializable{

    private String mAssignedTo="";
    private int mAssignedToID = 0;
    private String mComplainDate="";
    private String mComplainDesc="";
    private String mComplainNumber="";
    private String mReceivedBy="";
    private int mReceivedByID = 0;
    private String mComplainBy="";
    private String mDescription="";
    private String mModel="";
    private String mScheduleDate="";
    private String mStatus="";
    /**
     * Defaults to green, so a complaint whose status color is never set shows green. The value is
     * an android.graphics.Color ARGB int, and the setter accepts any int without checking it.
     */
    private int mStatusColor= Color.GREEN;
    private String mType="";
    private String mSolveDate="";
    /**
     * The amount is kept as text rather than a number, so any arithmetic must parse it first. The
     * photo field holds a string, not image bytes.
     */
    private String mWorkDesc = "",mAmount="",mTechPhoto="";
    /**
     * Defaults to View.GONE, so the feedback control stays hidden until a caller sets View.VISIBLE
     * or View.INVISIBLE.
     */
    private int DropFeedbackVisibility = View.GONE;
    /**
     * Both links stay null until set, so callers must check them before reading the customer or
     * the feedback.
     */
    private customerItem customerItemObj = null;
    private feedbackItem feedbackItemObj = null;

    public void setAssignedTo(String val){
        mAssignedTo = val;
    }
    public int getAssignedToID(){
        return mAssignedToID;
    }
    public void setAssignedToID(int val){
        mAssignedToID = val;
    }
    public String getAssignedTo(){
        return mAssignedTo;
    }

    public void setComplainDate(String val){
        mComplainDate = val;
    }
    public String getComplainDate(){
        return mComplainDate;
    }

    public void setComplainDesc(String val){
        mComplainDesc = val;
    }
    public String getComplainDesc(){
        return mComplainDesc;
    }

    public void setComplainNumber(String val){
        mComplainNumber = val;
    }
    public String getComplainNumber(){
        return mComplainNumber;
    }

    public void setReceivedBy(String val){
        mReceivedBy = val;
    }
    public String getReceivedBy(){
        return mReceivedBy;
    }
    public int getReceivedByID(){
        return mReceivedByID;
    }
    public void setReceivedByID(int val){
        mReceivedByID = val;
    }

    public void setComplainBy(String val){
        mComplainBy = val;
    }
    public String getComplainBy(){
        return mComplainBy;
    }

    public void setDescription(String val){
        mDescription = val;
    }
    public String getDescription(){
        return mDescription;
    }

    public void setModel(String val){
        mModel = val;
    }
    public String getModel(){
        return mModel;
    }

    public void setScheduleDate(String val){
        mScheduleDate = val;
    }
    public String getScheduleDate(){
        return mScheduleDate;
    }

    public void setStatus(String val){
        mStatus = val;
    }
    public String getStatus(){
        return mStatus;
    }

    public void setStatusColor(int val){
        mStatusColor = val;
    }
    public int getStatusColor(){
        return mStatusColor;
    }

    public void setType(String val){
        mType = val;
    }
    public String getType(){
        return mType;
    }
    public void setCustomerItemObj(customerItem val){
        customerItemObj = val;
    }
    public customerItem getCustomerItemObj(){
        return customerItemObj;
    }
    public void setSolveDate(String val){
        mSolveDate = val;
    }
    public String getSolveDate(){
        return mSolveDate;
    }
    public void setWorkDesc(String val){
        mWorkDesc = val;
    }
    public String getWorkDesc(){
        return mWorkDesc;
    }
    public void setAmount(String val){
        mAmount = val;
    }
    public String getAmount() {
        return mAmount;
    }
    public void setTechPhoto(String val){
        mTechPhoto = val;
    }
    public String getTechPhoto() {
        return mTechPhoto;
    }
    public void setDropFeedbackVisibility(int val){
        DropFeedbackVisibility = val;
    }
    public int getDropFeedbackVisibility() {
        return DropFeedbackVisibility;
    }
    public void setFeedbackItemObj(feedbackItem val){
        feedbackItemObj = val;
    }
    public feedbackItem getFeedbackItemObj(){
        return feedbackItemObj;
    }
}
