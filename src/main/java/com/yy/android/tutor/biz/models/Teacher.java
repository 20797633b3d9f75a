/*
 * Teacher extends User with school, grade, subject, title, seniority, lesson time, student count
 * and an official introduction, and carries them through an Android Parcel. writeToParcel writes
 * the User part first and then these fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Enum fields travel as ordinals, with -1
 * standing for null. The nested Title enum maps teacher titles to codes and resource-backed
 * display texts, as Subject does.
 */
package com.yy.android.tutor.biz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public class Teacher extends User {

    /**
     * Required by Parcelable for unmarshalling; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Teacher> CREATOR = new Parcelable.Creator<Teacher>() {

        @Override
        public final Teacher createFromParcel(Parcel source) {
            return new Teacher(source);
        }


        @Override
        public final Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };

    private String mSchool;

    private Grade mGrade;

    private Subject mSubject;

    private Title mTitle;

    private int mSeniority;

    private int mLessonTime;

    private int mStudentCount;
    private String mOfficialIntroduct;
    public String getOfficialIntroduct() {
		return mOfficialIntroduct;
	}


	public void setOfficialIntroduct(String mOfficialIntroduct) {
		this.mOfficialIntroduct = mOfficialIntroduct;
	}


	public String getSchool() {
        return mSchool;
    }


    public void setSchool(String school) {
        this.mSchool = school;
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


    public Title getTitle() {
        return mTitle;
    }


    public void setTitle(Title title) {
        this.mTitle = title;
    }


    public int getSeniority() {
        return mSeniority;
    }


    public void setSeniority(int seniority) {
        this.mSeniority = seniority;
    }


    public int getLessonTime() {
        return mLessonTime;
    }


    public void setLessonTime(int lessonTime) {
        this.mLessonTime = lessonTime;
    }


    public int getStudentCount() {
        return mStudentCount;
    }


    public void setStudentCount(int studentCount) {
        this.mStudentCount = studentCount;
    }


    /**
     * Starts with User's own text and then lists seven of this class's fields inside a
     * Teacher{...} block.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append(super.toString());

        builder.append(" ").append(",Teacher{")//
        .append("mGrade=").append(mGrade).append(", ")//
        .append("mSchool='").append(mSchool).append("', ")//
        .append("mSubject=").append(mSubject).append(", ")//
        .append("mTitle=").append(mTitle).append(", ")//
        .append("mSeniority=").append(mSeniority).append(", ")//
        .append("mLessonTime=").append(mLessonTime).append(", ")//
        .append("mStudentCount=").append(mStudentCount).append("}");

        return builder.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The User part goes first because the Parcel constructor calls super(in) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(mSchool);
        // The ordinal, not the code, is written, so reordering the constants of Grade, Subject or
        // Title changes what a stored ordinal decodes to; -1 marks null.
        dest.writeInt(mGrade == null ? -1 : mGrade.ordinal());
        dest.writeInt(mSubject == null ? -1 : mSubject.ordinal());
        dest.writeInt(mTitle == null ? -1 : mTitle.ordinal());
        dest.writeInt(mSeniority);
        dest.writeInt(mLessonTime);
        dest.writeInt(mStudentCount);
        dest.writeString(mOfficialIntroduct);
    }


    public Teacher() {
    }


    /**
     * Reads must mirror writeToParcel exactly in order and type; one skipped or swapped read
     * shifts every later value.
     */
    protected Teacher(Parcel in) {
        super(in);
        mSchool = in.readString();
        int tmpGrade = in.readInt();
        mGrade = tmpGrade == -1 ? null : Grade.values()[tmpGrade];
        int tmpSubject = in.readInt();
        // For example, a stored 4 decodes to Subject.values()[4], which is Chemistry in the
        // current declaration order, while -1 restores null.
        mSubject = tmpSubject == -1 ? null : Subject.values()[tmpSubject];
        int tmpTitle = in.readInt();
        mTitle = tmpTitle == -1 ? null : Title.values()[tmpTitle];
        mSeniority = in.readInt();
        mLessonTime = in.readInt();
        mStudentCount = in.readInt();
        mOfficialIntroduct = in.readString();
    }


    /**
     * Teacher ranks, each with a code for codeOf and a string resource for getDesc.
     */
    public enum Title {

        Golden(1, R.string.teacher_title_golden), //
        Ace(2, R.string.teacher_title_ace), //
        Excellent(3, R.string.teacher_title_excellent);

        private static String[] descs = null;


        /**
         * Fills indexes 0 to 2 by hand, one per constant, so the array matches values() only while
         * Title has exactly these three constants in this order.
         */
        public static String[] getDescs() {

            if (null == descs) {

                descs = new String[Title.values().length];

                descs[0] = Golden.getDesc();

                descs[1] = Ace.getDesc();

                descs[2] = Excellent.getDesc();
            }

            return descs;

        }


        Title(int code, int resId) {
            mCode = code;
            mResId = resId;
        }

        private final int mCode;

        private final int mResId;

        /**
         * Filled in the static block from getCode; for example, codeOf(2) gives Ace, and an
         * unknown code gives null.
         */
        private static final Map<Integer, Title> valueMap = new HashMap<Integer, Title>();

        /**
         * Filled lazily on the first descOf call from each constant's getDesc; a later duplicate
         * text overwrites an earlier one.
         */
        private static final Map<String, Title> descMap = new HashMap<String, Title>();


        static {

            for (Title v : Title.values()) {
                valueMap.put(v.getCode(), v);
            }
        }


        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
        public final int getCode() {
            return mCode;
        }


        @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
        public static Title codeOf(int value) {
            return valueMap.get(value);
        }


        public static Title descOf(String desc) {

            if (descMap.isEmpty()) {
                for (Title v : Title.values()) {
                    descMap.put(v.getDesc(), v);
                }
            }

            return descMap.get(desc);
        }


        public final String getDesc() {

            // Non-positive ids skip the lookup and lookup exceptions are swallowed; in either case
            // the constant name, such as "Golden", is returned.
            if (mResId > 0) {
                try {
                    return SharedObjects.INSTANCE.getString(mResId);
                } catch (Exception e) {
                    // Ignore.
                }
            }

            return super.toString();
        }
    }
}
