package com.yy.android.tutor.student.views;

import android.os.Bundle;

import com.yy.android.tutor.common.views.BrowserActivity;

/** 小课详情
 *
 */
public class H5LessonDetailActivity extends BrowserActivity {

    /**
     * Page behaviour is inherited from BrowserActivity; only onCreate is overridden here.
     */
    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
