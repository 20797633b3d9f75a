/*
 * Error handler for the callee lookup: it logs the Throwable and does nothing else, and never
 * keeps the CallViewModel it receives.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class CalleeInfoErrorAction implements Action1 {
    CalleeInfoErrorAction(CallViewModel callViewModel) {
    }

    @Override
    public void call(Object o) {
        Logger.error("TCN:TCall:CallViewModel", "updateCalleeInfoAsync failed.", (Throwable) o);
    }
}
