/*
 * Keeps the media session's shared state in one process-wide instance: app and user ids, channel,
 * publish status, per-peer audio and video subscriptions, the stream list, the active SDK type and
 * the join-group state. Subscriptions are looked up against the stream list, which supplies each
 * peer's stream name, and are cached in two maps keyed by peer uid. After deInit, init must run
 * again before use, since deInit nulls the collections and the publish info. Setting the
 * join-group state to anything but JOIN_SUCCESS broadcasts a JoinGroupStatusCommand on the
 * EventBus carrying the current switching flag.
 */
package com.edu.edumediasdk;

import com.yy.android.tutor.common.utils.EventBus;
import android.widget.FrameLayout;

import com.edu.edumediasdk.Command.JoinGroupStatusCommand;
import com.edu.edumediasdk.Media.PublishInfo;
import com.edu.edumediasdk.Media.SubscribeInfo;
import com.edu.edumediasdk.Stream.StreamList;
import com.edu.edumediasdk.Utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MediaInfo {
    private static final String TAG = "Edu:MediaInfo";
    private int appId;
    private long userId;
    private long channelId;
    private long sid;
    private ExtendInfo extendInfo;
    private int version; // 版本号
    private int heartbeatInterval;
    /**
     * Keyed by peer uid; entries are created lazily by the WithStreamList lookups or replaced by
     * the add methods.
     */
    private Map<Long, SubscribeInfo> audioSubscribeInfoMap;
    private Map<Long, SubscribeInfo> videoSubscribeInfoMap;
    private final HashSet<Long> renderUidSet = new HashSet<>(); // uids whose frames the app draws itself
    private PublishInfo publishInfo;
    /**
     * Per-uid stream descriptors; the WithStreamList lookups take a peer's stream name from the
     * first entry whose uid matches.
     */
    private List<StreamList> streamListList;
    private List<Long> onLineUidList;
    private Enum.MediaTypeEnum currentMediaTypeEnum;
    /**
     * Read into each JoinGroupStatusCommand that setJoinGroupStateEnum posts.
     */
    private boolean switching;
    private Enum.JoinGroupStateEnum joinGroupStateEnum;
    private static MediaInfo sInstance;


    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls cannot build two.
     * The constructor stays public, so other instances can exist apart from this one.
     */
    public static synchronized MediaInfo getInstance() {
        if (sInstance == null) {
            sInstance = new MediaInfo();
        }
        return sInstance;
    }

    /**
     * Starts with empty collections, YY as the current SDK, not switching and UN_JOIN, so the
     * getters work before init.
     */
    public MediaInfo() {
        audioSubscribeInfoMap = new HashMap<>();
        videoSubscribeInfoMap = new HashMap<>();
        publishInfo = new PublishInfo();
        streamListList = new ArrayList<>();
        onLineUidList = new ArrayList<>();
        currentMediaTypeEnum = Enum.MediaTypeEnum.MEDIA_TYPE_YY;
        switching = false;
        joinGroupStateEnum = Enum.JoinGroupStateEnum.UN_JOIN;
    }

    /**
     * Replaces the subscription maps, publish info, stream list and online list with fresh empty
     * ones, and resets the join state to UN_JOIN without posting an event. channelId, sid,
     * extendInfo, the SDK type, switching and renderUidSet are left as they were.
     */
    public void init(int appId, long userId, int version) {
        Log.l(TAG, "Media info init ing");
        this.joinGroupStateEnum = Enum.JoinGroupStateEnum.UN_JOIN;
        this.appId = appId;
        this.userId = userId;
        this.version = version;
        this.audioSubscribeInfoMap = new HashMap<>();
        this.videoSubscribeInfoMap = new HashMap<>();
        this.publishInfo = new PublishInfo();
        this.streamListList = new ArrayList<>();
        this.onLineUidList = new ArrayList<>();
        Log.l(TAG, "Media info init success");
    }

    /**
     * Clears and then nulls the subscription maps, stream list and online list, and nulls the
     * publish info, so any method that reads them throws a NullPointerException until init runs
     * again. version, channelId, sid and renderUidSet are kept.
     */
    public void deInit() {
        Log.l(TAG, "Media info deinit ing");
        this.audioSubscribeInfoMap.clear();
        this.videoSubscribeInfoMap.clear();
        this.streamListList.clear();
        this.onLineUidList.clear();
        this.publishInfo = null;
        this.audioSubscribeInfoMap = null;
        this.videoSubscribeInfoMap = null;
        this.streamListList = null;
        this.onLineUidList = null;
        this.appId = 0;
        this.userId = 0;
        this.joinGroupStateEnum = Enum.JoinGroupStateEnum.UN_JOIN;
        Log.l(TAG, "Media info de init success");

    }

    /**
     * Drops audio from the publish status: AV (3) becomes V (2), A (1) becomes NONE (0), and V or
     * NONE is left unchanged. Logs the status before and after.
     */
    public void cancelAVStatusA() {
        Log.l(TAG, "cancelAVStatusA , now publish is " + Constants.AVStatus.toString(publishInfo.getPublish()));
        if (publishInfo.getPublish() == Constants.AVStatus.AV_STATUS_AV) {
            publishInfo.setPublish(Constants.AVStatus.AV_STATUS_V);
        } else if (publishInfo.getPublish() == Constants.AVStatus.AV_STATUS_A) {
            publishInfo.setPublish(Constants.AVStatus.AV_STATUS_NONE);
        }
        Log.l(TAG, "cancelAVStatusA , now publish is " + Constants.AVStatus.toString(publishInfo.getPublish()));

    }

    /**
     * Mirror of cancelAVStatusA for video: AV (3) becomes A (1), V (2) becomes NONE (0), and A or
     * NONE stays.
     */
    public void cancelAVStatusV() {
        Log.l(TAG, "cancelAVStatusV , now publish is " + Constants.AVStatus.toString(publishInfo.getPublish()));
        if (publishInfo.getPublish() == Constants.AVStatus.AV_STATUS_AV) {
            publishInfo.setPublish(Constants.AVStatus.AV_STATUS_A);
        } else if (publishInfo.getPublish() == Constants.AVStatus.AV_STATUS_V) {
            publishInfo.setPublish(Constants.AVStatus.AV_STATUS_NONE);
        }

        Log.l(TAG, "cancelAVStatusV , now publish is " + Constants.AVStatus.toString(publishInfo.getPublish()));
    }

    /**
     * Returns the live final set rather than a copy, so changes made by callers act on the shared
     * state; neither init nor deInit clears it.
     */
    public HashSet<Long> getRenderUidSet() {
        return renderUidSet;
    }

    public Map<Long, SubscribeInfo> getVideoMap() {
        return videoSubscribeInfoMap;
    }

    public PublishInfo getPublishInfo() {
        return publishInfo;
    }

    public void removeAudio(long uid) {
        Log.l(TAG, "removeAudio , uid : " + uid);
        audioSubscribeInfoMap.remove(uid);
    }

    public void removeVideo(long uid) {
        Log.l(TAG, "removeVideo , uid : " + uid);
        videoSubscribeInfoMap.remove(uid);
    }

    public SubscribeInfo getAudioSubscribeInfo(long uid) {
        return audioSubscribeInfoMap.get(uid);
    }

    /**
     * Scans the stream list for the first entry with this uid. If one is found, it reuses or
     * creates the map entry and refreshes that entry's peer uid and stream name from the stream
     * list. Returns null and leaves the map alone when the uid is not in the stream list, e.g. uid
     * 7 with a list holding only uids 3 and 5.
     */
    public SubscribeInfo getAudioSubscribeInfoWithStreamList(long uid) {
        SubscribeInfo subscribeInfo = null;
        for (StreamList streamList : streamListList) {
            if (streamList.getUid() == uid) {
                if (audioSubscribeInfoMap.containsKey(uid)) {
                    subscribeInfo = audioSubscribeInfoMap.get(uid);
                } else {
                    subscribeInfo = new SubscribeInfo();
                    audioSubscribeInfoMap.put(uid, subscribeInfo);
                }
                subscribeInfo.setPeerUid(uid);
                subscribeInfo.setStreamName(streamList.getStreamName());
                break;
            }
        }
        return subscribeInfo;
    }

    /**
     * Stores the info under its own peer uid, replacing any earlier entry for that uid.
     */
    public void addAudioSubscribeInfo(SubscribeInfo subscribeInfo) {
        if (audioSubscribeInfoMap.containsKey(subscribeInfo.getPeerUid())) {
            audioSubscribeInfoMap.remove(subscribeInfo.getPeerUid());
        }
        audioSubscribeInfoMap.put(subscribeInfo.getPeerUid(), subscribeInfo);
    }

    public SubscribeInfo getVideoSubscribeInfo(long uid) {
        return videoSubscribeInfoMap.get(uid);
    }

    /**
     * Same lookup as the audio variant, but it also binds the given FrameLayout on every hit, so a
     * later call with another layout rebinds the cached entry.
     */
    public SubscribeInfo getVideoSubscribeInfoWithStreamList(FrameLayout frameLayout, long uid) {
        SubscribeInfo subscribeInfo = null;
        for (StreamList streamList : streamListList) {
            if (streamList.getUid() == uid) {
                if (videoSubscribeInfoMap.containsKey(uid)) {
                    subscribeInfo = videoSubscribeInfoMap.get(uid);
                } else {
                    subscribeInfo = new SubscribeInfo();
                    videoSubscribeInfoMap.put(uid, subscribeInfo);
                }
                subscribeInfo.setPeerUid(uid);
                subscribeInfo.setFrameLayout(frameLayout);
                subscribeInfo.setStreamName(streamList.getStreamName());
                break;
            }
        }
        return subscribeInfo;
    }

    public void addVideoSubscribeInfo(SubscribeInfo subscribeInfo) {
        if (videoSubscribeInfoMap.containsKey(subscribeInfo.getPeerUid())) {
            videoSubscribeInfoMap.remove(subscribeInfo.getPeerUid());
        }
        videoSubscribeInfoMap.put(subscribeInfo.getPeerUid(), subscribeInfo);
    }


    /**
     * Copies the map's values into a new list, so callers can change the list without touching the
     * map; the order follows HashMap iteration, not insertion.
     */
    public List<SubscribeInfo> getAudioSubscribeInfoList() {
        List<SubscribeInfo> result = new ArrayList<>();
        for (Map.Entry<Long, SubscribeInfo> entry : audioSubscribeInfoMap.entrySet()) {
            result.add(entry.getValue());
        }
        Log.l(TAG, "getAudioSubscribeInfoList , size is " + result.size());
        return result;
    }

    public List<SubscribeInfo> getVideoSubscribeInfoList() {
        List<SubscribeInfo> result = new ArrayList<>();
        for (Map.Entry<Long, SubscribeInfo> entry : videoSubscribeInfoMap.entrySet()) {
            result.add(entry.getValue());
        }
        Log.l(TAG, "getVideoSubscribeInfoList , size is " + result.size());
        return result;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up in the WithStreamList
     * lookups.
     */
    public void setStreamListList(List<StreamList> streamListList) {
        this.streamListList = streamListList;
    }

    public List<StreamList> getStreamListList() {
        return this.streamListList;
    }


    public void setOnLineUidList(List<Long> onLineUidList) {
        this.onLineUidList = onLineUidList;
    }

    public Enum.MediaTypeEnum getCurrentMediaTypeEnum() {
        return currentMediaTypeEnum;
    }

    public void setCurrentMediaTypeEnum(Enum.MediaTypeEnum currentMediaTypeEnum) {
        this.currentMediaTypeEnum = currentMediaTypeEnum;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
        Log.l(TAG, "heartbeatInterval is " + heartbeatInterval);
    }

    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean switching) {
        Log.l(TAG, "setSwitching , from : " + this.switching + ",to : " + switching);
        this.switching = switching;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getAppId() {
        return appId;
    }

    public long getUserId() {
        return userId;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setExtendInfo(ExtendInfo extendInfo) {
        this.extendInfo = extendInfo;
    }

    public Enum.JoinGroupStateEnum getJoinGroupStateEnum() {
        return joinGroupStateEnum;
    }

    /**
     * Logs the transition and stores the state. For every state except JOIN_SUCCESS it then posts
     * a JoinGroupStatusCommand with the current switching flag, so call setSwitching first if the
     * event must carry the new value.
     */
    public void setJoinGroupStateEnum(Enum.JoinGroupStateEnum joinGroupStateEnum) {
        Log.l(TAG, "setJoinGroupStateEnum , from : " + this.joinGroupStateEnum + ",to : " + joinGroupStateEnum);
        this.joinGroupStateEnum = joinGroupStateEnum;
        if (this.joinGroupStateEnum != Enum.JoinGroupStateEnum.JOIN_SUCCESS) {
            JoinGroupStatusCommand joinGroupStatusCommand = new JoinGroupStatusCommand(this.joinGroupStateEnum, this.isSwitching());
            EventBus.getDefault().post(joinGroupStatusCommand);
        }
    }

    /**
     * Marks the join as JOIN_FAILED rather than JOIN_TIMEOUT, and unlike setJoinGroupStateEnum it
     * posts no event.
     */
    public void setJoinGroupStateEnumTimeout() {
        Log.l(TAG, "setJoinGroupStateEnumTimeout , from : " + this.joinGroupStateEnum + ",to : " + this.joinGroupStateEnum);
        this.joinGroupStateEnum = Enum.JoinGroupStateEnum.JOIN_FAILED;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
