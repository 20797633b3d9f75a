/*
 * Single entry point that drives the media stack. initWithAppId sets up MediaInfo, the stream
 * service, LiveManager and MessageCenter in that order and tracks progress in initStateEnum.
 * deInit tears them down and resets the state so init can run again. Joining and leaving a room go
 * through the stream service, gated by the join state held in MediaInfo. Publish, subscribe, view
 * layout, mute and camera calls are logged and passed to LiveManager, while Handlers for SDK
 * events are registered on MessageCenter.
 */
package com.edu.edumediasdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.FrameLayout;

import com.edu.edumediasdk.Stream.StreamSvcManager;
import com.edu.edumediasdk.Utils.Log;

public class MediaManager {

    private final static String TAG = "Edu:MediaManager";

    /**
     * Guards initWithAppId: only Init lets it proceed, and only deInit puts it back to Init, so
     * after a finished or failed init every further init call is ignored until deInit runs.
     */
    private InitStateEnum initStateEnum = InitStateEnum.Init;

    public static enum InitStateEnum {
        Init,
        Init_Ing,
        Init_Success,
        Init_Failed
    }

    private MediaInfo mediaInfo = MediaInfo.getInstance();

    private MessageCenter messageCenter;

    private LiveManager liveManager;

    private StreamSvcManager streamSvcManager;

    /**
     * Holder idiom: INSTANCE is built the first time sharedInstance touches this class, once per
     * class loader.
     */
    static class SingletonHolder {
        private final static MediaManager INSTANCE = new MediaManager();

        private SingletonHolder() {

        }
    }

    public static MediaManager sharedInstance() {
        return SingletonHolder.INSTANCE;
    }

    ////////////////////////////////////基本请求

    /**
     * function: 初始化SDK
     *
     * @param appID   应用ID
     * @param uid     用户ID
     * @param context 上下文
     */

    public void initWithAppId(int appID, long uid, Context context) {
        // Video defaults to enabled.
        initWithAppId(appID, uid, context, true);
    }

    /**
     * Any state but Init returns at once, including Init_Ing and Init_Failed, so a failure needs
     * deInit before a retry. If a sub-manager throws, the ones already assigned stay set, and
     * deInit handles them through its null checks.
     */
    public void initWithAppId(int appID, long uid, Context context, boolean needVideo) {

        if (initStateEnum != InitStateEnum.Init) {

            Log.l(TAG, "media sdk is initint");

            return;

        }

        initStateEnum = InitStateEnum.Init_Ing;

        try {

            // Fetched again because deInit nulls the field; without this, an init after deInit
            // would work on a null mediaInfo.
            mediaInfo = MediaInfo.getInstance();

            mediaInfo.init(appID, uid, 0);

            Log.l(TAG, "media sdk init");

            streamSvcManager = StreamSvcManager.getInstance();

            streamSvcManager.init();

            liveManager = LiveManager.sharedInstance();

            liveManager.init(context, needVideo);

            messageCenter = MessageCenter.getInstance();

            messageCenter.init();

        } catch (Exception e) {

            Log.l(TAG, e.toString());

            initStateEnum = InitStateEnum.Init_Failed;

            return;

        }

        // Reached only when every step above finished without throwing.
        initStateEnum = InitStateEnum.Init_Success;

    }

    /**
     * Leaves the room first, while the stream service and LiveManager still exist, because
     * leaveGroup uses both. Then it shuts each manager down and drops the references so a later
     * init starts from nothing.
     */
    public void deInit() {

        Log.l(TAG, "media sdk deinit");

        if (mediaInfo != null) leaveGroup();

        if (streamSvcManager != null) streamSvcManager.deInit();

        if (liveManager != null) liveManager.deInit();

        if (messageCenter != null) messageCenter.deInit();

        if (mediaInfo != null) mediaInfo.deInit();

        liveManager = null;

        streamSvcManager = null;

        messageCenter = null;

        mediaInfo = null;

        // Back to Init so initWithAppId will run again.
        initStateEnum = InitStateEnum.Init;

        Log.flushAll();

    }

    ////////////////////////////////////进出房间

