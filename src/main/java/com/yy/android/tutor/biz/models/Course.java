/*
 * Course data as deserialized by Gson (teacher, student, subject and lesson counts), plus a Type
 * enum that maps between numeric codes, localized descriptions and constants. The next lesson and
 * the course type are not stored; they come from the lessons CourseManager has cached for this
 * course, so the same course can report different answers as more lessons load.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public class Course implements MinifyDisabledObject {
    public enum Type {
        Trial(1, R.string.course_type_trial),
        Regular(2, R.string.course_type_regular);

        /**
         * valueMap is filled once in the static block; descMap stays empty until descOf first
         * runs, because descriptions come from string resources that are only read at call time.
         */
        private static final Map<Integer, Type> valueMap = new HashMap<>();
        private static final Map<String, Type> descMap = new HashMap<>();

        static {
            for (Type s : Type.values()) {
                valueMap.put(s.getCode(), s);
            }
        }

        private final int mCode;

        private static String[] descs = null;
        private final int mResId;

        Type(int code, int resId) {
            mCode = code;
            mResId = resId;
        }

        /**
         * Builds the description map on first use, then looks the text up; text that matches no
         * description gives null.
         */
        public static Type descOf(String desc) {
            if (descMap.isEmpty()) {
                for (Type t : Type.values()) {
                    descMap.put(t.getDesc(), t);
                }
            }

            return descMap.get(desc);
        }

        /**
         * Cached after the first call, always two entries ordered Trial then Regular, so index 0
         * is Trial and index 1 is Regular.
         */
        public static String[] getDescs() {
            if (null == descs) {
                descs = new String[2];
                descs[0] = Type.Trial.getDesc();
                descs[1] = Type.Regular.getDesc();
            }

            return descs;
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static Type codeOf(int code) {
            return valueMap.get(code);
        }

        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }

        /**
         * Reads the localized label; when the resource id is not positive or the lookup throws, it
         * falls back to the constant name, e.g. "Trial".
         */
        public final String getDesc() {
            if (mResId > 0) {
                try {
                    return SharedObjects.INSTANCE.getString(mResId);
                } catch (Exception e) {
                    return super.toString();
                }
            } else {
                return super.toString();
            }
        }
    }

    @SerializedName(value = "teacher")
    private long mTeacherUid;

    @SerializedName(value = "student")
    private long mStudentUid;

    @SerializedName(value = "subject")
    private Subject mSubject;

    @SerializedName(value = "total")
    private int mTotalLessons;

    @SerializedName(value = "used")
    private int mUsedLessons;

    /**
     * Builds "subject_student_teacher" from the numeric codes, e.g. subject 3, student 100 and
     * teacher 200 give "3_100_200".
     */
    public String getId() {
        return String.format("%d_%d_%d", getSubject().getCode(), getStudentUid(), getTeacherUid());
    }

    public Subject getSubject() {
        return mSubject;
    }

    public void setSubject(Subject subject) {
        mSubject = subject;
    }

    public long getTeacherUid() {
        return mTeacherUid;
    }

    public long getStudentUid() {
        return mStudentUid;
    }

    public int getUsedLessons() {
        return mUsedLessons;
    }

    public int getTotalLessons() {
        return mTotalLessons;
    }

    /**
     * The next lesson of this course (same subject, student and teacher) among the lessons
     * CourseManager has loaded: not ended, neither canceled nor expired, the earliest first. Null
     * when there is none.
     */
    public Lesson getNearLesson() {
        return CourseManager.INSTANCE().getNearLesson(this);
    }

    public boolean containsNextLesson() {
        return getNearLesson() != null;
    }

    /**
     * Regular once a regular lesson of this course is loaded, Trial while only trial lessons are,
     * null while none is.
     */
    public Type getType() {
        Type type = null;
        for (Lesson l : CourseManager.INSTANCE().getCachedLessons(this)) {
            if (l.getType() == Type.Regular) {
                return Type.Regular;
            } else if (l.getType() == Type.Trial) {
                type = Type.Trial;
            }
        }
        return type;
    }

    /**
     * A course with zero total lessons never counts as completed: 0 of 0 gives false, 10 of 10
     * gives true.
     */
    public boolean isCompleted() {
        return mUsedLessons == mTotalLessons && mTotalLessons != 0;
    }
}
