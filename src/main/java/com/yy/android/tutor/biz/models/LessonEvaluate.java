package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.DateTimeAdapter;

import org.joda.time.DateTime;

/**
 * A finished lesson the student has not evaluated yet (GET /api/v2/lesson/need-comment). The
 * subject comes as a code and may be replaced by its name once the lesson is loaded.
 */
public class LessonEvaluate implements MinifyDisabledObject {
    @SerializedName("lessonId")
    private String mLessonId;

    @SerializedName("lessonTitle")
    private String mLessonTitle;

    @SerializedName("subject")
    private String mSubject;

    /** Epoch seconds on the wire; read with its own adapter, whatever Gson parses the list. */
    @JsonAdapter(DateTimeAdapter.class)
    @SerializedName("endTime")
    private DateTime mEndTime;

    @SerializedName("lessonType")
    private int mLessonType;

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public String getLessonTitle() {
        return mLessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        mLessonTitle = lessonTitle;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public DateTime getEndTime() {
        return mEndTime;
    }

    public void setEndTime(DateTime endTime) {
        mEndTime = endTime;
    }

    public int getLessonType() {
        return mLessonType;
    }

    public void setLessonType(int lessonType) {
        mLessonType = lessonType;
    }

    @Override
    public String toString() {
        return "LessonEvaluate{lessonId='" + mLessonId + "', lessonTitle='" + mLessonTitle
                + "', subject='" + mSubject + "', endTime=" + mEndTime + ", lessonType=" + mLessonType + "}";
    }
}
