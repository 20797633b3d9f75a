/*
 * Holds a teacher's comment about a student and moves it three ways: as JSON through the Gson
 * field keys, between Android components as a Parcelable, and through Java serialization. The
 * outer object carries a creation time and a nested Comment. Callers get or build that Comment
 * through createComment, and build its list of sound entries through createSound. Each Parcel
 * write and its matching Parcel constructor must use the same field order. The outer object writes
 * the time and then the comment. The nested Comment writes version, two strings, four ints, the
 * sound list, homework, title and begin time.
 */
package com.yy.android.tutor.biz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CommentToStudent implements Parcelable, MinifyDisabledObject, Serializable {

    @SerializedName("time")
    private DateTime mCreateTime;

    @SerializedName("value")
    private Comment mComment;

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public Comment getComment() {
        return mComment;
    }

    /**
     * Returns the existing comment unchanged if there is one. Only a newly built comment gets
     * version 2, so a comment parsed from JSON keeps its own version.
     */
    public Comment createComment() {
        if (mComment == null) {
            mComment = new Comment();
            mComment.version = 2;
        }
        return mComment;
    }

    /**
     * A comment made by createComment still has coordinate 0, so it counts as invalid until a
     * caller sets a nonzero coordinate.
     */
    public boolean isValid() {
        return mComment != null && mComment.coordinate != 0;
    }

    @Override public String toString() {
        return "CommentToStudent{" + "time=" + mCreateTime + ",comment=" + mComment + '}';
    }

    // Parcelable

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The DateTime goes through Serializable and the comment through its own Parcelable. The
     * constructor below reads them back in this same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.mCreateTime);
        dest.writeParcelable(this.mComment, flags);
    }

    public CommentToStudent() {
    }

    protected CommentToStudent(Parcel in) {
        this.mCreateTime = (DateTime) in.readSerializable();
        this.mComment = in.readParcelable(Comment.class.getClassLoader());
    }

    public static class Comment implements Parcelable, Serializable {


        @SerializedName("disposition")
        public int disposition = 0;

        @SerializedName("degree")
        public int degree = 0;

        @SerializedName("effect")
        public int effect = 0;

        @SerializedName("coordinate")
        public int coordinate = 0;


        @SerializedName("att")
        public String attitude;

        @SerializedName("abi")
        public String ability;

        @SerializedName("version")
        public int version;

        @SerializedName("sounds")
        public List<SoundDetail> sounds;

        // 教师留的课后作业
        @SerializedName("homework")
        public int homeWork;

        // 下节课的课程名
        @SerializedName("next_lesson_title")
        public String nextLessonTitle;

        // 下节课开上时间
        @SerializedName("next_lesson_begin_time")
        public Long beginTime;

        /**
         * Reuses the entry at position if that slot exists and is non-null. Otherwise it appends a
         * new entry at the end of the list, not at position. Example: with a list of size 1 and
         * position 3, the new entry lands at index 1. If slot 0 holds null and position is 0, a
         * new entry is appended and the null stays at index 0.
         */
        public SoundDetail createSound(int position) {
            if (sounds == null) {
                sounds = new ArrayList<SoundDetail>();
            }
            SoundDetail detail = null;
            if (position < sounds.size()) {
                detail = sounds.get(position);
            }

            if (detail == null) {
                detail = new SoundDetail();
                sounds.add(detail);
            }
            return detail;
        }

        /**
         * Only reads the list and never creates it. It returns null when the list is missing or
         * pos falls outside 0..size-1.
         */
        public SoundDetail soundAt(int pos) {
            return sounds != null && pos >= 0 && pos < sounds.size() ? sounds.get(pos) : null;
        }

        /**
         * Prints only disposition, homework and degree. The other fields do not show up in logs.
         */
        @Override public String toString() {
            return "Comment{" + "disposition=" + disposition + ",homework=" + homeWork +
                ",degree=" + degree + '}';
        }

        // Parcelable

        @Override public int describeContents() {
            return 0;
        }

        /**
         * This order must match the Parcel constructor field by field. Any insertion or reordering
         * here must be made there too. writeValue lets a null beginTime round-trip.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.version);
            dest.writeString(this.attitude);
            dest.writeString(this.ability);
            dest.writeInt(this.disposition);
            dest.writeInt(this.degree);
            dest.writeInt(this.effect);
            dest.writeInt(this.coordinate);
            dest.writeTypedList(this.sounds);
            dest.writeInt(this.homeWork);
            dest.writeString(this.nextLessonTitle);
            dest.writeValue(this.beginTime);
        }

        public Comment() {
        }

        protected Comment(Parcel in) {
            this.version = in.readInt();
            this.attitude = in.readString();
            this.ability = in.readString();
            this.disposition = in.readInt();
            this.degree = in.readInt();
            this.effect = in.readInt();
            this.coordinate = in.readInt();
            // Rebuilds the list that writeTypedList wrote. A list that was null when written comes
            // back as null, not empty.
            this.sounds = in.createTypedArrayList(SoundDetail.CREATOR);
            this.homeWork = in.readInt();
            this.nextLessonTitle = in.readString();
            // readValue returns either the Long that was written or null, which matches the
            // nullable beginTime field.
            this.beginTime = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override public Comment createFromParcel(Parcel source) {
                return new Comment(source);
            }

            @Override public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };
    }

    /**
     * Android uses this CREATOR to rebuild CommentToStudent objects from a Parcel, through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<CommentToStudent> CREATOR = new Parcelable.Creator<CommentToStudent>() {
        @Override public CommentToStudent createFromParcel(Parcel source) {
            return new CommentToStudent(source);
        }

        @Override public CommentToStudent[] newArray(int size) {
            return new CommentToStudent[size];
        }
    };
}
