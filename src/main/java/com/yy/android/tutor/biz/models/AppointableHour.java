/*
 * One hour slot of an appointment schedule, parsed from JSON, that records separately whether the
 * teacher and the student are free; the slot is bookable only when both are.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import org.joda.time.DateTime;

public class AppointableHour implements MinifyDisabledObject {
	/**
	 * 可预约的时间 		<p>
	 * 若mTeacherAvailable和mStudentAvailable都为true，则表示老师和学生都有空
	 */
	@SerializedName("hour")
	DateTime mHour;
	/**
	 * 老师是否有空闲时间
	 */
	@SerializedName("teacherfree")
	boolean mTeacherAvailable;
	/**
	 * 学生是否有空闲时间
	 */
	@SerializedName("studentfree")
	boolean mStudentAvailable;

	/**
	 * Parameters come student first, then teacher, which is the reverse of the field order.
	 */
	public AppointableHour(DateTime date, boolean studentAvailable, boolean teacherAvailable) {
		mHour = date;
		mStudentAvailable = studentAvailable;
		mTeacherAvailable = teacherAvailable;
	}

	public DateTime getDate() {
		return mHour;
	}

	/**
	 * Delegates to Joda-Time, so a null hour throws NullPointerException.
	 */
	public int getHourOfDay() {
		return mHour.getHourOfDay();
	}

	public boolean isStudentAvailable() {
		return mStudentAvailable;
	}

	public boolean isTeacherAvailable() {
		return mTeacherAvailable;
	}

	/**
	 * 时间是否可用
	 * @return 是否可用
	 */
	public boolean isAvailable() {
		return mTeacherAvailable && mStudentAvailable;
	}
}
