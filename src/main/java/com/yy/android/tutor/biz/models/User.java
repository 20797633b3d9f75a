/*
 * Holds one user's profile (uid, role, names, contact, description, timestamps) and moves it
 * between Android components as a Parcel; save() checks for the Student, Teacher and Parent
 * subclasses. writeToParcel and the Parcel constructor read and write the same fields in the same
 * order, with the role sent as its ordinal or -1. getDisplayName picks the display name or the
 * nick depending on who is looking. save() only accepts the session's own user object and builds a
 * UserService update request from its editable fields plus the fields for its role.
 */
package com.yy.android.tutor.biz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.StringUtils;

import java.security.InvalidParameterException;

import org.joda.time.DateTime;

import rx.Observable;

/**
 * 用户的基类型, 可能是学生家长老师
 *
 */
public class User implements Parcelable, MinifyDisabledObject {

    private static final String TAG = "User";

    /**
     * 关联的uid
     */
    private long mAttachUid;

    /**
     * Compared with the signed-in uid in getDisplayName, and used by UserManager as the cache key
     * for this object.
     */
    private long mUid;

    /**
     * May be null; it crosses a Parcel as its enum ordinal, or as -1 when null.
     */
    private Role mRole;

    private String mName;

    /**
     * 用户自己设置的昵称
     */
    private String mNick;

    /**
     * 用于对方显示的名字，无值时使用mNick
     */
    private String mDisplayName;

    private String mAvatar;

    /**
     * 手机号码.
     */
    private String mMobile;

    /**
     * 老师或学生的描述
     */
    private String mDesc;

    /**
     * 用户创建时间.
     */
    private DateTime mCreateTime;

    /**
     * 用户信息最后更新时间.
     */
    private DateTime mUpdatedTime;

    /**
     * 微信号，可能为空
     */
    private String mWeChat;

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    public Role getRole() {
        return mRole;
    }

    public void setRole(Role role) {
        this.mRole = role;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    /**
     * @return 返回url地址
     */
    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String phone) {
        this.mMobile = phone;
    }

    public long getAttachUid() {
        return mAttachUid;
    }

    public void setAttachUid(long attachUid) {
        this.mAttachUid = attachUid;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public DateTime getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(DateTime createTime) {
        this.mCreateTime = createTime;
    }

    public DateTime getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(DateTime updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public String getDisplayName() {
        // An empty display name falls back to the nick, and so does the signed-in user's own
        // record. For example, mDisplayName empty gives mNick, mUid equal to my uid gives mNick,
        // and any other case gives mDisplayName.
        if (StringUtils.isEmpty(mDisplayName) || SharedObjects.INSTANCE.getMyUid() == mUid) {
            return mNick;
        } else {
            return mDisplayName;
        }
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getWechat() {
        return mWeChat;
    }

    public void setWechat(String wechat) {
        mWeChat = wechat;
    }

    @Override
    public String toString() {
        // mDisplayName and mWeChat are left out of this text.
        return "User{" +
                "mAttachUid=" + mAttachUid +
                ", mUid=" + mUid +
                ", mRole=" + mRole +
                ", mName='" + mName + '\'' +
                ", mNick='" + mNick + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mMobile='" + mMobile + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mUpdatedTime=" + mUpdatedTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads values by position, so this order must match the Parcel constructor
        // exactly; a new field has to be appended in both places.
        dest.writeLong(this.mUid);
        // -1 stands for a null role and any other value is an ordinal, so the reading side must
        // see the Role constants in the same order.
        dest.writeInt(this.mRole == null ? -1 : this.mRole.ordinal());
        dest.writeString(this.mName);
        dest.writeString(this.mNick);
        dest.writeString(this.mDisplayName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mMobile);
        dest.writeLong(this.mAttachUid);
        dest.writeString(this.mDesc);
        // Both timestamps go through Java serialization, and null values are carried too.
        dest.writeSerializable(this.mCreateTime);
        dest.writeSerializable(this.mUpdatedTime);
        dest.writeString(this.mWeChat);
    }

    /**
     * Leaves every field at its default: both uids are 0, and the role, strings and timestamps are
     * null.
     */
    public User() {
    }

    /**
     * 保存用户信息，只能保存自已的
     */
    public Observable<User> save() {
        // The check is by identity, not equals, so only the exact instance held by Session passes.
        // A copy with the same uid throws InvalidParameterException at once, before any Observable
        // is returned.
        if (Session.INSTANCE().getUser() != this) {
            throw new InvalidParameterException("Can not update user except current");
        }
        //copy nick avatar desc of user
        UserService.UpdatedUser updatedUser = new UserService.UpdatedUser();
        // Nick, avatar and description are sent for every role, including a null role.
        updatedUser.nick = mNick;
        updatedUser.avatar = mAvatar;
        updatedUser.desc = mDesc;

        // Role-specific fields are added only when both mRole and the runtime class match. An
        // object with the Student role that is not a Student sends just the common fields.
        if (mRole == Role.Student) {
            if (this instanceof Student) {
                Student student = (Student)this;
                updatedUser.school = student.getSchool();
                // Grade and subject are sent as their codes, and stay unset in the request when
                // null.
                if (student.getGrade() != null) {
                    updatedUser.grade = student.getGrade().getCode();
                }
            }
        } else if (mRole == Role.Teacher) {
            if (this instanceof Teacher) {
                Teacher teacher = (Teacher) this;
                updatedUser.school = teacher.getSchool();
                updatedUser.seniority = teacher.getSeniority();
                if (teacher.getGrade() != null) {
                    updatedUser.grade = teacher.getGrade().getCode();
                }
                if (teacher.getSubject() != null) {
                    updatedUser.subject = teacher.getSubject().getCode();
                }
            }
        } else if (mRole == Role.Parent) {
            if (this instanceof Parent) {
                Parent parent = (Parent) this;
                updatedUser.childBirthday = parent.getChildBirthday();
            }
        }

        // The service's Observable is returned unchanged; this object is not updated from the
        // response here.
        return UserService.updateUserInfo(updatedUser);
    }

    protected User(Parcel in) {
        this.mUid = in.readLong();
        // This undoes the -1/ordinal encoding from writeToParcel. An ordinal outside Role.values()
        // throws ArrayIndexOutOfBoundsException.
        int roleOrdinal = in.readInt();
        this.mRole = roleOrdinal == -1 ? null : Role.values()[roleOrdinal];
        this.mName = in.readString();
        this.mNick = in.readString();
        this.mDisplayName = in.readString();
        this.mAvatar = in.readString();
        this.mMobile = in.readString();
        this.mAttachUid = in.readLong();
        this.mDesc = in.readString();
        // The cast restores the DateTime written with writeSerializable, and a null that was
        // written comes back as null.
        this.mCreateTime = (DateTime) in.readSerializable();
        this.mUpdatedTime = (DateTime) in.readSerializable();
        this.mWeChat = in.readString();
    }
}
