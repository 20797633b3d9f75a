/*
 * Turns numbered media-engine callbacks into dispatcher messages. onMediaEvent picks a
 * MessageTypes decoder by event id, runs unmarshall on the raw bytes, usually logs the decoded
 * object, and then hands an event or params object to the dispatcher's sendMessage with a numeric
 * message code. onPlayFinished does the same without any payload. Several ids also send data back
 * out through the dispatcher's protocol manager, as session state reports, login-channel tunnel or
 * ping requests, or a session broadcast. The dispatcher passed to the constructor is the only
 * state, and a null dispatcher reduces every callback to a log line.
 */
package com.media.callback;

import com.duowan.mobile.utils.YLog;
import com.yyproto.outlet.LoginRequest;
import com.yyproto.outlet.SessRequest;

import java.util.Map;

public class MediaEventHandler
{
    /**
     * Receives every decoded event and is also the route to the protocol manager. It is set once
     * in the constructor and null-checked at the top of each callback, before any decoding
     * happens.
     */
    private MediaVideoImp dispatcher = null;
    
    /**
     * A null argument is accepted; the handler then writes a bug log line for each callback
     * instead of decoding or posting anything.
     */
    public MediaEventHandler(MediaVideoImp mediaVideoImp)
    {
        dispatcher = mediaVideoImp;
    }

    /**
     * There is no payload to decode, so each call with a dispatcher present posts a fresh
     * PlayFinishedEvent under code 206.
     */
    public void onPlayFinished()
    {
        // With no dispatcher the method logs and returns; nothing is thrown and nothing is posted.
        if (this.dispatcher == null)
            YLog.info(this, "[callBack] bug in func onPlayFinished");
        else
        {
            YLog.info(this, "[callBack] onPlayFinished ");
            dispatcher.sendMessage(206, new PlayFinishedEvent());
        }
    }

