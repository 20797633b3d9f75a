/*
 * Acts as a single facade that receives join, publish, subscribe, mute and layout requests and
 * forwards each to the Agora manager only when MediaInfo reports MEDIA_TYPE_AGORA; every other
 * media type falls through as a no-op. init must run before any other method: it creates the
 * lists, initialises the Agora manager, registers a StatusHandler with it and subscribes to three
 * EventBus command types, and deInit undoes these steps. Shared state lives in the MediaInfo
 * singleton: media type, join state, channel id, subscribe and publish info, and the switching
 * flag. StatusHandler turns status messages from the Agora manager back into EventBus commands.
 * While switching is set, it records each stream's result in changeDataList and posts a finish
 * command once no entry is still SWITCH_ING.
 */
package com.edu.edumediasdk;

import com.yy.android.tutor.common.utils.EventBus;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.edu.edumediasdk.Command.JoinGroupStatusCommand;
import com.edu.edumediasdk.Command.PublishStatusCommand;
import com.edu.edumediasdk.Command.SimpleCommand;
import com.edu.edumediasdk.Command.SwitchSDKCommand;
import com.edu.edumediasdk.Command.UpdateTokenCommand;
import com.edu.edumediasdk.Live.AgoraSDKManager;
import com.edu.edumediasdk.Media.MediaPublishStatusInfo;
import com.edu.edumediasdk.Media.MediaSubscribeStatusInfo;
import com.edu.edumediasdk.Media.SubscribeInfo;
import com.edu.edumediasdk.Stream.StreamList;
import com.edu.edumediasdk.Utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveManager {
    private static final String TAG = "Edu:LiveManager";

    /**
     * Shared singleton state read by every method: current media type, join state, channel id,
     * per-uid subscribe infos, publish info and the switching flag.
     */
    private MediaInfo mediaInfo = MediaInfo.getInstance();
    /**
     * Assigned only in init, and methods below dereference it without checks, so init must come
     * before any other call.
     */
    private AgoraSDKManager agoraSDKManager;
    /**
     * Registered with the Agora manager in init and nulled in deInit; handleMessage checks this
     * field, so messages still queued after deInit are dropped.
     */
    private StatusHandler statusHandler;
    /**
     * Per-stream switch results. checkSwitchStatus updates entries, posts them once none is still
     * SWITCH_ING, then clears the list.
     */
    private List<ChangeData> changeDataList;
    /**
     * Holds every EventBus subscription made in init so deInit can unsubscribe each one.
     */
    private List<Subscription> subscriptionList;

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which happens on the
     * first sharedInstance call, and class initialisation runs once, so there is a single
     * LiveManager.
     */
    static class SingletonHolder {
        private static final LiveManager INSTANCE = new LiveManager();

        private SingletonHolder() {
        }
    }

    public static LiveManager sharedInstance() {
        return LiveManager.SingletonHolder.INSTANCE;
    }

    /**
     * The order matters: the lists must exist before subscriptions are added, and the Agora
     * manager must be initialised before registerStatusHandler hands it the handler. Subscriber
     * callbacks are moved to the main thread by observeOn.
     */
    public void init(Context context, boolean needVideo) {
        Log.l(TAG, "LiveManager init ing");
        changeDataList = new ArrayList<>();
        subscriptionList = new ArrayList<>();

        agoraSDKManager = AgoraSDKManager.getInstance();
        agoraSDKManager.init(context, mediaInfo.getUserId(), needVideo);
        statusHandler = new StatusHandler(context);
        registerStatusHandler(statusHandler);

        // The second Action1 is the error callback and discards the error. In RxJava 1 an error
        // also ends the subscription, so later commands of that type would no longer arrive.
        Subscription subscription = EventBus.getDefault().register(JoinGroupStatusCommand.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JoinGroupStatusCommand>() {
                    @Override
                    public void call(JoinGroupStatusCommand joinGroupStateCommand) {
                        // data must be an Integer holding a JoinGroupStateEnum ordinal; a
                        // non-Integer throws ClassCastException and an out-of-range value throws
                        // ArrayIndexOutOfBoundsException. Only JOIN_SUCCESS forwards the command's
                        // token, as bytes from the platform default charset.
                        if (Enum.JoinGroupStateEnum.values()[(Integer) joinGroupStateCommand.data] == Enum.JoinGroupStateEnum.JOIN_SUCCESS) {
                            updateToken(joinGroupStateCommand.token.getBytes());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        subscriptionList.add(subscription);

        subscription = EventBus.getDefault().register(UpdateTokenCommand.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateTokenCommand>() {
                    @Override
                    public void call(UpdateTokenCommand updateTokenCommand) {
                        // Here the token is in data itself and must be a String, or the cast
                        // throws.
                        updateToken(((String) updateTokenCommand.data).getBytes());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        subscriptionList.add(subscription);

        // checkSwitchStatus posts SwitchSDKCommand on this same bus, so this subscriber also
        // receives those finish notifications.
        subscription = EventBus.getDefault().register(SwitchSDKCommand.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SwitchSDKCommand>() {
                    @Override
                    public void call(SwitchSDKCommand switchSDKCommand) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        subscriptionList.add(subscription);

        Log.l(TAG, "LiveManager init success");
    }

    /**
     * Expects a prior init, since it dereferences both lists and the Agora manager. Lists are
     * cleared and nulled, and subscriptions are ended. The handler is unregistered before
     * statusHandler is nulled, because the null check in handleMessage is what silences messages
     * already queued. The Agora manager is shut down last.
     */
    public void deInit() {
        Log.l(TAG, "LiveManager deinit ing");
        changeDataList.clear();
        changeDataList = null;
        // Already-unsubscribed entries are skipped; only live ones are ended.
        for (Subscription subscription : subscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptionList.clear();
        subscriptionList = null;

        unregisterStatusHandler(statusHandler);
        statusHandler = null;
        agoraSDKManager.deInit();
        Log.l(TAG, "LiveManager deinit success");
    }

    /**
     * The numeric channel id is handed to Agora as its decimal string, e.g. 12345 becomes "12345".
     */
    public void joinChannel(long channelId) {
        Log.l(TAG, "join channel , channelid : " + channelId + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum());
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                agoraSDKManager.joinChannel(String.valueOf(channelId));
                break;
            default:
                break;
        }
        return;
    }

    public void leaveChannel() {
        Log.l(TAG, "leave channel , mediaType : " + mediaInfo.getCurrentMediaTypeEnum());
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                agoraSDKManager.leaveChannel();
                break;
            default:
                break;
        }
    }

    /**
     * The subscribe info comes from the stream list for this uid. When found, the channel is
     * joined first and the subscription starts. When it is missing, no SDK call is made; instead a
     * NO_LOGIN AUDIO SUBSCRIBE_STATUS is posted for the uid, through the same command type
     * listeners get for SDK statuses.
     */
    public void startSubAudioStream(long uid) {
        SubscribeInfo subscribeInfo = mediaInfo.getAudioSubscribeInfoWithStreamList(uid);
        if (subscribeInfo != null) {
            Log.l(TAG, "startSubAudioStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo : " + subscribeInfo.toString());
            // Joining runs before every subscribe, so callers need not call joinChannel
            // themselves.
            joinChannel(mediaInfo.getChannelId());
            switch (mediaInfo.getCurrentMediaTypeEnum()) {
                case MEDIA_TYPE_AGORA:
                    agoraSDKManager.startSubAudioStream(subscribeInfo);
                    break;
                default:
                    break;
            }
        } else {
            Log.l(TAG, "startSubAudioStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo is null");
            // The failure status is tagged with the current switching flag so listeners can tell
            // switch-time results from normal ones.
            MediaSubscribeStatusInfo mediaSubscribeStatusInfo = new MediaSubscribeStatusInfo(mediaInfo.getCurrentMediaTypeEnum(), 0l, Enum.StreamTypeEnum.AUDIO, Enum.MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_NO_LOGIN);
            mediaSubscribeStatusInfo.setUid(uid);
            SimpleCommand simpleCommand = new SimpleCommand(Enum.MessageTypeEnum.SUBSCRIBE_STATUS, mediaSubscribeStatusInfo, mediaInfo.isSwitching());
            EventBus.getDefault().post(simpleCommand);
        }
    }

    /**
     * Same flow as the audio variant; the frameLayout is passed into the lookup so the resulting
     * subscribe info carries the view the remote video is drawn into.
     */
    public void startSubVideoStream(FrameLayout frameLayout, long uid) {
        SubscribeInfo subscribeInfo = mediaInfo.getVideoSubscribeInfoWithStreamList(frameLayout, uid);
        if (subscribeInfo != null) {
            Log.l(TAG, "startSubVideoStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo : " + subscribeInfo.toString());
            joinChannel(mediaInfo.getChannelId());
            switch (mediaInfo.getCurrentMediaTypeEnum()) {
                case MEDIA_TYPE_AGORA:
                    agoraSDKManager.startSubVideoStream(subscribeInfo);
                    break;
                default:
                    break;
            }
        } else {
            Log.l(TAG, "startSubVideoStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo is null");
            MediaSubscribeStatusInfo mediaSubscribeStatusInfo = new MediaSubscribeStatusInfo(mediaInfo.getCurrentMediaTypeEnum(), 0l, Enum.StreamTypeEnum.VIDEO, Enum.MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_NO_LOGIN);
            mediaSubscribeStatusInfo.setUid(uid);
            SimpleCommand simpleCommand = new SimpleCommand(Enum.MessageTypeEnum.SUBSCRIBE_STATUS, mediaSubscribeStatusInfo, mediaInfo.isSwitching());
            EventBus.getDefault().post(simpleCommand);
        }
    }

    /**
     * A uid with no stored audio subscribe info is only logged. Otherwise the Agora stop runs and
     * the entry is removed from MediaInfo.
     */
    public void stopSubAudioStream(long uid) {
        if (mediaInfo.getAudioSubscribeInfo(uid) != null) {
            Log.l(TAG, "stopSubAudioStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo : " + mediaInfo.getAudioSubscribeInfo(uid).toString());
            switch (mediaInfo.getCurrentMediaTypeEnum()) {
                case MEDIA_TYPE_AGORA:
                    agoraSDKManager.stopSubAudioStream(mediaInfo.getAudioSubscribeInfo(uid));
                    break;
                default:
                    break;
            }
            // The removal runs whatever the media type, so for a non-Agora type the entry is
            // dropped without any SDK call.
            mediaInfo.removeAudio(uid);
        } else {
            Log.l(TAG, "stopSubAudioStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo is null");
        }
    }

    /**
     * Video counterpart: an unknown uid is only logged; a known one is stopped in Agora and then
     * removed, whatever the media type.
     */
    public void stopSubVideoStream(long uid) {
        if (mediaInfo.getVideoSubscribeInfo(uid) != null) {
            Log.l(TAG, "stopSubVideoStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo : " + mediaInfo.getVideoSubscribeInfo(uid).toString());
            switch (mediaInfo.getCurrentMediaTypeEnum()) {
                case MEDIA_TYPE_AGORA:
                    agoraSDKManager.stopSubVideoStream(mediaInfo.getVideoSubscribeInfo(uid));
                    break;
                default:
                    break;
            }
            mediaInfo.removeVideo(uid);
        } else {
            Log.l(TAG, "stopSubVideoStream peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + ",subscribeInfo is null ");
        }
    }

    /**
     * Publishing goes ahead only in JOIN_SUCCESS. UN_JOIN, JOIN_ING and JOIN_FAILED each post a
     * NO_LOGIN publish status with a different description, and any other state does nothing.
     */
    public void startPubAudioStream() {
        Log.l(TAG, "startPubAudioStream start , loginstate is " + mediaInfo.getJoinGroupStateEnum());
        switch (mediaInfo.getJoinGroupStateEnum()) {
            case UN_JOIN:
                loginError("no login");
                break;
            case JOIN_ING:
                loginError("logining");
                break;
            case JOIN_SUCCESS:
                Log.l(TAG, "startPubAudioStream success , channelid is " + mediaInfo.getChannelId());
                // The channel is joined before publishing, using the channel id stored in
                // MediaInfo.
                joinChannel(mediaInfo.getChannelId());
                switch (mediaInfo.getCurrentMediaTypeEnum()) {
                    case MEDIA_TYPE_AGORA:
                        agoraSDKManager.startPubAudioStream(mediaInfo.getPublishInfo());
                        break;
                    default:
                        break;
                }
                break;
            case JOIN_FAILED:
                loginError("login failed");
                break;
            default:
                break;
        }
    }

    /**
     * Same login gate as audio publishing.
     */
    public void startPubVideoStream(FrameLayout frameLayout) {
        Log.i(TAG, "startPubVideoStream start , loginstate is " + mediaInfo.getJoinGroupStateEnum());
        switch (mediaInfo.getJoinGroupStateEnum()) {
            case UN_JOIN:
                loginError("no login");
                break;
            case JOIN_ING:
                loginError("logining");
                break;
            case JOIN_SUCCESS:
                Log.i(TAG, "startPubVideoStream success , channelid is " + mediaInfo.getChannelId());
                joinChannel(mediaInfo.getChannelId());
                // The preview view is stored in the shared publish info before the Agora call
                // reads it, and changePreviewViewPosition later moves this same view.
                mediaInfo.getPublishInfo().setFrameLayout(frameLayout);
                switch (mediaInfo.getCurrentMediaTypeEnum()) {
                    case MEDIA_TYPE_AGORA:
                        agoraSDKManager.startPubVideoStream(mediaInfo.getPublishInfo());
                        break;
                    default:
                        break;
                }
                break;
            case JOIN_FAILED:
                loginError("login failed");
                break;
            default:
                break;
        }
    }

    /**
     * The audio AV status in MediaInfo is cancelled first, for any media type, and only then is
     * the Agora publish stopped.
     */
    public void stopPubAudioStream() {
        Log.l(TAG, "stopPubAudioStream success , mediaType is " + mediaInfo.getCurrentMediaTypeEnum());
        mediaInfo.cancelAVStatusA();
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                agoraSDKManager.stopPubAudioStream();
                break;
            default:
                break;
        }
    }

    /**
     * Video counterpart: the video AV status is cancelled first, then the Agora publish is
     * stopped.
     */
    public void stopPubVideoStream() {
        Log.l(TAG, "stopPubVideoStream success , mediaType is " + mediaInfo.getCurrentMediaTypeEnum());
        mediaInfo.cancelAVStatusV();
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                agoraSDKManager.stopPubVideoStream();
                break;
            default:
                break;
        }
    }

    /**
     * Resizes and moves an already subscribed remote view. A missing subscribe info or view is
     * logged and ignored. The view's layout params must be MarginLayoutParams, or the cast throws.
     */
    public void changeSubscribeViewPosition(Rect rect, long uid) {
        if (mediaInfo.getVideoSubscribeInfo(uid) == null) {
            Log.l(TAG, "changeSubscribeViewPosition error , subscribeInfo is null , uid : " + uid);
            return;
        } else if (mediaInfo.getVideoSubscribeInfo(uid).getFrameLayout() == null) {
            Log.l(TAG, "changeSubscribeViewPosition error , frameLayout is null , uid : " + uid);
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mediaInfo.getVideoSubscribeInfo(uid).getFrameLayout().getLayoutParams();
        marginLayoutParams.width = rect.width();
        marginLayoutParams.height = rect.height();
        // The Rect maps to size plus top-left margins. For example, Rect(10, 20, 110, 80) gives
        // width 100, height 60, left margin 10, top margin 20, and right and bottom margins of 0.
        marginLayoutParams.setMargins(rect.left, rect.top, 0, 0);
        // The params are set again because changing fields on the existing object does not by
        // itself request a new layout.
        mediaInfo.getVideoSubscribeInfo(uid).getFrameLayout().setLayoutParams(marginLayoutParams);
        Log.l(TAG, "changeSubscribeViewPosition success , uid : " + uid + ",rect : " + rect);
    }

    /**
     * Uses the same Rect-to-margin mapping as changeSubscribeViewPosition, applied to the local
     * preview view stored by startPubVideoStream.
     */
    public void changePreviewViewPosition(Rect rect) {
        if (mediaInfo.getPublishInfo().getFrameLayout() == null) {
            Log.l(TAG, "changePreviewViewPosition error , frameLayout is null ");
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mediaInfo.getPublishInfo().getFrameLayout().getLayoutParams();
        marginLayoutParams.width = rect.width();
        marginLayoutParams.height = rect.height();
        marginLayoutParams.setMargins(rect.left, rect.top, 0, 0);
        mediaInfo.getPublishInfo().getFrameLayout().setLayoutParams(marginLayoutParams);
        Log.l(TAG, "changePreviewViewPosition success ,rect : " + rect);
    }

    /**
     * Muting a uid with no audio subscribe info is only logged.
     */
    public void muteSubMic(boolean mute, long uid) {
        if (mediaInfo.getAudioSubscribeInfo(uid) != null) {
            Log.l(TAG, "muteSubMic peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + "mute : " + mute + ",subscribeInfo : " + mediaInfo.getAudioSubscribeInfo(uid).toString());

            switch (mediaInfo.getCurrentMediaTypeEnum()) {
                case MEDIA_TYPE_AGORA:
                    agoraSDKManager.muteSubMic(mute, mediaInfo.getAudioSubscribeInfo(uid));
                    break;
                default:
                    break;
            }
        } else {
            Log.l(TAG, "muteSubMic error ,  peeruid : " + uid + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum() + "mute : " + mute + ",subscribeInfo is null ");
        }
    }

    /**
     * Muting the local microphone has no login or publish-state check; it goes straight to the
     * Agora manager.
     */
    public void mutePubMic(boolean mute) {
        Log.l(TAG, "mute pub mic , mute : " + mute);
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                agoraSDKManager.mutePubMic(mute);
                break;
            default:
                break;
        }

    }

    private void updateToken(byte[] token) {
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                break;
            default:
                break;
        }
    }

    private void registerStatusHandler(Handler statusHandler) {
        agoraSDKManager.registerStatusHandler(statusHandler);
    }

    private void unregisterStatusHandler(Handler statusHandler) {
        agoraSDKManager.unregisterStatusHandler(statusHandler);
    }

    /**
     * Reports a refused publish as a NO_LOGIN PublishStatusCommand whose errorDescribe carries the
     * reason text.
     */
    private void loginError(String description) {
        MediaPublishStatusInfo mediaPublishStatusInfo = new MediaPublishStatusInfo();
        mediaPublishStatusInfo.setMediaPublishStatusEnum(Enum.MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_NO_LOGIN);
        PublishStatusCommand publishStatusCommand = new PublishStatusCommand(mediaPublishStatusInfo, mediaInfo.isSwitching());
        publishStatusCommand.errorDescribe = description;
        EventBus.getDefault().post(publishStatusCommand);
    }

    /**
     * First the matching entry is marked, then completion is checked. An unmatched stream changes
     * nothing but still triggers the check, and an empty list counts as complete. Example: entries
     * for audio and video of stream 7; audio SUCCESS leaves video SWITCH_ING, so only "not all
     * change" is logged. A later video FAIL completes the set, posting both entries and clearing
     * the switching flag and the list.
     */
    private void checkSwitchStatus(long streamid, Enum.StreamTypeEnum type, Enum.SwitchResultEnum status) {

        // Only the first entry matching stream name and type is updated, because of the break.
        for (ChangeData changeData : changeDataList) {
            if (changeData.getStreamName() == streamid && changeData.getStreamTypeEnum() == type) {
                changeData.setSwitchResultEnum(status);
                break;
            }
        }

        boolean allRecieved = true;
        for (ChangeData changeData : changeDataList) {
            if (changeData.getSwitchResultEnum().equals(Enum.SwitchResultEnum.SWITCH_ING)) {
                allRecieved = false;
                break;
            }
        }

        if (allRecieved) {
            Log.l(TAG, "changedata is all change");
            // A copy is posted because changeDataList is cleared right after the post.
            List<ChangeData> backdata = new ArrayList<>();
            backdata.addAll(changeDataList);
            SwitchData switchData = new SwitchData(backdata, mediaInfo.getCurrentMediaTypeEnum(), Enum.SwitchMediaEnum.SWITCH_MEDIA_FINISH);
            // isSwitching() is read before setSwitching(false), so the finish command is still
            // tagged as switching.
            SwitchSDKCommand switchSDKCommand = new SwitchSDKCommand(switchData, mediaInfo.isSwitching());
            EventBus.getDefault().post(switchSDKCommand);

            mediaInfo.setSwitching(false);
            changeDataList.clear();
        } else {
            Log.l(TAG, "changedata is not all change");
        }
    }

    /**
     * Returns null for any join state other than JOIN_SUCCESS, so callers must handle null.
     */
    public ExtendInfo getExtendInfo() {
        if (mediaInfo.getJoinGroupStateEnum() == Enum.JoinGroupStateEnum.JOIN_SUCCESS) {
            return mediaInfo.getExtendInfo();
        } else {
            return null;
        }
    }

    /**
     * Enables or disables video on the Agora manager; other media types are a no-op.
     */
    public void enableVideo(boolean enable) {
        Log.l(TAG, "enable video , enable : " + enable);
        switch (mediaInfo.getCurrentMediaTypeEnum()) {
            case MEDIA_TYPE_AGORA:
                agoraSDKManager.enableVideo(enable);
                break;
            default:
                break;
        }
    }

    /**
     * As an inner class it reads LiveManager's fields directly. The no-argument Handler
     * constructor binds it to the Looper of the thread that called init, so messages are handled
     * on that thread.
     */
    class StatusHandler extends Handler {
        private final WeakReference<Context> app;

        public StatusHandler(Context context) {
            app = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // After deInit has nulled the field, queued messages stop here.
            if (statusHandler == null) {
                return;
            }

            // msg.obj is wrapped as is; this command is posted only for the four volume and
            // quality types, each after its type is set.
            SimpleCommand simpleCommand = new SimpleCommand(msg.obj, mediaInfo.isSwitching());
            // msg.what must be a MessageTypeEnum ordinal; a value outside values() throws
            // ArrayIndexOutOfBoundsException.
            Enum.MessageTypeEnum messageType = Enum.MessageTypeEnum.values()[msg.what];
            switch (messageType) {
                case PUBLISH_STATUS:
                    handlePublishStatusMessage(msg);
                    break;
                case SUBSCRIBE_STATUS:
                    handleSubscribeStatusMessage(msg);
                    break;
                case AUDIO_SUBSCRIBE_VOLUME:
                    simpleCommand.setCommandType(Enum.MessageTypeEnum.AUDIO_SUBSCRIBE_VOLUME);
                    EventBus.getDefault().post(simpleCommand);
                    break;
                case AUDIO_PUBLISH_VOLUME:
                    simpleCommand.setCommandType(Enum.MessageTypeEnum.AUDIO_PUBLISH_VOLUME);
                    EventBus.getDefault().post(simpleCommand);
                    break;
                case PUBLISH_QUALITY:
                    simpleCommand.setCommandType(Enum.MessageTypeEnum.PUBLISH_QUALITY);
                    EventBus.getDefault().post(simpleCommand);
                    break;
                case PLAY_QUALITY:
                    simpleCommand.setCommandType(Enum.MessageTypeEnum.PLAY_QUALITY);
                    EventBus.getDefault().post(simpleCommand);
                    break;
                default:
                    Log.i(TAG, "message type is wrong ");
                    break;
            }

        }

        /**
         * msg.obj must be a MediaSubscribeStatusInfo. A missing uid or stream name is filled from
         * the stream list. The status is then reposted only for the current media type, and switch
         * or cleanup bookkeeping follows.
         */
        private void handleSubscribeStatusMessage(Message message) {
            MediaSubscribeStatusInfo mediaSubscribeStatusInfo = (MediaSubscribeStatusInfo) message.obj;

            // arg1 must be a MediaTypeEnum ordinal, or this lookup throws.
            Log.i(TAG, "handleSubscribeStatusMessage from : " + Enum.MediaTypeEnum.values()[message.arg1]);
            Log.i(TAG, "handleSubscribeStatusMessage mediaSubscribeStatusInfo : " + mediaSubscribeStatusInfo.toString());
            Log.i(TAG, "handleSubscribeStatusMessage switch : " + mediaInfo.isSwitching() + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum());

            // A uid of 0 is treated as missing. The loop does not break, so if several entries
            // share the stream name, the last one's uid wins.
            if (mediaSubscribeStatusInfo.getUid() == 0l) {
                for (StreamList streamList : mediaInfo.getStreamListList()) {
                    if (streamList.getStreamName() == mediaSubscribeStatusInfo.getStreamName()) {
                        mediaSubscribeStatusInfo.setUid(streamList.getUid());
                    }
                }
            }

            // Runs after the uid fill, so a status that had only a stream name already has a uid;
            // a stream name of 0 is looked up from the uid, with the last match winning.
            if (mediaSubscribeStatusInfo.getStreamName() == 0) {
                for (StreamList streamList : mediaInfo.getStreamListList()) {
                    if (streamList.getUid() == mediaSubscribeStatusInfo.getUid()) {
                        mediaSubscribeStatusInfo.setStreamName(streamList.getStreamName());
                    }
                }
            }

            // Statuses whose media type differs from the current one are not reposted, but they
            // still take part in the switch bookkeeping below.
            if (mediaSubscribeStatusInfo.getMediaTypeEnum() == mediaInfo.getCurrentMediaTypeEnum()) {
                SimpleCommand simpleCommand = new SimpleCommand(Enum.MessageTypeEnum.SUBSCRIBE_STATUS, mediaSubscribeStatusInfo, mediaInfo.isSwitching());
                EventBus.getDefault().post(simpleCommand);
            }

            // During a switch, FAILED or ERROR removes the subscribe entry and counts as
            // SWITCH_FAIL, and SUCCESS counts as SWITCH_SUCCESS. Any other status, or a stream
            // type that is neither AUDIO nor VIDEO, keeps the defaults and is not reported.
            if (mediaInfo.isSwitching()) {
                Enum.StreamTypeEnum streamTypeEnum = Enum.StreamTypeEnum.UNKNOWN;
                Enum.SwitchResultEnum status = Enum.SwitchResultEnum.SWITCH_ING;
                if (mediaSubscribeStatusInfo.getMediaSubscribeStatusEnum() == Enum.MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_FAILED || mediaSubscribeStatusInfo.getMediaSubscribeStatusEnum() == Enum.MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_ERROR) {
                    status = Enum.SwitchResultEnum.SWITCH_FAIL;
                    if (mediaSubscribeStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.AUDIO) {
                        streamTypeEnum = Enum.StreamTypeEnum.AUDIO;
                        mediaInfo.removeAudio(mediaSubscribeStatusInfo.getUid());
                    } else if (mediaSubscribeStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.VIDEO) {
                        streamTypeEnum = Enum.StreamTypeEnum.VIDEO;
                        mediaInfo.removeVideo(mediaSubscribeStatusInfo.getUid());
                    }
                } else if (mediaSubscribeStatusInfo.getMediaSubscribeStatusEnum() == Enum.MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_SUCCESS) {
                    status = Enum.SwitchResultEnum.SWITCH_SUCCESS;
                    if (mediaSubscribeStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.AUDIO) {
                        streamTypeEnum = Enum.StreamTypeEnum.AUDIO;
                    } else if (mediaSubscribeStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.VIDEO) {
                        streamTypeEnum = Enum.StreamTypeEnum.VIDEO;
                    }
                }

                Log.i(TAG, "handleSubscribeStatusMessage type : " + streamTypeEnum + ",status : " + status);
                // Only a known stream type with a final result reaches checkSwitchStatus.
                if (streamTypeEnum != Enum.StreamTypeEnum.UNKNOWN && status != Enum.SwitchResultEnum.SWITCH_ING) {
                    checkSwitchStatus(mediaSubscribeStatusInfo.getStreamName(), streamTypeEnum, status);
                }
            } else {
                // Outside a switch only FAILED removes the entry; ERROR leaves it in place. Any
                // type other than AUDIO is removed as video.
                if (mediaSubscribeStatusInfo.getMediaSubscribeStatusEnum() == Enum.MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_FAILED) {
                    if (mediaSubscribeStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.AUDIO) {
                        mediaInfo.removeAudio(mediaSubscribeStatusInfo.getUid());
                    } else {
                        mediaInfo.removeVideo(mediaSubscribeStatusInfo.getUid());
                    }
                }
            }
        }

        /**
         * Unlike subscribe statuses, every publish status is reposted first, whatever its media
         * type. The switch bookkeeping and AV-status recording come after that post.
         */
        private void handlePublishStatusMessage(Message message) {
            Enum.StreamTypeEnum streamTypeEnum = Enum.StreamTypeEnum.UNKNOWN;
            Enum.SwitchResultEnum status = Enum.SwitchResultEnum.SWITCH_ING;
            MediaPublishStatusInfo mediaPublishStatusInfo = (MediaPublishStatusInfo) message.obj;

            // arg1 is logged as a raw int here, not mapped to MediaTypeEnum.
            Log.i(TAG, "handlePublishStatusMessage from : " + message.arg1);
            Log.i(TAG, "handlePublishStatusMessage mediaPublishStatusInfo : " + mediaPublishStatusInfo.toString());
            Log.i(TAG, "handlePublishStatusMessage switch : " + mediaInfo.isSwitching() + ",mediaType : " + mediaInfo.getCurrentMediaTypeEnum());
            // The command is tagged with the switching flag as it stands before any bookkeeping
            // below.
            PublishStatusCommand publishStatusCommand = new PublishStatusCommand(mediaPublishStatusInfo, mediaInfo.isSwitching());
            EventBus.getDefault().post(publishStatusCommand);

            if (mediaInfo.isSwitching()) {
                // FAILED or ERROR counts as SWITCH_FAIL for a known stream type and records no AV
                // status.
                if (mediaPublishStatusInfo.getMediaPublishStatusEnum() == Enum.MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_FAILED || mediaPublishStatusInfo.getMediaPublishStatusEnum() == Enum.MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_ERROR) {
                    status = Enum.SwitchResultEnum.SWITCH_FAIL;
                    if (mediaPublishStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.AUDIO) {
                        streamTypeEnum = Enum.StreamTypeEnum.AUDIO;
                    } else if (mediaPublishStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.VIDEO) {
                        streamTypeEnum = Enum.StreamTypeEnum.VIDEO;
                    }
                } else if (mediaPublishStatusInfo.getMediaPublishStatusEnum() == Enum.MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_SUCCESS) {
                    status = Enum.SwitchResultEnum.SWITCH_SUCCESS;
                    if (mediaPublishStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.AUDIO) {
                        streamTypeEnum = Enum.StreamTypeEnum.AUDIO;
                        // Successful publishes record AV_STATUS_A for audio and AV_STATUS_V for
                        // video. The non-switching branch below does the same, except any
                        // non-AUDIO type records AV_STATUS_V.
                        mediaInfo.getPublishInfo().setPublishWithOld(Constants.AVStatus.AV_STATUS_A);
                    } else if (mediaPublishStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.VIDEO) {
                        streamTypeEnum = Enum.StreamTypeEnum.VIDEO;
                        mediaInfo.getPublishInfo().setPublishWithOld(Constants.AVStatus.AV_STATUS_V);
                    }
                }
                Log.i(TAG, "handlePublishStatusMessage type : " + streamTypeEnum + ",status : " + status);
                // Other statuses, or an unknown stream type, leave the defaults in place and do
                // not reach checkSwitchStatus.
                if (streamTypeEnum != Enum.StreamTypeEnum.UNKNOWN && status != Enum.SwitchResultEnum.SWITCH_ING) {
                    checkSwitchStatus(mediaPublishStatusInfo.getStreamName(), streamTypeEnum, status);
                }
            } else {
                // Outside a switch, only SUCCESS changes state; failures are only reposted.
                if (mediaPublishStatusInfo.getMediaPublishStatusEnum() == Enum.MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_SUCCESS) {
                    if (mediaPublishStatusInfo.getStreamTypeEnum() == Enum.StreamTypeEnum.AUDIO) {
                        mediaInfo.getPublishInfo().setPublishWithOld(Constants.AVStatus.AV_STATUS_A);
                    } else {
                        mediaInfo.getPublishInfo().setPublishWithOld(Constants.AVStatus.AV_STATUS_V);
                    }
                }
            }
        }
    }
}
