/*
 * Process-wide holder for lists of hot recommendations, small-class batches and subject entries,
 * shared through a lazily created static instance. The three string constants tag those
 * categories. The teacher getter and both subject-list setters all use mFamers, so whichever
 * setter runs last decides what getmFTeacherDetials returns.
 */
package com.valdetor.jianzhu.util;

import com.valdetor.jianzhu.model.BanCi_Only;
import com.valdetor.jianzhu.model.GetHot;
import com.valdetor.jianzhu.model.Only_subject;

import java.util.ArrayList;

public class SystemInfo {
	
	public static final String INFO_FAMER = "x014";//明师
	
	public static final String INFO_REOMMD = "x013";//推荐
	
	public static final String INFO_SMALL_CLASS = "x015";//小班课
	
	private ArrayList<GetHot> mRecommendDetials;
	
	private ArrayList<BanCi_Only> mSmallClassDetials;
	
	private ArrayList<Only_subject>mFamers;
	
	private ArrayList<Only_subject>mFTeacherDetials;
	
	public static SystemInfo mInfo;
	
	
	/**
	 * Creates the instance on the first call with no locking; later calls return the same object
	 * until mInfo is reassigned.
	 */
	public static SystemInfo getInstence(){
		
		if(mInfo == null){
			
			mInfo = new SystemInfo();
		}
		
		return mInfo;
	}

	public ArrayList<GetHot> getmRecommendDetials() {
		return mRecommendDetials;
	}

	public void setmRecommendDetials(ArrayList<GetHot> mRecommendDetials) {
		this.mRecommendDetials = mRecommendDetials;
	}

	public ArrayList<BanCi_Only> getmSmallClassDetials() {
		return mSmallClassDetials;
	}

	public void setmSmallClassDetials(ArrayList<BanCi_Only> mSmallClassDetials) {
		this.mSmallClassDetials = mSmallClassDetials;
	}

	public void setmFanersClassDetials(ArrayList<Only_subject> mFanersClassDetials) {
		this.mFamers = mFanersClassDetials;
	}

	public ArrayList<Only_subject> getmFTeacherDetials() {
		return mFamers;
	}

	public void setmFTeacherDetials(ArrayList<Only_subject> mFTeacherDetials) {
		this.mFamers = mFTeacherDetials;
	}
	
	
}
