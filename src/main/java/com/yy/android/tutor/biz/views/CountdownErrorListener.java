/*
 * Error handler for the SMS resend countdown stream, which only logs the throwable under the
 * register fragment's tag.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class CountdownErrorListener implements Action1<Throwable> {
    CountdownErrorListener(RegisterFragment fragment){}

    @Override
    public void call(Throwable throwable) {
        Logger.error("RegisterFragment", "ResendSmsTimer throw an exception.", throwable);
    }
}
