/*
 * Error handler for the student lookup in EvaluateSTTView: it logs the failure and ends the view's
 * current subscription, leaving the name fields unchanged.
 */
package com.yy.android.tutor.biz.views.coursecards;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.RxUtils;

import rx.functions.Action1;

final class StudentErrorCallback implements Action1 {
    private EvaluateSTTView view;

    StudentErrorCallback(EvaluateSTTView view) {
        this.view = view;
    }

    @Override
    public final void call(Object obj) {
        Logger.d(EvaluateSTTView.TAG, "getUserById error :", (Throwable) obj);
        RxUtils.unsubscribe(view.subscription);
    }
}
