/*
 * Serializable value holder for one show's date, start and end times, type and name, all set only
 * through the five-argument constructor. The no-argument form leaves all three longs at 0 and both
 * strings empty.
 */
package com.drararen.mall.entities;

import java.io.Serializable;

public class TvShowProperties implements Serializable {

	private long mDate;
	private long mStartTime;
	private long mEndTime;
	private String mShowType;
	private String mShowName;

	public TvShowProperties() {
		mShowType = "";
		mShowName = "";
	}

	public TvShowProperties(long date, long startTime, long endTime, String showType, String showName) {
		mDate = date;
		mStartTime = startTime;
		mEndTime = endTime;
		mShowType = showType;
		mShowName = showName;
	}

	public long getDate() {
		return mDate;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public String getShowType() {
		return mShowType;
	}

	public String getShowName() {
		return mShowName;
	}
}