    /**
     * function: 加入视频会议房间
     *
     * @param sid 房间Id
     */

    public void joinGroupWithSid(long sid) {

        // Joining starts only from a state with no live or pending join; JOIN_ING and JOIN_SUCCESS
        // are logged and ignored, so a second call cannot start a parallel join. Enum values not
        // named here do nothing.
        switch (mediaInfo.getJoinGroupStateEnum()) {

            case JOIN_ING:
            case JOIN_SUCCESS: {

                Log.l(TAG, "media sdk join group fialed , now state is " + mediaInfo.getJoinGroupStateEnum());

            }

            break;

            case JOIN_TIMEOUT:
            case JOIN_FAILED:
            case UN_JOIN: {

                Log.l(TAG, "media sdk join group");

                // The sid goes into MediaInfo before joinGroup, which is given no room id as an
                // argument.
                mediaInfo.setSid(sid);

                streamSvcManager.joinGroup();

            }

            break;

        }

    }

    /**
     * function: 离开房间
     */

    public void leaveGroup() {

        // Only JOIN_SUCCESS actually leaves; a pending JOIN_ING is not cancelled here, and the
        // other states only log.
        switch (mediaInfo.getJoinGroupStateEnum()) {

            case JOIN_TIMEOUT:
            case JOIN_ING:
            case JOIN_FAILED:
            case UN_JOIN: {

                Log.l(TAG, "media sdk leave group failed , now state is " + mediaInfo.getJoinGroupStateEnum());

            }

            break;

            case JOIN_SUCCESS: {

                Log.l(TAG, "media sdk leave group");

                // The state becomes UN_JOIN before the teardown calls, so a repeated leaveGroup,
                // such as the one in deInit, takes the logging branch.
                mediaInfo.setJoinGroupStateEnum(Enum.JoinGroupStateEnum.UN_JOIN);

                streamSvcManager.leaveGroup();

                liveManager.leaveChannel();

            }

            break;

        }

    }

    ////////////////////////////////////拉流

    /**
     * function: 拉流音视频
     *
     * @param view 拉流的窗口
     * @param uid  拉流的用户Id
     */

    public void startSubscribeWithView(FrameLayout view, long uid) {

        // Audio first, then video, each logged and forwarded to LiveManager on its own; view may
        // be null, and the log records whether it is.
        startSubscribeAudioWithUid(uid);

        startSubscribeVideoWithView(view, uid);

    }

    /**
     * function: 拉音频流
     *
     * @param uid 拉流的用户Id
     */

    public void startSubscribeAudioWithUid(long uid) {

        Log.l(TAG, "media sdk start subscribe audio with uid :" + uid);

        liveManager.startSubAudioStream(uid);

    }

    /**
     * function: 拉视频流
     *
     * @param view 拉流的窗口
     * @param uid  拉流的用户Id
     */

    public void startSubscribeVideoWithView(FrameLayout view, long uid) {

        Log.l(TAG, "media sdk start subscribe video with uid :" + uid + ",layout is null ? " + String.valueOf(view == null));

        liveManager.startSubVideoStream(view, uid);

    }

    /**
     * function: 停拉音视频流
     *
     * @param uid 拉流的用户Id
     */

    public void stopSubscribeWithUid(long uid) {

        stopSubscribeAudioWithUid(uid);

        stopSubscribeVideoWithUid(uid);

    }

    /**
     * function: 停拉音频流
     *
     * @param uid 拉流的用户Id
     */

    public void stopSubscribeAudioWithUid(long uid) {

        Log.l(TAG, "media sdk stop subscribe audio with uid :" + uid);

        liveManager.stopSubAudioStream(uid);

    }

    /**
     * function: 停拉视频流
     *
     * @param uid 拉流的用户Id
     */

    public void stopSubscribeVideoWithUid(long uid) {

        Log.l(TAG, "media sdk stop subscribe video with uid :" + uid);

        liveManager.stopSubVideoStream(uid);

    }

    ////////////////////////////////////推流

    /**
     * function: 推流
     *
     * @param view 推流窗口
     */

    public void startPublishWithView(FrameLayout view) {

        // Audio then video; unlike the stop calls, starting a publish sends no status notice to
        // the stream service here.
        startPublishAudio();

        startPublishVideoWithView(view);

    }

