// Stand-in for the media engine's request builders (com.duowan.mobile.mediaproxy.MediaInvoke of the
// YY media SDK, which no registry serves). Each builder gives the request ChannelSession hands to
// the engine's native HandleInvokeEvent; the engine's library is not on this host, so a request
// carries only its type (numbered by this stand-in). Only what ChannelSession calls.
package com.duowan.mobile.mediaproxy;

import java.util.ArrayList;
import java.util.Map;

public final class MediaInvoke {
    /** A request to the engine: its type and its marshalled arguments. */
    public static class MediaInvokeEvent {
        public final int evtType;
        public byte[] data;

        MediaInvokeEvent(int evtType) {
            this.evtType = evtType;
        }
    }

    /** A stream's channel metadata (setChannelMetaData). */
    public static class ChannelMetaData {
    }

    /** A view's render report (onVideoRenderNotify). */
    public static class VideoRenderNotify {
    }

    public static MediaInvokeEvent createInfo(int maxChannels) {
        return new MediaInvokeEvent(1);
    }

    public static MediaInvokeEvent releaseInfo() {
        return new MediaInvokeEvent(2);
    }

    public static MediaInvokeEvent joinInfo(boolean join, long uid, long topSid, long subSid) {
        return new MediaInvokeEvent(3);
    }

    public static MediaInvokeEvent prepareInfo(long uid, long topSid, long subSid, int wanIp, int wanIpType, byte[] cookie, int networkType, long imsi) {
        return new MediaInvokeEvent(4);
    }

    public static MediaInvokeEvent unPrepareInfo() {
        return new MediaInvokeEvent(5);
    }

    public static MediaInvokeEvent changeSubChannelInfo(long subSid, long topSid) {
        return new MediaInvokeEvent(6);
    }

    public static MediaInvokeEvent switchChannelVoiceInfo(boolean open) {
        return new MediaInvokeEvent(7);
    }

    public static MediaInvokeEvent diagnoseAudioIssueInfo(int type) {
        return new MediaInvokeEvent(8);
    }

    public static MediaInvokeEvent isChannelVoiceEnabledInfo() {
        return new MediaInvokeEvent(9);
    }

    public static MediaInvokeEvent openMicInfo() {
        return new MediaInvokeEvent(10);
    }

    public static MediaInvokeEvent closeMicphoneInfo() {
        return new MediaInvokeEvent(11);
    }

    public static MediaInvokeEvent isMicphoneOpenedInfo() {
        return new MediaInvokeEvent(12);
    }

    public static MediaInvokeEvent signal2MediaInfo(int cmd, byte[] data) {
        return new MediaInvokeEvent(13);
    }

    public static MediaInvokeEvent onProtoLinkConnectedInfo(int lanIp) {
        return new MediaInvokeEvent(14);
    }

    public static MediaInvokeEvent onServiceLinkConnectedInfo() {
        return new MediaInvokeEvent(15);
    }

    public static MediaInvokeEvent addVideoViewInfo(long view) {
        return new MediaInvokeEvent(16);
    }

    public static MediaInvokeEvent removeVideoViewInfo(long view) {
        return new MediaInvokeEvent(17);
    }

    public static MediaInvokeEvent addRenderFrameBufferInfo(long buffer) {
        return new MediaInvokeEvent(18);
    }

    public static MediaInvokeEvent removeRenderFrameBufferInfo(long buffer) {
        return new MediaInvokeEvent(19);
    }

    public static MediaInvokeEvent setConfigsInfo(int reason, Map<Integer, Integer> configs) {
        return new MediaInvokeEvent(20);
    }

    public static MediaInvokeEvent getConfigInfo(int config, int def) {
        return new MediaInvokeEvent(21);
    }

    public static MediaInvokeEvent getRunningData(int key) {
        return new MediaInvokeEvent(22);
    }

    public static MediaInvokeEvent onNetworkStateChangeInfo(int netType) {
        return new MediaInvokeEvent(23);
    }

    public static MediaInvokeEvent onServiceTypeInfo(int type) {
        return new MediaInvokeEvent(24);
    }

    public static MediaInvokeEvent notifyPlayStatusInfo(long subCid, long sid, int playType) {
        return new MediaInvokeEvent(25);
    }

    public static MediaInvokeEvent updateLbsWanIpInfo(int wanIp, int isp) {
        return new MediaInvokeEvent(26);
    }

    public static MediaInvokeEvent updateWifiInfo(int rssi) {
        return new MediaInvokeEvent(27);
    }

    public static MediaInvokeEvent openVideoStreamInfo(long topCid, long subCid) {
        return new MediaInvokeEvent(28);
    }

    public static MediaInvokeEvent closeVideoStreamInfo(long topCid, long subCid) {
        return new MediaInvokeEvent(29);
    }

    public static MediaInvokeEvent changeCodeRateInfo(int mode, int viewport) {
        return new MediaInvokeEvent(30);
    }

