/*
 * Carries one teacher uid in a payload object that Gson reads and writes under the key teacherUid.
 */
package com.yy.android.tutor.biz.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * Asks the class screen to show a teacher's card (posted when a teacher's portrait is tapped).
 */
public class TeacherCardMsg extends BaseConversationMsg<TeacherCardMsg.Payload> {

    public TeacherCardMsg() {
        // Passes its own class to the base type.
        super(TeacherCardMsg.class);
    }

    public long getTeacherUid() {
        return getPayload().teacherUid;
    }

    public void setTeacherUid(long uid) {
        // A new message has no payload yet, so the setter creates one before storing the uid.
        if (null == getPayload()) {
            setPayload(new Payload());
        }
        getPayload().teacherUid = uid;
    }

    static class Payload implements MinifyDisabledObject {
        @SerializedName("teacherUid")
        @Expose(serialize = true, deserialize = true)
        long teacherUid;
    }
}
