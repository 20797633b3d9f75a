/*
 * Error handler for the selected-position stream; it does nothing with the error it receives.
 */
package com.yy.android.tutor.biz.views.coursecards;

import rx.functions.Action1;

final class CriteriaEmptyCallback implements Action1 {
    CriteriaEmptyCallback(CriteriaAppender appender) {
        
    }

    @Override
    public final void call(Object e) {
    }
}
