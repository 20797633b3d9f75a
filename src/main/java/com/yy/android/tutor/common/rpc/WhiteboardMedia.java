/*
 * Connects conversation and audio-link callbacks to the shared media cloud SDK wrapper for a
 * whiteboard session. init registers the object with the observer registry so join, leave and
 * audio-status events reach it, and unInit removes it. Media can only start after onJoined.
 * Audio-link reports then update the wrapper's state, reapply the wanted mic state on each
 * connect, and send link statistics to the IAudioStatusCallback observer when the link comes up or
 * drops from connected.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.biz.callback.ConversationCallbacks;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.wb.IMedia;
import com.yy.android.tutor.common.rpc.wb.YyWhiteboardConfig;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.zalsaza.live.YCMedia;

public class WhiteboardMedia implements ConversationCallbacks, IMedia {

    private final static String TAG = "TCN:TMedia:WhiteboardMedia";

    private boolean mJoined = false;
    /**
     * The wanted mic state. openMic and closeMic set it even without an audio link, and
     * onAudioStatus applies it once the link connects.
     */
    private boolean mOpenMic = true;// init true
    private boolean mAudioConnected = false;
    // 65536: disconnected, 131072: confliction, 262144: connected
    private int mAudioStatus = YCMedia.LINK_DISCONNECTED;

    private final YyWhiteboardConfig mConfig;
    private final MediaCloudSdkWrapper mMediaCloudSdkWrapper;

    public WhiteboardMedia(YyWhiteboardConfig config, boolean openMic) {
        this.mConfig = config;
        this.mMediaCloudSdkWrapper = SharedObjects.INSTANCE.getMediaCloudSdkWrapper();
        this.mOpenMic = openMic;
        // Construction fails when SharedObjects provides no wrapper, so every built instance has
        // one.
        if (null == mMediaCloudSdkWrapper)
            throw new IllegalStateException("mMediaCloudSdkWrapper should not be null.");
    }

    @Override
    public void init() {
        ObserverRegistry.INSTANCE.addObserver(this);
    }

    @Override
    public void unInit() {

        ObserverRegistry.INSTANCE.removeObserver(this);
    }

    @Override
    public void start() {
        Logger.i(TAG, "start media");
        // Before onJoined this does nothing. For example, an openMic call made before joining only
        // records the wanted mic state.
        if (!mJoined) {
            Logger.e(TAG, "start media failure, whiteboard is close.");
            return;
        }

        mMediaCloudSdkWrapper.openMedia(mConfig.getUserId(), (int) mConfig.getSubChannelId());
    }

    @Override
    public void stop() {
        Logger.i(TAG, "stop media");
        mMediaCloudSdkWrapper.stopMedia();
    }

    @Override
    public void openMic() {
        mOpenMic = true;
        // Without a link, media is started instead; the mic opens later, when LINK_CONNECTED
        // arrives and sees mOpenMic already true.
        if (!mAudioConnected) {
            Logger.w(TAG, "open mic failure, to do start media.");
            start();
        } else if (mMediaCloudSdkWrapper.openMic()) {
            Logger.i(TAG, "open mic succeed.");
        } else {
            Logger.e(TAG, "open mic failed.");
        }
    }

    @Override
    public void closeMic() {
        mOpenMic = false;
        // Without a link nothing is sent to the SDK; the false flag is applied on the next
        // connect.
        if (mAudioConnected) {
            if (mMediaCloudSdkWrapper.closeMic()) {
                Logger.i(TAG, "close mic succeed.");
            } else {
                Logger.e(TAG, "close mic failed.");
            }
        }
    }

    @Override
    public void onMicOpen(boolean open) {

    }

    @Override
    public void onJoined() {
        mJoined = true;
    }

    @Override
    public void onLeaved() {
        mJoined = false;
    }

    @Override
    public void onAudioStatus(int status) {
        // Reports that arrive before joining are dropped without updating mAudioStatus.
        if (!mJoined) {
            Logger.w(TAG, "onAudioStatus, Not joined, status: " + status);
            return;
        }
        switch (status) {
            case YCMedia.LINK_DISCONNECTED:
            // Handled the same as a disconnect.
            case 131072:
                mMediaCloudSdkWrapper.setState(status);
                _disConnect();
                break;

            case YCMedia.LINK_CONNECTED:
                mMediaCloudSdkWrapper.setState(status);

                mAudioConnected = true;
                // The wanted mic state is reapplied on every connect report, including repeated
                // ones.
                if (mOpenMic) {
                    openMic();
                } else {
                    closeMic();
                }
                // Statistics are reported only on the transition into connected; a second
                // LINK_CONNECTED in a row sends nothing more.
                if (mAudioStatus != YCMedia.LINK_CONNECTED) {
                    IAudioStatusCallback statusCallback = ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class);
                    statusCallback.onAudioLinkStatics(
                            0,
                            0.0f,
                            0.0f
                    );
                }
                break;
            default:
        }
        // Updated after the switch so the checks above compare against the previous status.
        // Unrecognised statuses are stored too.
        mAudioStatus = status;
    }

    @Override
    public boolean needStatics() {
        return true;
    }

    @Override
    public boolean needVolumeStatics() {
        // True when the business config's volume-statistics value is nonzero.
        return MiscManager.INSTANCE().getBizConfigs().getVolumeStatics() != 0;
    }

    private void _disConnect() {
        // Disconnect statistics are sent only when the previous status was connected, so repeated
        // disconnect reports produce one callback.
        if (mAudioStatus == YCMedia.LINK_CONNECTED) {
            ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onAudioLinkStatics(
                    7,
                    100.0f,
                    100.0f
            );
        }
        mAudioConnected = false;
    }

    @Override
    public void onPhoneComingCall(String number) {
        Logger.d(TAG, "on coming call number ");
    }

    @Override

    public void onPhoneAcceptCall() {
        Logger.d(TAG, "onPhoneAcceptCall");
    }

    @Override
    public void onPhoneHangUp() {
        Logger.d(TAG, "onPhoneHangUp");
    }
}