    /**
     * function: 推流音频
     */

    public void startPublishAudio() {

        Log.l(TAG, "media sdk start publish audio ");

        liveManager.startPubAudioStream();

    }

    /**
     * function: 推流视频
     *
     * @param view 推流窗口
     */

    public void startPublishVideoWithView(FrameLayout view) {

        Log.l(TAG, "media sdk start publish video , layout is null ? " + String.valueOf(view == null));

        liveManager.startPubVideoStream(view);

    }

    /**
     * function: 停推
     */

    public void stopPublish() {

        stopPublishAudio();

        stopPublishVideo();

    }

    /**
     * function: 停推音频
     */

    public void stopPublishAudio() {

        Log.l(TAG, "media sdk stop publish audio ");

        liveManager.stopPubAudioStream();

        // Each stop sends its own PUBLISH_CLOSE notice: audio with AUDIO_TYPE, video with VIDEO_TYPE.
        // stopPublish therefore sends two.
        streamSvcManager.noticeServiceLiveStatus(System.currentTimeMillis(), "1", Constants.AUDIO_TYPE, Enum.PublishStatusEnum.PUBLISH_CLOSE);

    }

    /**
     * function: 停推视频
     */

    public void stopPublishVideo() {

        Log.l(TAG, "media sdk stop publish video ");

        liveManager.stopPubVideoStream();

        streamSvcManager.noticeServiceLiveStatus(System.currentTimeMillis(), "1", Constants.VIDEO_TYPE, Enum.PublishStatusEnum.PUBLISH_CLOSE);

    }

    ////////////////////////////////////窗口操作

    /**
     * function: 改变远端流窗口（流）的位置
     *
     * @param rect 位置
     * @param uid  用户Id
     */

    public void changeSubscribeViewPosition(Rect rect, long uid) {

        // rect must not be null: its toString runs in the log line before LiveManager is reached.
        Log.l(TAG, "media sdk change subscribe view position uid : " + uid + ",rect : " + rect.toString());

        liveManager.changeSubscribeViewPosition(rect, uid);

    }

    /**
     * function: 改变推流预览窗口（流）的位置
     *
     * @param rect 位置
     */

    public void changePreviewViewPosition(Rect rect) {

        // Same non-null rule for rect as the subscribe variant.
        Log.l(TAG, "media sdk change preview view position rect : " + rect.toString());

        liveManager.changePreviewViewPosition(rect);

    }

    ////////////////////////////////////音量操作

    /**
     * function: 静拉音
     *
     * @param mute true-静音；false-开启
     * @param uid  用户Id
     */

    public void muteSubMic(boolean mute, long uid) {

        Log.l(TAG, "media sdk mute subscribe mic uid : " + uid + ",mute is " + String.valueOf(mute));

        liveManager.muteSubMic(mute, uid);

    }

    /**
     * function: 静推音
     *
     * @param mute true-静音；false-开启
     */

    public void mutePubMic(boolean mute) {

        Log.l(TAG, "media sdk mute publish mic mute is " + String.valueOf(mute));

        liveManager.mutePubMic(mute);
    }

    /**
     * function: 开关摄像头
     *
     * @param enable 是否开启视频
     */

    public void enableVideo(boolean enable) {

        Log.l(TAG, "media sdk enable video , enable is " + String.valueOf(enable));

        liveManager.enableVideo(enable);

    }

    ////////////////////////////////////回调处理

    /**
     * function: 注册回调
     */

    public void registerMessageHandler(Handler handler) {

        // messageCenter is assigned only in initWithAppId and nulled in deInit, so handlers can be
        // registered only between the two.
        messageCenter.registerMessageHandler(handler);

    }

    /**
     * function: 取消注册回调
     */

    public void unregisterMessageHandler(Handler handler) {

        messageCenter.unregisterMessageHandler(handler);

    }

    ////////////////////////////////////拓展处理

    public ExtendInfo getExtendInfo() {

        // Comes straight from LiveManager, so it needs a completed init.
        return liveManager.getExtendInfo();

    }

}
