/*
 * Rx callback that only logs a failed service-info fetch together with its throwable; the activity
 * passed to the constructor is not kept.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ConversationActivity$61 implements Action1 {
    ConversationActivity$61(ConversationActivity activity)
	{
	}
	
	@Override
	public final void call(Object t) {
        Logger.error("TCN:ConversationActivity", "Got service info fail.", (Throwable) t);
    }}
