/*
 * Models a lesson as Gson maps it from server JSON, with code-mapped enums and Joda DateTime
 * fields. On top of the raw data it derives titles, role checks, whether the class can be entered,
 * and whiteboard replay values. The comment and tag methods call CourseService and copy parts of
 * the returned lesson back into this instance, so the object changes when those Observables emit.
 * getAdapterGson builds one shared Gson carrying the adapters these types need. Lessons compare by
 * end time, latest first.
 */
package com.yy.android.tutor.biz.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.ReplayInfo;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.CommentAdapter;
import com.yy.android.tutor.common.utils.DateTimeAdapter;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.student.R;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * This class represents a lesson object, normally returned from server and used by app in other
 * part of app logic
 */
public class Lesson implements MinifyDisabledObject, Serializable, Comparable {
    private static final String TAG = "Lesson";

    /**
     * Server state codes run from 1 to 6. codeOf returns null for any other code; for example,
     * codeOf(7) is null and codeOf(3) is Completed.
     */
    public enum Status {
        Initial(1),
        InClass(2),
        Completed(3),
        Canceled(4),
        Expired(5),
        Ready(6);

        /**
         * Filled in the static block because enum constructors run before the enum's own static
         * fields are initialized, so the constructor cannot put itself into this map.
         */
        private static final Map<Integer, Status> codeMap = new HashMap<>();

        static {
            for (Status aStatus : Status.values()) {
                codeMap.put(aStatus.getCode(), aStatus);
            }
        }

        private int mCode;

        private Status(int code) {
            this.mCode = code;
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static Status codeOf(int code) {
            return codeMap.get(code);
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return this.mCode;
        }

    }