    public static MediaInvokeEvent notifyRtmpStreamInfo(int streamType, boolean enable, Map<String, String> addr) {
        return new MediaInvokeEvent(31);
    }

    public static MediaInvokeEvent startRtmpPublishInfo(int streamType, byte[] url, byte[] name) {
        return new MediaInvokeEvent(32);
    }

    public static MediaInvokeEvent SetExtraMetaData(Map<Byte, Integer> metaData) {
        return new MediaInvokeEvent(33);
    }

    public static MediaInvokeEvent switchChannelVoiceByUidInfo(long uid, boolean open) {
        return new MediaInvokeEvent(34);
    }

    public static MediaInvokeEvent setExtraAnchorBroadcastData(Map<Integer, Integer> intMap, Map<Integer, String> strMap) {
        return new MediaInvokeEvent(35);
    }

    public static MediaInvokeEvent viewPlayEvent(long sid, long subSid, int major, long minor) {
        return new MediaInvokeEvent(36);
    }

    public static MediaInvokeEvent videoRenderEvent(ArrayList<VideoRenderNotify> renders) {
        return new MediaInvokeEvent(37);
    }

    public static MediaInvokeEvent coefficientOfVariationOfRenderIntervalEvent(long sid, long subSid, long uid, double rate) {
        return new MediaInvokeEvent(38);
    }

    public static MediaInvokeEvent startVideoRecordInfo(int port, byte[] path, int width, long[] uids) {
        return new MediaInvokeEvent(39);
    }

    public static MediaInvokeEvent stopVideoRecordInfo(int port) {
        return new MediaInvokeEvent(40);
    }

    public static MediaInvokeEvent setVideoWaterMarkInfo(byte[] png, int x, int y, int width, int height, int origin) {
        return new MediaInvokeEvent(41);
    }

    public static MediaInvokeEvent videoLiveOpenInfo(int profile, long flags) {
        return new MediaInvokeEvent(42);
    }

    public static MediaInvokeEvent videoLiveOpenCustomInfo(long flags, int width, int height, int fps, int bitrate, int lowBitrate, int veryLowBitrate, int mode) {
        return new MediaInvokeEvent(43);
    }

    public static MediaInvokeEvent videoLiveCloseInfo() {
        return new MediaInvokeEvent(44);
    }

    public static MediaInvokeEvent videoLiveStartInfo(int type) {
        return new MediaInvokeEvent(45);
    }

    public static MediaInvokeEvent videoLiveStopInfo(int type) {
        return new MediaInvokeEvent(46);
    }

    public static MediaInvokeEvent setFlvParam(int i, long l, int j, int k, byte[] url, int ii, int jj) {
        return new MediaInvokeEvent(47);
    }

    public static MediaInvokeEvent changeVideoBroadCastGroup(int mode, long uid) {
        return new MediaInvokeEvent(48);
    }

    public static MediaInvokeEvent setChannelMetaData(int appId, Map<Long, ChannelMetaData> metaData) {
        return new MediaInvokeEvent(49);
    }

    public static MediaInvokeEvent switchCameraInfo(boolean front) {
        return new MediaInvokeEvent(50);
    }

    public static MediaInvokeEvent startEncodedVideoLive(int type, int width, int height, int fps, int bitrate, int lowBitrate, int veryLowBitrate) {
        return new MediaInvokeEvent(51);
    }

    public static MediaInvokeEvent stopEncodedVideoLive(int profile) {
        return new MediaInvokeEvent(52);
    }

    public static MediaInvokeEvent startEncodedAudioLive(int profile, int channels) {
        return new MediaInvokeEvent(53);
    }

    public static MediaInvokeEvent stopEncodedAudioLive() {
        return new MediaInvokeEvent(54);
    }

    public static MediaInvokeEvent pushEncodedAudioData(int codecType, int channel, byte[] data) {
        return new MediaInvokeEvent(55);
    }

    public static MediaInvokeEvent pushPcmAudioData(int profile, int length, byte[] data, int channels) {
        return new MediaInvokeEvent(56);
    }

    public static MediaInvokeEvent PushOuterAudioData(byte[] data, int length, int profile, int channels) {
        return new MediaInvokeEvent(57);
    }

    public static MediaInvokeEvent getActuallyBitrate() {
        return new MediaInvokeEvent(58);
    }

    public static MediaInvokeEvent getActuallyFps() {
        return new MediaInvokeEvent(59);
    }

    public static MediaInvokeEvent pushBitrate(int bitrate) {
        return new MediaInvokeEvent(60);
    }

    public static MediaInvokeEvent media2SignalPingRes(int fromIp, long videoUid, long audioUid, long reserved1, long reserved2, int audioIp, int audioPort, int videoIp, int videoPort, boolean directAudio, boolean directVideo) {
        return new MediaInvokeEvent(61);
    }

    public static MediaInvokeEvent signalSvcDataInfo(byte[] data) {
        return new MediaInvokeEvent(62);
    }

    public static MediaInvokeEvent audioDiagnoseInfo(int seq) {
        return new MediaInvokeEvent(63);
    }
}
