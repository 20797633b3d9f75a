/*
 * Lists user roles, each with a byte code and a string resource for its display text, and converts
 * between roles, codes, display texts and placeholder avatars. codeMap is filled once when the
 * enum class initializes, while descMap and descs are filled lazily on first use.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色
 */
public enum Role implements MinifyDisabledObject {
    /** 未知角色 */
    @SuppressWarnings("unused")
    Unknown((byte)0, R.string.role_unknown),
    /** 家长 */
    Parent((byte)1, R.string.role_parent),
    /** 学生 */
    Student((byte)2, R.string.role_student),
    /** 老师 */
    Teacher((byte)3, R.string.role_teacher),
    /** 助教 */
    Support((byte)4, R.string.role_support),
    /** 咨询师 */
    Consultant((byte)5, R.string.role_consultant),
    /** 匿名 */
    Anonymous((byte)100, R.string.role_anonymous),
    /** 匿名学生 */
    AnStudent((byte)101, R.string.role_student),
    /** 匿名老师 */
    AnTeacher((byte)102, R.string.role_teacher);
     @SuppressWarnings("unused")
    private static final String TAG = "Role";

    /**
     * Keyed by the int code, so codeOf autoboxes its argument; any code outside 0 to 5 and 100 to
     * 102, e.g. 6, makes codeOf return null.
     */
    private static final Map<Integer, Role> codeMap = new HashMap<>();
    private static final Map<String, Role> descMap = new HashMap<>();
    /**
     * Built on the first call to getDescs and then reused, and the same array is returned each
     * time, so changing an element changes it for every later caller.
     */
    private static String[] descs = null;
    static {
        for (final Role role : Role.values()) {
            codeMap.put(role.getCode(), role);
        }
    }

    private byte mCode;

    private final int mResId;
    Role(final byte code, final int resId) {
        mCode = code;
        mResId = resId;
    }

    /**
     * 获得描述数组
     * @return 包括，家长，学生，老师，助教，咨询师，匿名
     */
    public static String[] getDescs() {
        if (null != descs) {
            return descs;
        }
        // Exactly six entries in a fixed order from Parent to Anonymous; Unknown, AnStudent and
        // AnTeacher are left out.
        descs = new String[6];
        descs[0] = Parent.getDesc();
        descs[1] = Student.getDesc();
        descs[2] = Teacher.getDesc();
        descs[3] = Support.getDesc();
        descs[4] = Consultant.getDesc();
        descs[5] = Anonymous.getDesc();

        return descs;
    }

    /**
     * 从整型码转换成角色
     * @param code 整型码
     * @return 没有则返回null
     */
    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
    public static Role codeOf(final int code) {
        return codeMap.get(code);
    }

    /**
     * 从描述获取角色
     * @param desc 描述
     * @return 角色 可能为null
     */
    public static Role descOf(final String desc) {
        // Filled only on the first call. AnStudent and AnTeacher use the same string resources as
        // Student and Teacher and are put later, so descOf for those texts returns AnStudent and
        // AnTeacher.
        if (descMap.isEmpty()) {
            for (final Role role : Role.values()) {
                descMap.put(role.getDesc(), role);
            }
        }
        return descMap.get(desc);
    }

    /**
     * 获取角色占位头像
     * @param role 角色
     * @return 角色占位头像
     */
    public static int getAvatarPlaceholder(final Role role) {
        // A null role gets the generic face_default image and a warning in the log.
        if (role == null) {
            Logger.w(TAG, "role is null");
            return R.drawable.face_default;
        }

        // Anonymous shares the student avatar; Unknown, Support, Consultant, AnStudent and
        // AnTeacher fall to the default branch and get the consultant avatar.
        switch (role) {
            case Student:
            case Anonymous:
                return R.drawable.default_student_avatar;
            case Teacher:
                return R.drawable.default_teacher_avatar;
            case Parent:
                return R.drawable.default_parent_avatar;
            default:
                return R.drawable.default_consultant_avatar;
        }
    }
    /**
     * 获得整型码
     * @return 整型码
     */
    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
    public final int getCode() {
        return mCode;
    }

    /**
     * 获得字节码
     * @return 字节码
     */
    public final byte byteCode() {
        // The same code as a byte; the largest code, 102, is within the byte limit of 127.
        return mCode;
    }

    /**
     * 获得显示描述
     * @return 显示描述
     */
    public final String getDesc() {
        // Reads the resource through SharedObjects; if mResId is not positive or the lookup
        // throws, it falls back to the constant's name, e.g. "Teacher".
        if (mResId > 0) {
            try {
                return SharedObjects.INSTANCE.getString(mResId);
            } catch (Exception e) {
                // ignore
            }
        }
        return super.toString();
    }

    /**
     * 获得角色占位头像
     * @return 角色占位头像
     */
    public final int getAvatarPlaceholder() {
        return getAvatarPlaceholder(this);
    }
}
