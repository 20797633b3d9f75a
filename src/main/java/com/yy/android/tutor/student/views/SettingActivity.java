package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.services.VersionUpdateService;
import com.yy.android.tutor.common.utils.CachePaths;
import com.yy.android.tutor.common.utils.FileUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.SettingItem;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings page. Its click handlers and version-check callbacks are the SettingActivity$N classes,
 * which call back into this activity.
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    private SettingItem mVersionUpdateItem;
    private SettingItem mSoftwareAgreementItem;
    private SettingItem mClearCacheItem;
    private TextView mLogoutBtn;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        mTitleBar.setTitle(R.string.setting_title);
        mTitleBar.setLeftOnClickListener(new SettingActivity$1(this));
        mClearCacheItem = (SettingItem) findViewById(R.id.setting_clear_cache);
        mClearCacheItem.setOnClickListener(new SettingActivity$2(this));
        mVersionUpdateItem = (SettingItem) findViewById(R.id.setting_version_update);
        mVersionUpdateItem.setTextValue(SharedObjects.INSTANCE.getApplication().getVersionName());
        mVersionUpdateItem.setOnClickListener(new SettingActivity$3(this));
        mSoftwareAgreementItem = (SettingItem) findViewById(R.id.setting_software_agreement);
        mSoftwareAgreementItem.setOnClickListener(new SettingActivity$4(this));
        mLogoutBtn = (TextView) findViewById(R.id.setting_logout);
        mLogoutBtn.setOnClickListener(new SettingActivity$5(this));
    }

    /**
     * Empties the web views' caches (application cache folder, HTTP cache, web storage).
     */
    final void doClearCache() {
        Logger.info(TAG, "doClearCache");
        new WebView(this).clearCache(true);
        WebStorage.getInstance().deleteAllData();
        File[] children = new File(CachePaths.appCachePath).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.delete(child);
            }
        }
        ToastUtils.showShortToast(R.string.setting_cache_cleared);
    }

    final void doCheckVersion() {
        Logger.info(TAG, "doCheckVersion");
        SubscriptionUtils.bindToActivity(VersionUpdateService.getNewVersion2(), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SettingActivity$6(this), new SettingActivity$7(this));
    }
}
