/*
 * Error handler for the close-click stream that ignores every error it receives.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import rx.functions.Action1;

final class CloseErrorAction implements Action1<Throwable> {
    CloseErrorAction(WhiteboardCard whiteboardCard) {
    }

    @Override
    public final void call(Throwable throwable) {

    }
}
