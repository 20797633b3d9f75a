/*
 * Record of one user leaving or entering: the uid and the in-or-out kind are set in the
 * constructor and only read after that.
 */
package com.edu.edumediasdk.Media;

import com.edu.edumediasdk.BaseData;
import com.edu.edumediasdk.Enum.UserOutAndInEnum;

/**
 * Description : 用户进出信息
 */
public class UserOutInInfo extends BaseData {
    private long uid;
    private UserOutAndInEnum userOutAndInEnum;

    public UserOutInInfo(long uid, UserOutAndInEnum userOutAndInEnum) {
        this.uid = uid;
        this.userOutAndInEnum = userOutAndInEnum;
    }

    public long getUid() {
        return uid;
    }

    public UserOutAndInEnum getUserOutAndInEnum() {
        return userOutAndInEnum;
    }
}
