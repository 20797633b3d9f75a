/*
 * Enum singleton that checks the server for a newer app version, shows an update dialog and drives
 * the APK download through an ApkVersionUpdater. A caller subscribes to getVersionUpdateInfo and
 * passes the emitted info to showUpdateDialog. That method compares version ids, replaces any
 * earlier updater and builds a dialog. The dialog's buttons start the download, quit, or ignore
 * the update, and the updater's callbacks move the dialog through progress, reset or close.
 * mUpdater, mUpdateDialog and mHasNewVersion are shared between these paths and the IManager
 * hooks, which cancel the download on logout or network loss.
 */
package com.yy.android.tutor.common.models;

import android.app.Activity;
import android.widget.Toast;

import com.yy.android.tutor.biz.upgrade.AppVersionCommand;
import com.yy.android.tutor.biz.upgrade.UpgradeNotifier;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.IManager;
import com.yy.android.tutor.biz.views.whiteboard.CnActionDialog;
import com.yy.android.tutor.common.CommonApplication;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.services.VersionUpdateService;
import com.yy.android.tutor.common.services.VersionUpdateService.NewVersionInfo2;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.UpdateDialog;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * VersionChecker is a single instance controller which manages the version checker functions.
 * Only App self update is supported.
 */
public enum VersionChecker implements IManager {
    INSTANCE;
    private static final String TAG = "TVersion:"
            + VersionChecker.class.getSimpleName();

    private static final int BIG_VERSION_CODE = 999999;
    /**
     * Set true only when the user ignores an update, and false once a downloaded file passes the
     * integrity check; finding a newer version alone does not set it.
     */
    private boolean mHasNewVersion = false;

    // APK download & install controller
    private ApkVersionUpdater mUpdater = null;
    /**
     * The dialog currently owned by this checker; closeDialog sets it to null, and hasUpdateDialog
     * treats it as present only while it is non-null and showing.
     */
    private UpdateDialog mUpdateDialog = null;

    /**
     * Get the version update info.
     * @return Observable emitting the version info from the server
     */
    public final Observable<NewVersionInfo2> getVersionUpdateInfo() {
        // Nothing runs until subscription, and each subscriber triggers its own network check and
        // server request. When the device is offline it gets onError without any request being
        // made.
        return Observable.create(new Observable.OnSubscribe<NewVersionInfo2>() {
            @Override
            public void call(final Subscriber<? super NewVersionInfo2> subscriber) {
                //check net disconnect
                if (DensityUtils.isNetworkDisconnected(SharedObjects.INSTANCE.getApplication())) {
                    subscriber.onError(new Throwable("net disconnect"));
                } else {
                    // The first value from the service is forwarded and followed by onCompleted,
                    // and a service error is passed straight to the subscriber.
                    VersionUpdateService.getNewVersion2().subscribe(
                        new Action1<VersionUpdateService.NewVersionInfo2>() {
                            @Override
                            public void call(NewVersionInfo2 newVersionInfo) {
                                subscriber.onNext(newVersionInfo);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
                }
            }
        });
    }

    /**
     * Show update dialog.
     * @param newVersionInfo version info from the server
     * @return true if the update dialog is shown
     */
    public final boolean showUpdateDialog(final Activity activity, final NewVersionInfo2 newVersionInfo) {
        CommonApplication app = SharedObjects.INSTANCE.getApplication();
        Logger.i(TAG, "Local versionId = " + app.getVersionId() + ", Server = " + newVersionInfo);
        boolean isForceUpdate = false;
        boolean isDialogShown = false;
        // Only a strictly larger server versionId shows a dialog; an equal or lower one returns
        // false and leaves any existing updater and dialog untouched. Example: local 120 and
        // server 121 shows the dialog; with forceVerId 121 the update is forced (121 > 120), with
        // forceVerId 120 it is optional.
        if (newVersionInfo.versionId > app.getVersionId()) {
            // The old updater is cancelled before it is replaced, so its callbacks do not keep
            // driving the new dialog through the shared mUpdateDialog field.
            if (mUpdater != null) {
                mUpdater.cancelUpdate(1);
                mUpdater = null;
            }
            isForceUpdate = newVersionInfo.forceVerId > app.getVersionId();
            // Set up mUpdater
            mUpdater = new ApkVersionUpdater(new ApkVersionUpdater.UpdaterCallBack() {

                @Deprecated
                @Override
                public void onCancelUpdate(int cancelType) {
                    // Cancel type 1 closes and drops the dialog, type 0 resets it so the user can
                    // retry, and other values are ignored.
                    switch(cancelType) {
                        case 1:
                            closeDialog();
                            break;
                        case 0:
                            resetDialog();
                            break;
                        default:
                    }
                }

                @Override
                public void onPercentage(int percentage) {
                    // Only progress above 95 is logged, which keeps the log short; progress
                    // reaches the dialog only while it is showing.
                    if (percentage > 95) {
                        Logger.i(TAG, "Version downloading, percentage: " + percentage);
                    }
                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                        mUpdateDialog.setProgress(percentage);
                    }
                }

                @Override
                public void onDownloadResult(boolean result) {
                    Logger.i(TAG, "Version download result: " + result);
                    // On failure the user gets a toast and the dialog is reset; on success nothing
                    // happens here, because the dialog closes only after onFileIntegrity reports a
                    // complete file.
                    if (!result) {
                        ToastUtils.showToast(R.string.update_error, Toast.LENGTH_LONG);
                        resetDialog();
                    }
                }

                @Override
                public void onFileIntegrity(boolean isFileIntegrity) {
                    Logger.i(TAG, "Version integrity=" + isFileIntegrity);
                    if (isFileIntegrity) {
                        // APK 文件完整，关闭 update 提示框.
                        mHasNewVersion = false;
                        closeDialog();
                    } else {
                        ToastUtils.showToast(R.string.apk_file_error, Toast.LENGTH_LONG);
                        resetDialog();
                    }
                }

            });

            mUpdateDialog = new UpdateDialog(activity);
            mUpdateDialog.setForceUpdate(isForceUpdate);
            mUpdateDialog.setOwnerActivity(activity);
            final boolean isForce = isForceUpdate;
            mUpdateDialog.setButtonClickListener(new CnActionDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    // The logs name the buttons: 1 starts the download, 2 cancels and 3 is back.
                    switch (buttonId) {
                        case 1:
                            Logger.i(TAG, "Press startButton");
                            // Connectivity is checked again at click time; when offline, the
                            // update is cancelled with type 0, which the callback maps to a dialog
                            // reset.
                            if (DensityUtils.isNetworkDisconnected(SharedObjects.INSTANCE.getApplication())) {
                                ToastUtils.showToast(R.string.net_disconnect, Toast.LENGTH_SHORT);
                                cancelUpdate(0);
                            } else {
                                // The file name is appId-version-versionId.apk, e.g. appId "x",
                                // version "1.2", versionId 12 gives "x-1.2-12.apk"; the md5 is
                                // handed over for the integrity check.
                                mUpdater.setDownloadParam(newVersionInfo.downloadUrl, SubscriptionUtils.getDownloadDir(),
                                        String.format("%s-%s-%d.apk", newVersionInfo.appId, newVersionInfo.version, newVersionInfo.versionId),
                                        newVersionInfo.md5);
                                // The dialog switches to its downloading state before startUpdate,
                                // so the updater's progress callbacks find it ready.
                                mUpdateDialog.showDownloading();
                                mUpdater.startUpdate();
                            }
                            break;
                        case 2:
                            Logger.i(TAG, "Press cancelButton");
                            // Cancelling a forced update stops the download and quits the app with
                            // code -1000; cancelling an optional one is treated as ignoring it.
                            if (isForce) {
                                cancelUpdate(1);
                                SharedObjects.INSTANCE.quitApplication(-1000);
                            } else {
                                ignoreUpdate();
                            }
                            break;
                        case 3:
                            Logger.i(TAG, "Press backButton");
                            // Back on an optional update behaves like cancel and ignores it.
                            if (!isForce) {
                                ignoreUpdate();
                            } else {
                                if ("release".equals("debug")) {
                                    SharedObjects.INSTANCE.getApplication().setIgnoreVersionId(BIG_VERSION_CODE);
                                    ignoreUpdate();
                                }
                            }
                            break;
                    }
                }
            });
            // Set the Dialog
            mUpdateDialog.setUpgradeInfo(newVersionInfo.upgradeInfo);
            mUpdateDialog.setVersion(newVersionInfo.version);
            mUpdateDialog.show();
            // A shown dialog is the only case in which the method returns true.
            isDialogShown = true;
        }
        return isDialogShown;
    }

