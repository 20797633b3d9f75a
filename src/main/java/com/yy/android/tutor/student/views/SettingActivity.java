package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.widget.TextView;

import com.yy.android.tutor.biz.views.ProfileSettingItem;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;

/**
 * Settings page. Its click handlers and version-check callbacks are the SettingActivity$N classes,
 * which call back into this activity.
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    private ProfileSettingItem mVersionUpdateItem;
    private ProfileSettingItem mSoftwareAgreementItem;
    private ProfileSettingItem mClearCacheItem;
    private TextView mLogoutBtn;
    private TitleBar mTitleBar;

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    private native void initView();

    final native void doClearCache();

    final native void doCheckVersion();
}
