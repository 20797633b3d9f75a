/*
 * Uses the same "date" and "hours" JSON shape as AvailableHours, but holds bare hour integers in
 * place of HourState objects.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AvailableHoursSetting implements MinifyDisabledObject {

	@SerializedName("date")
	private DateTime mDate;

	@SerializedName("hours")
	private List<Integer> mHours;

	public DateTime getDate() {
		return mDate;
	}

	public void setDate(DateTime date) {
		mDate = date;
	}

	public List<Integer> getHours() {
		return mHours;
	}

	public void setHours(List<Integer> hours) {
		mHours = hours;
	}

	/**
	 * Copies the date and maps each HourState through getHour(), so states for 9 and 10 give [9,
	 * 10]. A null input gives an empty setting, and a null hour list stays null rather than
	 * becoming empty.
	 */
	public static AvailableHoursSetting clone(AvailableHours ah) {
		AvailableHoursSetting ahs = new AvailableHoursSetting();
		if (ah != null) {
			ahs.setDate(ah.getDate());
			if (ah.getHours() != null) {
				List<Integer> hours = new ArrayList<>();
				for (HourState hs : ah.getHours()) {
					hours.add(hs.getHour());
				}
				ahs.setHours(hours);
			}
		}
		return ahs;
	}

}
