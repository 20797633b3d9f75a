/*
 * Rx callback for a successful service-info fetch: it logs the result, stores it in the activity's
 * mSerInfo field, and then refreshes the notice contact role.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.ServiceInfo;
import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ConversationActivity$60 implements Action1 {
    private ConversationActivity activity;
    ConversationActivity$60(ConversationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void call(Object t) {
		// The cast throws ClassCastException if the emitted item is not a ServiceInfo.
		ServiceInfo serviceInfo = (ServiceInfo) t;
		Logger.info("TCN:ConversationActivity", "Got service info:" + serviceInfo);
		activity.mSerInfo = serviceInfo;
	    activity.updateNoticeContactRole();
	}
	}
