/*
 * Builds the settings screen and wires the title bar's left button, three setting rows and the
 * logout text to small static listener classes, each holding a reference to the activity. Most
 * listeners first report a click statistic with the activity's path, then either call back into
 * the package-visible doClearCache or doCheckVersion, or start another screen. Cache clearing runs
 * synchronously on the UI thread. Version checking subscribes to an Rx observable observed on the
 * main thread, and its result and error go to two more nested action classes, which can safely
 * show dialogs and toasts.
 */
package com.yy.android.tutor.student.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

import com.yy.android.tutor.AppConfig;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.models.AgreementManager;
import com.yy.android.tutor.biz.views.UserAgreementActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.VersionChecker;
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
import rx.functions.Action1;

/**
 * Settings page. Its click handlers and version-check callbacks are its nested classes, which call
 * back into this activity.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Log tag for this activity's info lines.
     */
    private static final String TAG = "SettingActivity";

    private SettingItem mVersionUpdateItem;
    private SettingItem mSoftwareAgreementItem;
    private SettingItem mClearCacheItem;
    private TextView mLogoutBtn;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        mTitleBar.setTitle(R.string.setting_title);
        mTitleBar.setLeftOnClickListener(new CloseClickListener(this));
        mClearCacheItem = (SettingItem) findViewById(R.id.setting_clear_cache);
        mClearCacheItem.setOnClickListener(new ClearCacheClickListener(this));
        mVersionUpdateItem = (SettingItem) findViewById(R.id.setting_version_update);
        // The version row shows the installed version name before any check is run, so the user
        // can compare it with the update dialog.
        mVersionUpdateItem.setTextValue(SharedObjects.INSTANCE.getApplication().getVersionName());
        mVersionUpdateItem.setOnClickListener(new CheckVersionClickListener(this));
        mSoftwareAgreementItem = (SettingItem) findViewById(R.id.setting_software_agreement);
        mSoftwareAgreementItem.setOnClickListener(new AgreementClickListener(this));
        mLogoutBtn = (TextView) findViewById(R.id.setting_logout);
        mLogoutBtn.setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * Empties the web views' caches (application cache folder, HTTP cache, web storage).
     */
    final void doClearCache() {
        Logger.info(TAG, "doClearCache");
        // A throwaway WebView is created only to call clearCache(true); the WebView cache is per
        // application, so this clears it for every WebView in the app, including files on disk.
        new WebView(this).clearCache(true);
        WebStorage.getInstance().deleteAllData();
        // listFiles returns null when the directory is missing or unreadable, hence the check;
        // only the directory's children are passed to FileUtils.delete, so the cache directory
        // itself stays.
        File[] children = new File(CachePaths.appCachePath).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.delete(child);
            }
        }
        // The toast is shown whether or not each delete succeeded, since FileUtils.delete's
        // results are not checked.
        ToastUtils.showShortToast(R.string.setting_cache_cleared);
    }

    final void doCheckVersion() {
        Logger.info(TAG, "doCheckVersion");
        // The observable is wrapped with this activity through SubscriptionUtils.bindToActivity,
        // and observeOn moves both callbacks to the main thread so they can show a dialog or
        // toast.
        SubscriptionUtils.bindToActivity(VersionUpdateService.getNewVersion2(), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VersionCheckResultAction(this), new VersionCheckErrorAction(this));
    }

    /**
     * Every listener here is a static nested class that keeps an explicit reference to the
     * activity rather than being an anonymous inner class; each one lives as long as the view that
     * holds it.
     */
    static final class CloseClickListener implements View.OnClickListener {
        private SettingActivity activity;
        CloseClickListener(SettingActivity activity) { this.activity = activity; }
        @Override
        public final void onClick(final View v) {
            activity.finish();
        }
    }

    static final class ClearCacheClickListener implements View.OnClickListener {
        private SettingActivity activity;
        ClearCacheClickListener(SettingActivity activity) { this.activity = activity; }
        @Override
        public final void onClick(final View v) {
            // The click is reported before the cache is cleared, so the statistic is sent even if
            // clearing throws.
            ActionStat.reportClick(StatEvent.PERSONCENTER_CLEARCACHE.eventId(), activity.getPath());
            activity.doClearCache();
        }
    }

    static final class CheckVersionClickListener implements View.OnClickListener {
        private SettingActivity activity;
        CheckVersionClickListener(SettingActivity activity) { this.activity = activity; }
        @Override
        public final void onClick(final View v) {
            ActionStat.reportClick(StatEvent.PERSONCENTER_CURVERSION.eventId(), activity.getPath());
            activity.doCheckVersion();
        }
    }

    static final class AgreementClickListener implements View.OnClickListener {
        private SettingActivity activity;

        AgreementClickListener(SettingActivity activity) { this.activity = activity; }
        @Override
        public final void onClick(final View v) {
            ActionStat.reportClick(StatEvent.PERSONCENTER_USERAGREEMENT.eventId(), activity.getPath());
            final Intent intent = new Intent(activity, UserAgreementActivity.class);
            // These extra keys and values are what UserAgreementActivity receives. SOFT_TYPE selects
            // the agreement type, and web_setting_tag is false.
            intent.putExtra(UserAgreementActivity.TYPE, AgreementManager.SOFT_TYPE);
            intent.putExtra("web_setting_tag", false);
            // The agreement screen follows AppConfig.isLandscape, so it opens in the same
            // orientation the app is laid out in.
            intent.putExtra(UserAgreementActivity.ORIENTATION, AppConfig.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.startActivity(intent);
        }
    }

    static final class LogoutClickListener implements View.OnClickListener {
        private SettingActivity activity;

        LogoutClickListener(SettingActivity activity) { this.activity = activity; }
        @Override
        public final void onClick(final View v) {
            ActionStat.reportClick(StatEvent.PERSONCENTER_LOGOUT.eventId(), activity.getPath());
            // The steps run in this order: unregister push, clear the saved pass hash and uid, end
            // the session with the reason string "UserProfile", and only then open the login
            // screen.
            SharedObjects.INSTANCE.logoutPushService();
            com.yy.android.tutor.biz.models.Session.INSTANCE().clearSavedPassHash();
            com.yy.android.tutor.biz.models.Session.INSTANCE().clearSavedUid();
            com.yy.android.tutor.biz.models.Session.INSTANCE().logout("UserProfile");
            SharedObjects.INSTANCE.getBizModel().startLoginActivity(activity);
        }
    }

    /**
     * Raw Action1, so call receives an Object and casts it to NewVersionInfo2; a different emitted
     * type would throw ClassCastException here.
     */
    static final class VersionCheckResultAction implements Action1 {
        private SettingActivity activity;

        VersionCheckResultAction(SettingActivity activity) { this.activity = activity; }
        public final void call(Object t) {
            VersionUpdateService.NewVersionInfo2 info = (VersionUpdateService.NewVersionInfo2) t;
            // When showUpdateDialog returns false, the toast tells the user they already have the
            // newest version.
            if (!VersionChecker.INSTANCE.showUpdateDialog(activity, info)) {
                ToastUtils.showShortToast(R.string.already_new_version);
            }
        }
    }

    static final class VersionCheckErrorAction implements Action1<Throwable> {
        /**
         * The activity argument is ignored; the error path only logs and shows a toast.
         */
        VersionCheckErrorAction(SettingActivity activity) {}
        public final void call(final Throwable throwable) {
            Logger.error("SettingActivity", "get new version :", throwable);
            ToastUtils.showShortToast(R.string.update_error);
        }
    }
}
