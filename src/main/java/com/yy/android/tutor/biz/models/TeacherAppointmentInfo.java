package com.yy.android.tutor.biz.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import org.joda.time.DateTime;

/**
 * The appointment a teacher made in class ("msg.yuyue" of a whiteboard user message, JSON from the
 * appointment page): teacher, subject and the appointed time (epoch seconds). topicMsg turns it
 * into the line the class screen shows.
 */
public class TeacherAppointmentInfo implements MinifyDisabledObject {
    private static final String TAG = "TApp:TeacherAppointmentInfo";

    @SerializedName("teacherUid")
    private long mTeacherUid;

    @SerializedName("teacherName")
    private String mTeacherName;

    @SerializedName("subject")
    private int mSubject;

    @SerializedName("beginTime")
    private long mBeginTime;

    @SerializedName("endTime")
    private long mEndTime;

    /**
     * Null when the text is not a JSON object of this shape.
     */
    public static TeacherAppointmentInfo fromJson(String json) {
        try {
            return new Gson().fromJson(json, TeacherAppointmentInfo.class);
        } catch (JsonParseException | IllegalStateException e) {
            Logger.warn(TAG, "fromJson failed: " + json);
            return null;
        }
    }

    public String topicMsg(Context context) {
        Subject subject = Subject.codeOf(mSubject);
        String subjectName = subject == null ? "" : subject.getDesc();
        String time = "";
        if (mBeginTime > 0) {
            DateTime begin = new DateTime(mBeginTime * 1000L);
            time = begin.toString("M-d HH:mm");
            if (mEndTime > mBeginTime) {
                time += "~" + new DateTime(mEndTime * 1000L).toString("HH:mm");
            }
        }
        return context.getString(R.string.teacher_appointment_msg,
                mTeacherName == null ? "" : mTeacherName, subjectName, time);
    }
}
