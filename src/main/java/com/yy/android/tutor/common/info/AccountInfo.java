package com.yy.android.tutor.common.info;

import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.models.User;

/**
 * The signed-in account's details that web pages may ask for (the "cd" bridge's myMobile).
 */
public final class AccountInfo {

    private AccountInfo() {
    }

    /** The signed-in user's mobile number, or null when no one is signed in. */
    public static String getMobile() {
        User user = Session.INSTANCE().getUser();
        return user == null ? null : user.getMobile();
    }
}
