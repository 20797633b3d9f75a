package com.yy.android.tutor.student.views;

import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.views.controls.ToastUtils;

import rx.functions.Action1;

/**
 * Failure of sending the SMS code. Unless cancelled, it hides the tip and shows the ApiHttpError
 * hint.
 */
final class LoginDispatchActivity$2 implements Action1 {
	  private LoginDispatchActivity activity;

	    LoginDispatchActivity$2(LoginDispatchActivity activity) {
	        super();
	        this.activity = activity;
	    }

	    public void call(final Object obj) {
	        Throwable throwable = (Throwable) obj;
	        if (!activity.cancelLogin) {
	            activity.hideLoadingTips();
	            ToastUtils.showLongToast(((ApiHttpError) throwable).getErrorHint());
	        }
	    }
	}