    /**
     * Builds the Gson on the first call and returns the same instance afterwards. It registers the
     * DateTime adapter, a CommentAdapter for both comment types, and the CodeAnnotations adapter
     * for Status, Course.Type, Subject and Grade.
     */
    public static Gson getAdapterGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                                         .registerTypeAdapter(CommentToStudent.Comment.class, new CommentAdapter())
                                         .registerTypeAdapter(CommentToTeacher.Comment.class, new CommentAdapter
                                                 ())
                                         .registerTypeAdapter(Status.class, new CodeAnnotations())
                                         .registerTypeAdapter(Course.Type.class, new CodeAnnotations())
                                         .registerTypeAdapter(Subject.class, new CodeAnnotations())
                                         .registerTypeAdapter(Grade.class, new CodeAnnotations())
                                         .create();
        }
        return gson;
    }

    // Common JSON object process adapter, for cache.

    @Expose(serialize = false, deserialize = false)
    private static Gson gson = null;

    @SerializedName("id")
    private String mId;

    /**
     * Defaults to 0, so a lesson whose JSON has no "reason" reports 0.
     */
    @SerializedName("reason")
    private long mReason = 0;

    @SerializedName("flag")
    private long mFlag;

    @SerializedName("type")
    private Course.Type mType;

    @SerializedName("parent")
    private long mParentUid;

    @SerializedName("student")
    private long mStudentUid;

    @SerializedName("teacher")
    private long mTeacherUid;

    @SerializedName("grade")
    private Grade mGrade;

    @SerializedName("subject")
    private Subject mSubject;

    @SerializedName("beginTime")
    private DateTime mBeginTime;

    @SerializedName("endTime")
    private DateTime mEndTime;

    @SerializedName("lastModified")
    private DateTime mUpdatedTime;

    @SerializedName("desc")
    private String mDesc;

    @Expose(serialize = false, deserialize = true)
    @SerializedName("commentToStudent")
    private CommentToStudent mCommentToStudent;

    @Expose(serialize = false, deserialize = true)
    @SerializedName("commentToTeacher")
    private CommentToTeacher mCommentToTeacher;

    /**
     * The "board" object supplies the whiteboard session id, snapshot URL and duration that the WB
     * getters read.
     */
    @SerializedName("board")
    private ReplayInfo mReplayInfo;

    @SerializedName("ppt")
    private String mPptId;

    @SerializedName("preparation")
    private String mPreparation;

    @SerializedName("tags")
    private List<LessonTag> mLessonTags;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("state")
    private Status mStatus;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    public long getFlag() {
        return mFlag;
    }


    public Course.Type getType() {
        return mType;
    }

    public void setType(Course.Type type) {
        this.mType = type;
    }

    public boolean isTrial() {
        return mType == Course.Type.Trial;
    }

    public boolean isRegular() {
        return mType == Course.Type.Regular;
    }

    public long getParentUid() {
        return mParentUid;
    }

    public void setParentUid(long parentUid) {
        this.mParentUid = parentUid;
    }

    public long getStudentUid() {
        return mStudentUid;
    }

    public void setStudentUid(long studentUid) {
        this.mStudentUid = studentUid;
    }

    public long getTeacherUid() {
        return mTeacherUid;
    }

    public void setTeacherUid(long teacherUid) {
        this.mTeacherUid = teacherUid;
    }

    public Grade getGrade() {
        return mGrade;
    }

    public void setGrade(Grade grade) {
        this.mGrade = grade;
    }

    public Subject getSubject() {
        return mSubject;
    }

    public void setSubject(Subject subject) {
        this.mSubject = subject;
    }

    public DateTime getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(DateTime beginTime) {
        this.mBeginTime = beginTime;
    }

    public DateTime getEndTime() {
        return mEndTime;
    }

    public void setEndTime(DateTime endTime) {
        this.mEndTime = endTime;
    }

    public DateTime getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(DateTime updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public CommentToStudent getCommentToStudent() {
        return mCommentToStudent;
    }

    public long getReason() {
        return mReason;
    }

    public CommentToTeacher getCommentToTeacher() {
        return mCommentToTeacher;
    }

    /**
     * The request is made inside OnSubscribe, so it goes out once per subscription. On success the
     * lesson's teacher comment is replaced and a single null is emitted before completion. On
     * failure the error is logged and forwarded, and the local comment stays as it was.
     */
    public Observable<Void> postCommentToTeacher(final CommentToTeacher comment) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                CourseService.commentToTeacher(getId(), comment)
                        .subscribe(new Action1<Lesson>() {
                            @Override
                            public void call(Lesson lesson) {
                                Logger.info(TAG, String.format("Set comment to teacher success"));
                                // Takes the comment from the server's response rather than the
                                // argument, so the local copy mirrors the returned lesson.
                                Lesson.this.mCommentToTeacher = lesson.getCommentToTeacher();

                                // Emits null as the one item because the stream type is Void.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.error(TAG, String.format("Set comment to teacher failed"), throwable);

                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Null-safe pass-throughs to the replay info. Without replay info, the session id and snapshot
     * URL are null and the duration is 0.
     */
    public String getWBSessionId() {
        return (mReplayInfo == null? null: mReplayInfo.getWBSessionId());
    }

    /**
     * Creates the replay info on demand, so a session id can be stored before any board data has
     * arrived from the server.
     */
    public void setWBSessionId(String wbSessionId) {
        if(mReplayInfo == null)
            mReplayInfo = new ReplayInfo();
        mReplayInfo.setWBSessionId(wbSessionId);
    }

    public String getWBSnapUrl() {
        return (mReplayInfo == null? null: mReplayInfo.getSnapshotUrl());
    }

    public int getWBSessionDuration() {
        return (mReplayInfo == null? 0: mReplayInfo.getDurationSecs());
    }

    public ReplayInfo getReplayInfo() {
        return mReplayInfo;
    }

    public void setReplayInfo(ReplayInfo replayInfo) {
        this.mReplayInfo = replayInfo;
    }

    public String getPptId() {
        return mPptId;
    }

    public void setPptId(String pptId) {
        this.mPptId = pptId;
    }

    /**
     * True only when the current user exists, has the Teacher role, and has this lesson's teacher
     * uid. A null current user gives false.
     */
    public boolean amITeacher() {
        User me = SharedObjects.INSTANCE.getCurrentUser();
        return (me != null && me.getRole() == Role.Teacher) &&
                getTeacherUid() == SharedObjects.INSTANCE.getMyUid();
    }

    /**
     * Takes the role from DensityUtils rather than from the current user object, then matches the
     * lesson's student uid.
     */
    public boolean amIStudent() {
        return DensityUtils.isStudent() &&
                getStudentUid() == SharedObjects.INSTANCE.getMyUid();
    }

    public String getPreparation() {
        return mPreparation;
    }

    public void setPreparation(String preparation) {
        this.mPreparation = preparation;
    }

    /**
     * Whether the class of this lesson can be entered now: it has not ended (server time) and
     * begins within the early minutes of the biz configs.
     */
    public boolean canEnterClass() {
        // Uses server time rather than the device clock, so the window is measured against the
        // server.
        DateTime now = new DateTime(Session.INSTANCE().getCurrentServerTimeMillis());
        int early = MiscManager.INSTANCE().getBizConfigs().getEarlyLessonMinutes();
        // A lesson missing either its begin or its end time is never enterable. For the check
        // itself, the window given to rangeIn runs from now to now plus the early minutes; for
        // example, early = 10 at 09:52 gives 09:52 to 10:02.
        return getBeginTime() != null && getEndTime() != null
                && LessonStateCheck.rangeIn(this, now, now.plusMinutes(early));
    }

    /**
     * The tags of the lesson, as the replay shows them; same list as getTags().
     */
    public List<LessonTag> getLessonTags() {
        return mLessonTags;
    }

    public List<LessonTag> getTags() {
        return mLessonTags;
    }

    public void setTags(List<LessonTag> lessonTags) {
        this.mLessonTags = lessonTags;
    }

    /**
     * Returns 0 when the tag list is null, rather than throwing.
     */
    public int getTagsCounts() {
        if (mLessonTags != null) {
            return mLessonTags.size();
        }

        return 0;
    }

    /**
     * If the title is empty, it is built from the begin time in YYYYMMdd pattern followed by the
     * subject text. That path needs both the begin time and the subject to be non-null, or it
     * throws a NullPointerException.
     */
    public String getTitle() {
        // 课程名称为空时，用日期和科目代替
        return (StringUtils.isEmpty(mTitle) ?
                String.format("%s%s", getBeginTime().toString("YYYYMMdd"), getSubject().getDesc())
                :
                mTitle);

    }

    /**
     * Uses the same fallback without the date, and likewise needs a non-null subject when the
     * title is empty.
     */
    public String getRawTitle() {
        return StringUtils.isEmpty(mTitle) ? getSubject().getDesc() : mTitle;// 没有日期的课程名称
    }

    /**
     * Trial lessons get the trial prefix plus the title segment after the first '-', or the whole
     * first segment if there is none. For example, "A-B-C" gives prefix+"B", "-B" gives prefix+"B"
     * and "A-" gives prefix+"A". A trial with no title uses the subject text, or the unknown
     * string if there is no subject. Other lessons use getTitle() when a subject is set, and
     * otherwise only the unknown string.
     */
    public String getLessonName(Context context) {
        String title = "";
        if (mType == Course.Type.Trial) {
            title = context.getString(R.string.course_title_trial);

            if (!StringUtils.isEmpty(mTitle)) {
                String[] titles = mTitle.split("-");
                title += titles.length > 1 ? titles[1] : titles[0];
            } else {
                if (mSubject != null) {
                    title += mSubject.getDesc();
                } else {
                    title += context.getString(R.string.course_title_unknown);
                }
            }
        } else {
            if (mSubject == null) {
                title += context.getString(R.string.course_title_unknown);
            } else {
                title = getTitle();
            }
        }

        return title;
    }

    /**
     * Filled by Gson from "newTags". createTag and removeTag refresh mLessonTags, not this list.
     */
    @SerializedName("newTags")
    private List<LessonTag> mNewTags;

    public List<LessonTag> getNewTags() {
        return mNewTags;
    }

    /**
     * Sends the tags with their absolute and relative times. When the returned Observable emits,
     * this lesson's tag list is replaced with the server's list. A null lesson leaves the tags
     * unchanged, and the stream item is always null.
     */
    public Observable<Void> createTag(Collection<String> tags, long absoluteTime, long relativeTime) {
        return CourseService.createLessonTag(getId(), tags, absoluteTime, relativeTime)
                .map(new Func1<Lesson, Void>() {
                    @Override
                    public Void call(Lesson lesson) {
                        if (lesson != null) {
                            Lesson.this.setTags(lesson.getTags());
                        }
                        return null;
                    }
                });
    }

    /**
     * Removes one tag on the server, then refreshes the local tag list the same way createTag
     * does.
     */
    public Observable<Void> removeTag(String tag) {
        return CourseService.removeLessonTag(getId(), tag)
                .map(new Func1<Lesson, Void>() {
                    @Override
                    public Void call(Lesson lesson) {
                        if (lesson != null) {
                            Lesson.this.setTags(lesson.getTags());
                        }
                        return null;
                    }
                });
    }

    /**
     * Compares the other lesson's end time against this one's, which reverses the natural order so
     * sorting puts the latest end first. For example, ends of 10:00 and 11:00 sort as 11:00, then
     * 10:00. A non-Lesson argument or a null end time throws.
     */
    @Override
    public int compareTo(Object another) {
        return ((Lesson) another).getEndTime().compareTo(this.getEndTime());
    }

    /**
     * Leaves out the title and both tag lists.
     */
    @Override
    public String toString() {
        return "Lesson{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mReason=" + mReason +
                ", Flag=" + mFlag +
                ", mType=" + mType +
                ", mParentUid=" + mParentUid +
                ", mStudentUid=" + mStudentUid +
                ", mTeacherUid=" + mTeacherUid +
                ", mGrade=" + mGrade +
                ", mSubject=" + mSubject +
                ", mBeginTime=" + mBeginTime +
                ", mEndTime=" + mEndTime +
                ", mUpdatedTime=" + mUpdatedTime +
                ", mDesc='" + mDesc + '\'' +
                ", mCommentToStudent=" + mCommentToStudent +
                ", mCommentToTeacher=" + mCommentToTeacher +
                ", mReplayInfo=" + mReplayInfo +
                ", mPptId='" + mPptId + '\'' +
                ", mPreparation='" + mPreparation + '\'' +
                '}';
    }
}
