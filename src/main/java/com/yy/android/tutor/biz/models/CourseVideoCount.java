/*
 * Holds one subject's count, read by Gson from the JSON fields subject and count; CourseService
 * returns lists of these.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class CourseVideoCount implements MinifyDisabledObject {

    @SerializedName(value = "subject")
    private int subject;
    @SerializedName(value = "count")
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Converts the stored integer code each time it is called; the raw code is what is kept.
     */
    public Subject getSubject() {
        return Subject.codeOf(subject);
    }

    public CourseVideoCount(int subject, int count) {
        this.subject = subject;
        this.count = count;
    }

    @Override
    public String toString() {
        return "CourseVideoCount{" +
                "subject='" + getSubject() +
                ", count=" + count +
                '}';
    }
}
