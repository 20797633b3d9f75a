/*
 * Holds one lesson's homework and its questions, mapped to JSON by Gson under the @SerializedName
 * keys, and covered by Java serialization together with its nested Question objects. Setters exist
 * only for the fields the client fills: lesson, type, contents, and every Question field. Id,
 * student, teacher and both times have no setters and come only from parsed JSON.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.io.Serializable;
import java.util.List;

/**
 * A homework of a lesson as GET/PUT /api/v2/homework carry it: its questions (contents) are the
 * pictures or texts the student hands in. Times are epoch seconds.
 */
public class Homework implements MinifyDisabledObject, Serializable {
    /**
     * Fixed, so a Homework serialized by one build reads back in another as long as the fields
     * match.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One question (or handed-in page) of a homework: its place, its kind (1 = picture) and its
     * content (the picture's address or the text).
     */
    public static class Question implements MinifyDisabledObject, Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("idx")
        private int mIdx;

        @SerializedName("type")
        private int mType;

        @SerializedName("content")
        private String mContent;

        public int getIdx() {
            return mIdx;
        }

        public void setIdx(int idx) {
            mIdx = idx;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }

        @Override
        public String toString() {
            return "Question{idx=" + mIdx + ", type=" + mType + ", content='" + mContent + "'}";
        }
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("lessonId")
    private String mLessonId;

    @SerializedName("student")
    private long mStudentUid;

    /**
     * The teacher uid is read from JSON, has no getter, and shows up only in toString.
     */
    @SerializedName("teacher")
    private long mTeacherUid;

    @SerializedName("type")
    private int mType;

    /**
     * Gson leaves this null when the JSON has no contents key, so callers must check it before
     * iterating.
     */
    @SerializedName("contents")
    private List<Question> mContents;

    @SerializedName("createTime")
    private long mCreateTime;

    /**
     * Has no getter; only toString shows it.
     */
    @SerializedName("lastModified")
    private long mLastModified;

    public String getId() {
        return mId;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public long getStudentUid() {
        return mStudentUid;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public List<Question> getContents() {
        return mContents;
    }

    public void setContents(List<Question> contents) {
        mContents = contents;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    @Override
    public String toString() {
        // Prints contents through Question.toString; a null list prints as null.
        return "Homework{id='" + mId + "', lessonId='" + mLessonId + "', student=" + mStudentUid
                + ", teacher=" + mTeacherUid + ", type=" + mType + ", contents=" + mContents
                + ", createTime=" + mCreateTime + ", lastModified=" + mLastModified + "}";
    }
}
