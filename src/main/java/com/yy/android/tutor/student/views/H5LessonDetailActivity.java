package com.yy.android.tutor.student.views;

import android.os.Bundle;

import com.yy.android.tutor.common.views.BrowserActivity;

/** 小课详情
 *
 */
public class H5LessonDetailActivity extends BrowserActivity {

    /**
     * Page behaviour is inherited from BrowserActivity: the page named by the extras (url_tag,
     * query_tag, title_tag) of the web page's createActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
