/*
 * Error callback of the CacheInvalidator lesson-removal subscription; it logs the Throwable as an
 * error under the fragment's tag string.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class RxBusErrorLogger implements Action1
{

    RxBusErrorLogger(CourseTableFragment fragment)
    {

    }

    public void call(Object o)
    {
        Logger.e("TLesson:CourseTableFragment", "RxBus subscribe error", (Throwable) o);
    }
}
