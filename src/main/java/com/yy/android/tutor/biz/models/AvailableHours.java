/*
 * JSON model for one date and its per-hour HourState list, under the keys "date" and "hours";
 * AvailableHoursSetting.clone turns it into plain hour numbers.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

import org.joda.time.DateTime;

public class AvailableHours implements MinifyDisabledObject {

	@SerializedName("date")
	private DateTime mDate;

	@SerializedName("hours")
	private List<HourState> mHours;

	public DateTime getDate() {
		return mDate;
	}

	public void setDate(DateTime date) {
		mDate = date;
	}

	public List<HourState> getHours() {
		return mHours;
	}

	public void setHours(List<HourState> hours) {
		mHours = hours;
	}
}
