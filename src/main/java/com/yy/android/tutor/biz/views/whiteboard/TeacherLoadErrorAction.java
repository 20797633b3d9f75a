/*
 * Handles a failed teacher lookup for a card by logging it at debug level. The card's teacher
 * views are left as the layout set them.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class TeacherLoadErrorAction implements Action1<Throwable> {
    TeacherLoadErrorAction(WhiteboardCard whiteboardCard) {
    }

    @Override
    public final void call(Throwable throwable) {
        Logger.d("TCN:WhiteboardCardFactory", "query teacher info error", throwable);
    }
}