    /**
     * 用户忽略
     */
    private void ignoreUpdate() {
        // Ignoring stops any download (type 1), records that a newer version is still pending for
        // hasNewVersion, and notifies UpgradeNotifier.
        cancelUpdate(1);
        mHasNewVersion = true;
        UpgradeNotifier.notifyUpgrade();
    }

    public final boolean hasUpdateDialog() {
        return mUpdateDialog != null && mUpdateDialog.isShowing();
    }

    private void resetDialog() {
        // A reset only applies to a visible dialog; otherwise it is just logged.
        if (hasUpdateDialog()) {
            mUpdateDialog.reset();
        } else {
            Logger.w(TAG, "resetDialog,mUpdateDialog is null or hidden.");
        }
    }

    private void closeDialog() {
        if (hasUpdateDialog()) {
            // Any exception from dismiss is swallowed, so the field is still cleared and
            // AppVersionCommand still runs.
            try {
                mUpdateDialog.dismiss();
            } catch (Exception e) {
                // do nothing
            }
            mUpdateDialog = null;
            // This command runs only when a showing dialog was actually closed, not in the hidden
            // or null branch.
            AppVersionCommand.execute(2);
        } else {
            Logger.w(TAG, "closeDialog,mUpdateDialog is null or hidden.");
            // A hidden dialog's reference is dropped too, so hasUpdateDialog stays false until
            // showUpdateDialog builds a new one.
            mUpdateDialog = null;
        }
    }

    public final boolean hasNewVersion() {
        return mHasNewVersion;
    }

    private void cancelUpdate(int cancelType) {
        // Failures while cancelling are logged rather than thrown, so the lifecycle hooks and
        // button handlers that call this never fail on them.
        try {
            if (mUpdater != null) {
                mUpdater.cancelUpdate(cancelType);
            }
        } catch (Exception e) {
            Logger.e(TAG, "cancelUpdate exception ", e);
        }
    }

    @Override
    public final void onLogin() {
    }

    @Override
    public final void onLogout() {
        // Logout cancels with type 1 (close dialog), while network loss below uses type 0 (reset
        // dialog).
        cancelUpdate(1);
    }

    @Override
    public final void onNetworkDisconnected() {
        Logger.d(TAG, " Net disconnect");
        cancelUpdate(0);
    }

    @Override
    public final void onNetworkConnected() {

    }
}