    /**
     * The null check comes before the switch, so with no dispatcher the payload is never
     * unmarshalled. Otherwise eventID chooses both the decoder class and the message code, and the
     * bytes go to unmarshall unchanged. Any id without a case reaches default and is only logged.
     * The case labels are not in numeric order, which a switch on int does not need.
     */
    public void onMediaEvent(int eventID, byte[] bytes)
    {
        if (dispatcher == null)
            YLog.info(this, "[callBack] bug in func onMediaEvent %d", new Object[]{Integer.valueOf(eventID)});
        else
            switch (eventID)
            {
                // StreamRate is decoded only so it can be logged; the VideoMetaDataEvent posted
                // under 108 takes none of its fields.
                case 100:
                {
                    MessageTypes.StreamRate rate = new MessageTypes.StreamRate();
                    rate.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoMetaData %s", rate.toString());
                    VideoMetaDataEvent event = new VideoMetaDataEvent();
                    dispatcher.sendMessage(108, event);
                    break;
                }
                // StreamReason is logged under the no-video label, and the NoVideoEvent posted
                // under 109 is empty.
                case 101:
                {
                    MessageTypes.StreamReason reason = new MessageTypes.StreamReason();
                    reason.unmarshall(bytes);
                    YLog.info(this, "[callBack] onNoVideoEvent %s", reason.toString());
                    NoVideoEvent event = new NoVideoEvent();
                    dispatcher.sendMessage(109, event);
                    break;
                }
                // Neither this case nor 103 logs its decoded item, and the posted events carry
                // none of its data. Only the fact that the event arrived reaches the dispatcher.
                case 102:
                {
                    MessageTypes.StreamBitRate item = new MessageTypes.StreamBitRate();
                    item.unmarshall(bytes);
                    VideoStreamEvent event = new VideoStreamEvent();
                    dispatcher.sendMessage(110, event);
                    break;
                }
                case 103:
                {
                    MessageTypes.StreamFrameStats item = new MessageTypes.StreamFrameStats();
                    item.unmarshall(bytes);
                    AudioStreamEvent event = new AudioStreamEvent();
                    dispatcher.sendMessage(111, event);
                    break;
                }
                // The LoginIp payload is logged under the audio link label, and the posted
                // AudioLinkEvent is empty.
                case 104:
                {
                    MessageTypes.LoginIp info = new MessageTypes.LoginIp();
                    info.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioLinkStatus %s", info.toString());
                    AudioLinkEvent event = new AudioLinkEvent();
                    dispatcher.sendMessage(201, event);
                    break;
                }
                // Started and stopped share message code 202 and differ only in the int passed
                // with the uid: 105 sends 1 and 106 sends 2. For example, uid 42 stopping posts
                // (42, 2).
                case 105:
                {
                    MessageTypes.UidNotify notify = new MessageTypes.UidNotify();
                    notify.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioStreamStarted %s", notify.toString());
                    UidIntParams event = new UidIntParams(notify.uid, 1);
                    dispatcher.sendMessage(202, event);
                    break;
                }
                case 106:
                {
                    MessageTypes.UidMessage message = new MessageTypes.UidMessage();
                    message.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioStreamStopped %s", message.toString() );
                    UidIntParams event = new UidIntParams(message.uid, 2);
                    dispatcher.sendMessage(202, event);
                    break;
                }
                // Only uid and volume are carried into the params object, and this case writes no
                // log line.
                case 107:
                {
                    MessageTypes.UidVolume volumeInfo = new MessageTypes.UidVolume();
                    volumeInfo.unmarshall(bytes);
                    SidIntParams event = new SidIntParams(volumeInfo.uid, volumeInfo.volume);
                    dispatcher.sendMessage(204, event);
                    break;
                }
                // LoginInfo is logged as video link status; the posted VideoLinkEvent takes no
                // fields from it.
                case 108:
                {
                    MessageTypes.LoginInfo info = new MessageTypes.LoginInfo();
                    info.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoLinkStatus %s", info.toString());
                    VideoLinkEvent event = new VideoLinkEvent();
                    dispatcher.sendMessage(101, event);
                    break;
                }
                // Cases 109, 110 and 118 all post an empty VideoStreamArrivedEvent under 102. A
                // receiver of 102 therefore cannot tell arrival, closure and start apart; only the
                // log text differs.
                case 109:
                {
                    MessageTypes.PublishMetaDataGroup data = new MessageTypes.PublishMetaDataGroup();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoStreamArrived %s", data.toString());
                    VideoStreamArrivedEvent event = new VideoStreamArrivedEvent();
                    dispatcher.sendMessage(102, event);
                    break;
                }
                case 110:
                {
                    MessageTypes.UserGroupStream data = new MessageTypes.UserGroupStream();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoStreamClosed %s", data.toString());
                    VideoStreamArrivedEvent event = new VideoStreamArrivedEvent();
                    dispatcher.sendMessage(102, event);
                    break;
                }
                case 111:
                {
                    MessageTypes.LossRateRtt data = new MessageTypes.LossRateRtt();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoDLLossRate %s", data.toString());
                    // lossRate arrives scaled by 10000 and is turned into a fraction using double
                    // arithmetic. For example, 250 becomes 250 / 10000.0 = 0.025, which is then
                    // cast to float.
                    float lossRate = (float)(data.lossRate/10000.0);
                    VideoLossEvent event = new VideoLossEvent(data.uid, data.rtt, lossRate);
                    dispatcher.sendMessage(104, event);
                    break;
                }
                case 112:
                {
                    MessageTypes.VideoFlag data = new MessageTypes.VideoFlag();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoLiveNotify %s", data.toString());
                    // The event is posted first, and then the same flag is reported to the
                    // session, with state key 0 holding hasVideo.
                    VideoLiveEvent event = new VideoLiveEvent(data.uid, data.subSid, data.hasVideo);
                    dispatcher.sendMessage(105, event);
                    // SessStateReport
                    long sidBase = dispatcher.getProtoMgr().getSess().getSid();
                    // sidBase is the session's own id, while subSid comes from the notification,
                    // so the report can name a sub-channel other than the session's current one.
                    SessRequest.SessStateReport req = new SessRequest.SessStateReport(sidBase, data.subSid);
                    req.state.put(0, data.hasVideo);
                    dispatcher.getProtoMgr().getSess().sendRequest(req);
                    break;
                }
                case 113:
                {
                    MessageTypes.ModuleMessage msg = new MessageTypes.ModuleMessage();
                    msg.unmarshall(bytes);
                    YLog.info(this, "[callBack] onMediaToSignal %s", msg.toString());
                    // This is read before the module test, although only module 3 uses it.
                    long sessionId = dispatcher.getProtoMgr().getSess().getSid();
                    // module picks both the channel and the tag. Modules 0, 1, 2 and 4 go through
                    // the login tunnel as videoAlloc, mediaAlloc, stats and mobVideoStatics.
                    // Module 3 goes through the session as mediaData, together with sessionId. Any
                    // other module value is logged above and then dropped, with no request sent
                    // and no dispatcher message posted.
                    if (0 == msg.module)
                    {
                        LoginRequest.TransmitDataViaSignalTunel req = new LoginRequest.TransmitDataViaSignalTunel("videoAlloc", true, msg.target, msg.payload);
                        dispatcher.getProtoMgr().getLogin().sendRequest(req);
                    }
                    else if (1 == msg.module)
                    {
                        LoginRequest.TransmitDataViaSignalTunel req = new LoginRequest.TransmitDataViaSignalTunel("mediaAlloc", true, msg.target, msg.payload);
                        dispatcher.getProtoMgr().getLogin().sendRequest(req);
                    }
                    else if (3 == msg.module)
                    {
                        SessRequest.SessTransmitData req = new SessRequest.SessTransmitData(sessionId, "mediaData", true, msg.target, msg.payload);
                        dispatcher.getProtoMgr().getSess().sendRequest(req);
                    }
                    else if (2 == msg.module)
                    {
                        LoginRequest.TransmitDataViaSignalTunel req = new LoginRequest.TransmitDataViaSignalTunel("stats", true, msg.target, msg.payload);
                        dispatcher.getProtoMgr().getLogin().sendRequest(req);
                    }
                    else if (4 == msg.module)
                    {
                        LoginRequest.TransmitDataViaSignalTunel req = new LoginRequest.TransmitDataViaSignalTunel("mobVideoStatics", true, msg.target, msg.payload);
                        dispatcher.getProtoMgr().getLogin().sendRequest(req);
                    }
                    break;
                }
                // The decoded codeRateMap is passed to the event as is, together with the uid.
                case 114:
                {
                    MessageTypes.CodeRateSet data = new MessageTypes.CodeRateSet();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoCodeRateLevels %s", data.toString());
                    VideoRateLevelsEvent event = new VideoRateLevelsEvent(data.uid, data.codeRateMap);
                    dispatcher.sendMessage(106, event);
                    break;
                }
                // result and codeRate travel with the uid into the event posted under 107.
                case 115:
                {
                    MessageTypes.CodeRateResult data = new MessageTypes.CodeRateResult();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoCodeRateChanged %s", data.toString());
                    VideoRateChangedEvent event = new VideoRateChangedEvent(data.uid, data.result, data.codeRate);
                    dispatcher.sendMessage(107, event);
                    break;
                }
                // sid, subSid and state from the payload are all forwarded in a SidSubStateParams
                // under 205.
                case 116:
                {
                    MessageTypes.SidState data = new MessageTypes.SidState();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioState %s", data.toString());
                    SidSubStateParams params = new SidSubStateParams(data.sid, data.subSid, data.state);
                    dispatcher.sendMessage(205, params);
                    break;
                }
                case 117:
                {
                    MessageTypes.State data = new MessageTypes.State();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoRenderStatus %s", data.toString());
                    // Any nonzero render state collapses to 1 and zero stays 0, so a raw state of
                    // 3 posts 1.
                    VideoRenderEvent event = new VideoRenderEvent((data.state!=0?1:0));
                    dispatcher.sendMessage(103, event);
                    break;
                }
                case 118:
                {
                    MessageTypes.GroupStream data = new MessageTypes.GroupStream();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoStreamStarted %s", data.toString());
                    VideoStreamArrivedEvent event = new VideoStreamArrivedEvent();
                    dispatcher.sendMessage(102, event);
                    // Unlike case 112, both ids here come from the session itself rather than the
                    // payload. State key 1 is set to 1 only after the 102 event has been posted.
                    long sid = dispatcher.getProtoMgr().getSess().getSid();
                    long subSid = dispatcher.getProtoMgr().getSess().getSubSid();
                    SessRequest.SessStateReport req = new SessRequest.SessStateReport(sid, subSid);
                    req.state.put(1, 1);
                    dispatcher.getProtoMgr().getSess().sendRequest(req);
                    break;
                }
                // All five decoded fields (uid, appId, currentLevel, suggestLevel and reason) are
                // passed on under 112.
                case 119:
                {
                    MessageTypes.RecvStats data = new MessageTypes.RecvStats();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoCodeRateLevelSuggest %s", data.toString());
                    VideoRateSuggestEvent event = new VideoRateSuggestEvent(data.uid, data.appId, data.currentLevel, data.suggestLevel, data.reason);
                    dispatcher.sendMessage(112, event);
                    break;
                }
                // StreamMessage is decoded and logged only; the ready event posted under 301 is
                // empty.
                case 127:
                {
                    MessageTypes.StreamMessage data = new MessageTypes.StreamMessage();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onMediaSdkReadyEvent %s", data.toString());
                    MediaReadyEvent event = new MediaReadyEvent();
                    dispatcher.sendMessage(301, event);
                    break;
                }
                // Only status is taken from the payload into the event posted under 113.
                case 128:
                {
                    MessageTypes.Status status = new MessageTypes.Status();
                    status.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoPublishStatus %s", status.toString());
                    VideoPublishEvent event = new VideoPublishEvent(status.status);
                    dispatcher.sendMessage(113, event);
                    break;
                }     
                // ResCodeStatus is logged, but the RtmpStreamEvent posted under 302 carries none
                // of it.
                case 156:
                {
                    MessageTypes.ResCodeStatus data = new MessageTypes.ResCodeStatus();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onRtmpStreamRes %s", data.toString());
                    RtmpStreamEvent event = new RtmpStreamEvent();
                    dispatcher.sendMessage(302, event);
                    break;
                }
                // This uses the same UidSid decoder as case 134, but here uid and sid become a
                // VideoSendEvent under 114, and no log line is written.
                case 129:
                {
                    MessageTypes.UidSid data = new MessageTypes.UidSid();
                    data.unmarshall(bytes);
                    VideoSendEvent event = new VideoSendEvent(data.uid, data.sid);
                    dispatcher.sendMessage(114, event);
                    break;
                }
                // BroadcastGroupStatus is only logged; code 127 receives an empty event.
                case 157:
                {
                    MessageTypes.BroadcastGroupStatus data = new MessageTypes.BroadcastGroupStatus();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onNotifyVideoBroadCastGroup %s", data.toString());
                    BroadcastGroupEvent event = new BroadcastGroupEvent();
                    dispatcher.sendMessage(127, event);
                    break;
                }
                // StreamType is logged only; code 118 receives an empty decoder event.
                case 130:
                {
                    MessageTypes.StreamType data = new MessageTypes.StreamType();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoDecoderInfo %s", data.toString());
                    VideoDecoderEvent event = new VideoDecoderEvent();
                    dispatcher.sendMessage(118, event);
                    break;
                }                
                case 158:
                {
                    MessageTypes.StreamConfigMap data = new MessageTypes.StreamConfigMap();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onNotifyStreamConfig %s", data.toString());
                    StatusByUid event = new StatusByUid();
                    // Only the key structure is carried over: one StreamConfigGroup per stream
                    // key, holding one MapHolder2 per channel config key. An empty configs map still
                    // posts 128 with an empty statusMap.
                    for (Map.Entry<Long, MessageTypes.SubStreamConfig> entry : data.streamKeyToConfig.entrySet())
                    {
                        StreamConfigGroup value = new StreamConfigGroup();
                        entry.getValue();
                        entry.getValue();
                        for (Map.Entry<Integer, ?> detail : entry.getValue().channelConfigs.entrySet())
                        {
                            MapHolder2 temp = new MapHolder2();
                            detail.getValue();
                            detail.getValue();
                            value.configMap.put(detail.getKey(), temp);
                        }
                        event.statusMap.put(entry.getKey(), value);
                    }
                    dispatcher.sendMessage(128, event);
                    break;
                }
                // MediaNotice is decoded but neither logged nor forwarded; code 129 receives an
                // empty event.
                case 159:
                {
                    MessageTypes.MediaNotice data = new MessageTypes.MediaNotice();
                    data.unmarshall(bytes);
                    MediaNoticeEvent event = new MediaNoticeEvent();
                    dispatcher.sendMessage(129, event);
                    break;
                }
                // uid and relations go to a MapHolder under 208, without logging.
                case 145:
                {
                    MessageTypes.Volume data = new MessageTypes.Volume();
                    data.unmarshall(bytes);
                    MapHolder event = new MapHolder(data.uid, data.relations);
                    dispatcher.sendMessage(208, event);
                    break;
                }
                // Only appid is forwarded, under 212, without logging.
                case 160:
                {
                    MessageTypes.AppIdMap data = new MessageTypes.AppIdMap();
                    data.unmarshall(bytes);
                    AppIdParams event = new AppIdParams(data.appid);
                    dispatcher.sendMessage(212, event);
                    break;
                }
                // The diagnose result is logged; the DiagnoseResultEvent posted under 213 takes
                // none of its fields.
                case 161:
                {
                    MessageTypes.MapDiagnoseResult data = new MessageTypes.MapDiagnoseResult();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioDiagnoseRes %s", data.toString());
                    DiagnoseResultEvent event = new DiagnoseResultEvent();
                    dispatcher.sendMessage(213, event);
                    break;
                }                  
                // The payload is not decoded here. The raw bytes are sent back over the login
                // channel together with the wall-clock time in milliseconds, the same value that
                // is written to the log, and no dispatcher message is posted.
                case 152:
                {
                    long now = System.currentTimeMillis();
                    YLog.info(this, "[sigMod] onMediaSignalPing, now %d", now);
                    LoginRequest.PingSdkWithDataBin req = new LoginRequest.PingSdkWithDataBin(now, bytes);
                    dispatcher.getProtoMgr().getLogin().sendRequest(req);
                    break;
                }
                // A statType of 0 posts a MediaStatEvent under 123, and 1 posts a
                // MediaStatCompactEvent under 124. Both put one empty MediaStatItem into stats for
                // each streamMap key. Any other statType is logged and nothing is posted. An empty
                // streamMap still posts an event with no stats entries.
                case 153:
                {
                    MessageTypes.StatReport data = new MessageTypes.StatReport();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onMediaStat %s", data.toString());
                    if (data.statType == 0)
                    {
                        long sid = data.sid;
                        Map<Integer, Integer> simpleStat = data.statMap;
                        Map<Long, MessageTypes.DataMap> dataMap = data.streamMap;
                        MediaStatEvent event = new MediaStatEvent();
                        for (Map.Entry<Long, MessageTypes.DataMap> entry : dataMap.entrySet()) 
                        {
                            MediaStatItem value = new MediaStatItem();
                            entry.getValue();
                            event.stats.put(entry.getKey(), value);
                        }
                        dispatcher.sendMessage(123, event);
                    }
                    else if (data.statType == 1)
                    {
                        long sid = data.sid;
                        Map<Integer, Integer> simpleStat = data.statMap;
                        Map<Long, MessageTypes.DataMap> dataMap = data.streamMap;
                        MediaStatCompactEvent event = new MediaStatCompactEvent();
                        for (Map.Entry<Long, MessageTypes.DataMap> entry : dataMap.entrySet()) 
                        {
                            MediaStatItem value = new MediaStatItem();
                            entry.getValue();
                            event.stats.put(entry.getKey(), value);
                        }
                        dispatcher.sendMessage(124, event);
                    }
                    break;
                }
                // ProgramInfo is logged; the server record event posted under 121 is empty.
                case 149:
                {
                    MessageTypes.ProgramInfo data = new MessageTypes.ProgramInfo();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onVideoServerRecordRes %s", data.toString());
                    VideoServerRecordEvent event = new VideoServerRecordEvent();
                    dispatcher.sendMessage(121, event);
                    break;
                }
                // uid, bitrate and frameRate are passed on as ModuleParams under 122.
                case 150:
                {
                    MessageTypes.BitrateInfo data = new MessageTypes.BitrateInfo();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onDynamicBitRate %s", data.toString());
                    ModuleParams event = new ModuleParams(data.uid, data.bitrate, data.frameRate);
                    dispatcher.sendMessage(122, event);
                    break;
                }
                // ResolutionInfo is logged only; code 125 receives an empty event.
                case 154:
                {
                    MessageTypes.ResolutionInfo data = new MessageTypes.ResolutionInfo();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onDecodingVideoSizeChanged %s", data.toString());
                    DecodingSizeEvent event = new DecodingSizeEvent();
                    dispatcher.sendMessage(125, event);
                    break;
                }
                // SpeakerFrameStats is logged, but the AudioPlayEvent posted under 209 takes none
                // of it.
                case 132:
                {
                    MessageTypes.SpeakerFrameStats data = new MessageTypes.SpeakerFrameStats();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioPlayStateNotify %s", data.toString());
                    AudioPlayEvent event = new AudioPlayEvent();
                    dispatcher.sendMessage(209, event);
                    break;
                }
                // This uses the same UidSid decoder as case 129, but it is logged and posted as a
                // LongPairParams of uid and sid under 207.
                case 134:
                {
                    MessageTypes.UidSid data = new MessageTypes.UidSid();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAudioSpeakerStopMic %s", data.toString());
                    LongPairParams event = new LongPairParams(data.uid, data.sid);
                    dispatcher.sendMessage(207, event);
                    break;
                }
                // UserStats is logged; a new MapInitializer is posted under 115 with nothing from
                // the payload.
                case 143:
                {
                    MessageTypes.UserStats data = new MessageTypes.UserStats();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onAnchorBroadcastData %s", data.toString());
                    MapInitializer event = new MapInitializer();
                    dispatcher.sendMessage(115, event);
                    break;
                }
                // Relays the payload as a session broadcast aimed at the single uid from the
                // message, using the payload's sid and a false flag. The request goes through the
                // protocol manager's own sendRequest rather than through getSess or getLogin, and
                // no dispatcher message is posted.
                case 148:
                {
                    MessageTypes.SignalBroadcast data = new MessageTypes.SignalBroadcast();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onSignalBroadcast %s", data.toString());
                    long[] uids = {data.uid};
                    SessRequest.SessClientBroadcastReq req = new SessRequest.SessClientBroadcastReq(data.sid, false, uids, data.payload);
                    dispatcher.getProtoMgr().sendRequest(req);
                    break;
                }
                // Id 155 is accepted with no decoding, logging or message, which keeps it out of
                // the default bug log.
                case 155:
                {
                    break;
                }
                // RtmpPublishStatus is logged; code 303 receives an empty event.
                case 162:
                {
                    MessageTypes.RtmpPublishStatus data = new MessageTypes.RtmpPublishStatus();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onRtmpPublishStatus %s", data.toString());
                    RtmpPublishEvent event = new RtmpPublishEvent();
                    dispatcher.sendMessage(303, event);
                    break;
                }
                // P2PStat is logged only; code 117 receives an empty event.
                case 144:
                {
                    MessageTypes.P2PStat data = new MessageTypes.P2PStat();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onPreSecVideoP2PStat %s", data.toString());
                    PreSecVideoEvent event = new PreSecVideoEvent();
                    dispatcher.sendMessage(117, event);
                    break;
                }
                // uid, appId, status and code from the payload all reach UidStatsParams under 116.
                case 140:
                {
                    MessageTypes.UidStatus data = new MessageTypes.UidStatus();
                    data.unmarshall(bytes);
                    YLog.info(this, "[callBack] onFlvHttpStatus %s", data.toString());
                    UidStatsParams event = new UidStatsParams(data.uid, data.appId, data.status, data.code);
                    dispatcher.sendMessage(116, event);
                    break;
                }
                // Reached by any id without a case, such as 120 or 131. The id is logged, and the
                // payload is neither decoded nor forwarded.
                default:
                    YLog.info(this, "[callBack] bug! no handler for mediaevent %d", new Object[]{Integer.valueOf(eventID)});
            }
    }
}
