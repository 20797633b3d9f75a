/*
 * Bundles a session id, a paid flag and a User, all fixed in the constructor and exposed as public
 * final fields.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class SessionUser implements MinifyDisabledObject {
    public final String sessionId;
    public final boolean paid;
    public final User user;

    /**
     * 默认构造函数
     *
     * @param sessionId 当前房间的sessionId
     * @param paid 是否付费
     * @param user 用户信息
     */
    public SessionUser(final String sessionId, final boolean paid, final User user) {
        this.sessionId = sessionId;
        this.paid = paid;
        this.user = user;
    }
}
