/*
 * Handles a failed service info request by only logging it, so the contact panel and complaint
 * text keep whatever the layout had.
 */
package com.yy.android.tutor.biz.views;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class ServiceInfoErrorHandler implements Action1<Throwable> {
    ServiceInfoErrorHandler(ServiceCenterActivity activity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.info("ServiceCenterActivity", "Got service info fail.", throwable);
    }
}
