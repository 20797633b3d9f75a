package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

/**
 * Success handler for the callee lookup. It shows the callee's avatar only while the uid still
 * matches.
 */
final class CalleeUserInfoAction implements Action1 {
    private long calleeUid;
    private CallViewModel owner;

    CalleeUserInfoAction(CallViewModel callViewModel, long calleeUid) {
        this.owner = callViewModel;
        this.calleeUid = calleeUid;
    }

    @Override
    public void call(Object o) {
        User user = (User) o;
        // A null user is only logged, and the avatar is left unchanged.
        if (user == null) {
            Logger.warn(
                    "TCN:TCall:CallViewModel", "getUserById get null user, calleeUid: " + this.calleeUid);
        } else {
            Logger.info(
                    "TCN:TCall:CallViewModel",
                    String.format(
                            "updateCalleeInfoAsync, calleeUid: %d, avatar: %s.",
                            user.getUid(), user.getAvatar()));
            /**
             * 获取到用户信息之后，可能当时获取到信息，对方又换了。
             * 因此再加一个判断，如果当前id不是之前id，不做响应。
             */
            if (calleeUid == user.getUid()) {
                owner.callView.setCalleeAvatar(user.getAvatar());
            }
        }
    }
}
