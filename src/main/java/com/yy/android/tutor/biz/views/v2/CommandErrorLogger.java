/*
 * Error callback for the fragment's AndroidCommand subscription; it logs the Throwable as a
 * warning, with the fragment's tag string written out literally.
 */
package com.yy.android.tutor.biz.views.v2;

import com.yy.android.tutor.common.utils.Logger;

import rx.functions.Action1;

final class CommandErrorLogger implements Action1
{

    CommandErrorLogger(CourseTableFragment fragment)
    {

    }

    public void call(Object o)
    {
        Logger.w("TLesson:CourseTableFragment", "BaseAndroidCommand failed.", (Throwable) o);
    }
}
