/*
 * Runs one whiteboard conversation screen: it reads the topic from shared state, builds a channel,
 * audio media and whiteboard protocol in openConversation, joins through joinChannel, and takes
 * everything down again in releaseConversation. ChannelStateCallback starts the whiteboard once
 * the channel is joined. WhiteboardSessionCallback then moves the state machine through login and
 * session states, loads slides and looks up which audio path to use. Audio runs either through
 * IMedia (mediaType 0) or through the SDK MediaManager (mediaType 1), whose messages
 * MediaMessageHandler handles, and switchMediaType takes one path down before building the other.
 * Every CnEvent goes through onCnEvent, which reports it, reacts (closing the conversation on
 * failures) and then tells the WhiteboardView2 listener. openConversation must run before
 * startConversation or joinChannel, because those use the channel and whiteboardConfig it creates.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.edu.edumediasdk.ChangeData;
import com.edu.edumediasdk.Enum.JoinGroupStateEnum;
import com.edu.edumediasdk.Enum.MediaPublishStatusEnum;
import com.edu.edumediasdk.Enum.MediaSubscribeStatusEnum;
import com.edu.edumediasdk.Enum.MessageTypeEnum;
import com.edu.edumediasdk.Enum.UserOutAndInEnum;
import com.edu.edumediasdk.Media.MediaPublishStatusInfo;
import com.edu.edumediasdk.Media.MediaSubscribeStatusInfo;
import com.edu.edumediasdk.Media.UserOutInInfo;
import com.edu.edumediasdk.MediaManager;
import com.edu.edumediasdk.SwitchData;
import com.edu.edumediasdk.VolumeInfo;
import com.google.gson.Gson;
import com.yy.android.tutor.biz.events.WActionEvent;
import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.PushPptMsg;
import com.yy.android.tutor.biz.models.AudioStatics;
import com.yy.android.tutor.biz.models.AudioVolumeStatics;
import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.CallingManager;
import com.yy.android.tutor.biz.models.ConsultingConversationTopic;
import com.yy.android.tutor.biz.models.ConversationState;
import com.yy.android.tutor.biz.models.DataReporter;
import com.yy.android.tutor.biz.models.ExtendInfo;
import com.yy.android.tutor.biz.models.FIELD;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.biz.models.LessonConversationTopic;
import com.yy.android.tutor.biz.models.MediaTypeData;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.PptManager;
import com.yy.android.tutor.biz.models.ProtocolConfig;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.biz.views.whiteboard.local.LocalProtocolClient;
import com.yy.android.tutor.biz.views.whiteboard.local.NoOpMedia;
import com.yy.android.tutor.biz.views.whiteboard.local.WhiteboardChannel2;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.models.Scene;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.rpc.AudioLinkStaticsRecord;
import com.yy.android.tutor.common.rpc.AudioVolumeRecord;
import com.yy.android.tutor.common.rpc.IAudioStatusCallback;
import com.yy.android.tutor.common.rpc.MediaCloudSdkWrapper;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.WhiteboardMedia;
import com.yy.android.tutor.common.rpc.wb.IChannel;
import com.yy.android.tutor.common.rpc.wb.IChannelCallback;
import com.yy.android.tutor.common.rpc.wb.IMedia;
import com.yy.android.tutor.common.rpc.wb.ProtocolClient;
import com.yy.android.tutor.common.rpc.wb.WhiteboardChannel;
import com.yy.android.tutor.common.rpc.wb.WhiteboardViewModel;
import com.yy.android.tutor.common.rpc.wb.YyWhiteboardConfig;
import com.yy.android.tutor.common.rpc.wb.codecs.CodecManager;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionManager;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.common.whiteboard.api.ClassInfo;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardProtocol;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoard;
import com.yy.android.tutor.common.whiteboard.commands.ExtendInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameCommand;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 白板页面Model
 */
final class ConversationViewModel extends WhiteboardViewModel {
    /**
     * The screen this model drives. It receives events, toasts and tips, and it also supplies the
     * Context, the whiteboard view and the thumbnails view that this class reads back.
     */
    private final WhiteboardView2 listener;
    /**
     * Built with this model in the constructor. It holds the peer, channel, whiteboard and
     * conversation states that most methods here check before they act.
     */
    final ConversationStateMachine stateManager;

    /**
     * Holds the Rx subscriptions of this conversation, so releaseConversation can clear them all
     * at once. In onLoggedIn, keyed entries are removed and then added again, so a second login
     * replaces the earlier streams instead of doubling them.
     */
    private final SubscriptionManager subscriptions = new SubscriptionManager();
    /**
     * Created in openConversation and set to null in releaseConversation. joinChannel,
     * rejoinConversation and switchMediaType read it without a null check, so they depend on an
     * open conversation.
     */
    private IChannel channel;
    BaseConversationTopic conversationTopic;
    private ProtocolConfig protocolConfig;
    private YyWhiteboardConfig whiteboardConfig;
    /**
     * Audio path for mediaType 0. It is NoOpMedia for message topics. It is set to null on logout
     * and when switching to mediaType 1, and onLoggedIn rebuilds it when needed.
     */
    private IMedia media;
    private ConversationViewModel.ChannelStateCallback channelCallback = new ChannelStateCallback();
    private ConversationViewModel.WhiteboardSessionCallback whiteboardCallback = new WhiteboardSessionCallback();
    /**
     * Reset to Init by openConversation and overwritten by releaseConversation. onSessionEnd reads
     * it before closing, so Init there means no other close reason had been recorded yet.
     */
    private ConversationState.ClosedReason closedReason = ConversationState.ClosedReason.Init;
    /**
     * Local copy of the last ClassInfo (from onClassInfo) and of the flag bits (from onFlagBit).
     * The listener reads it through getWhiteboardStatus after CnClassInfoChanged or
     * CnFlagBitChanged.
     */
    private ClassInfo whiteboardStatus = new ClassInfo();
    private MediaManager mediaManager = null;
    /**
     * -1 until switchMediaType sets 0 or 1 after the media type lookup. While it is -1, the type-0
     * forwarders do nothing, and toggleMyMicStatus takes the MediaManager branch, which also does
     * nothing while mediaManager is null.
     */
    private int mediaType = -1;
    /**
     * True only between a type-0 media start in switchMediaType and its teardown. Switching to
     * type 1 stops the old media only when this is set.
     */
    private boolean audioStarted = false;
    /**
     * True after a MediaManager group join. Each of the three teardown paths (switchMediaType to
     * 0, leaveAudioGroup, onLoggedOut) deinits the manager only when this is set.
     */
    private boolean audioGroupJoined = false;
    /**
     * Set when the peer must get mediaType-1 extend info that is not yet available. The
     * JOIN_SUCCESS message sends it and clears the flag.
     */
    private boolean extendInfoPending = false;
    /**
     * Counts MediaManager publish failures that were acted on. It allows one restart and then two
     * MediaPublishFailed events.
     */
    private int publishRetries = 0;
    /**
     * Counts MediaSubscribeFailed events raised for the teacher after that uid has used its one
     * automatic resubscribe; at most three are raised.
     */
    private int subscribeRetries = 0;
    /**
     * Together with joinTimeoutCount, limits MediaLoginFailed and MediaLoginTimeOut to one event
     * each for the life of this model.
     */
    private int joinFailCount = 0;
    private int joinTimeoutCount = 0;
    private MediaMessageHandler messageHandler;
    /**
     * Uids that have already used their one automatic resubscribe after a subscribe failure. Only
     * a key's presence is checked; the stored value is always 1.
     */
    private Map<Long, Integer> subscribedUids = new HashMap();
    /**
     * Built with 5. It is used by the volume statistics filter in onLoggedIn, which compares each
     * own-uid volume with the configured threshold.
     */
    AudioVolumeRecord.Volume volumeFilter;
    /**
     * Time in milliseconds of the last reported missing-record-permission event. It starts at 0,
     * so the first report always goes through.
     */
    private long lastPermissionWarning;

    /**
     * stateManager must exist before loadConversationTopic runs, because that method passes the
     * topic to stateManager.setTopic.
     */
    ConversationViewModel(WhiteboardView2 listener) {
        this.volumeFilter = new AudioVolumeRecord.Volume(5);
        this.lastPermissionWarning = 0L;
        this.listener = listener;
        this.stateManager = new ConversationStateMachine(this);
        this.loadConversationTopic();
    }

    final ConversationStateMachine getStateManager() {
        return stateManager;
    }

    /**
     * Returns -1 before openConversation has built the config. reportEvent and the statistics
     * reports can therefore carry -1 if they run that early.
     */
    final long getSubChannelId() {
        return this.whiteboardConfig == null?-1L:this.whiteboardConfig.getSubChannelId();
    }

    final ClassInfo getWhiteboardStatus() {
        return this.whiteboardStatus;
    }

    @Override
    protected final byte scopeOfAddPreConversationSlides() {
        // The default is 20. It drops to 0 only when a whiteboard with a session exists, the
        // session mode is 0, and this user created the session.
        int scope = 20;
        if(this.mWhiteboard != null) {
            Session2 session = this.mWhiteboard.getSession();
            if(session != null && session.getMode() == 0 && session.getCreatorUid() ==
                    SharedObjects.INSTANCE.getMyUid()) {
                scope = 0;
            }
        }

        return (byte)scope;
    }

    /**
     * Null subscriptions and ones that already finished (for example a stream that completed at
     * once) are not kept, so the manager holds only live ones.
     */
    private void trackSubscription(Subscription sub) {
        if(sub != null && !sub.isUnsubscribed()) {
            this.subscriptions.add(sub);
        }
    }

    @Override
    protected final void addConversationSlides() {
        Logger.info("TCN:CnViewModel", "addConversationSlides Begin");
        // The queue is emptied first, so a repeated session-ready does not leave slides from an
        // earlier load mixed with the new ones.
        this.mSlidesToBeAdded.clear();
        final ConversationViewModel viewModel = this;

        // Slides are requested for this user's uid and delivered on the main thread, because the
        // queue and the listener are used from there.
        Subscription subscription = this.conversationTopic
                .getConversationSlides(this.stateManager.getMyPeer().getUid()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SlideInfo>>() {
                    public final void call(List<SlideInfo> slides) {
                        Logger.info("TCN:CnViewModel", "addConversationSlides End, slides.size:" + slides.size());
                        // A non-empty list is queued with the flag true. An empty or null list
                        // falls back to one blank initial page, so the board is never left without
                        // a first frame.
                        if(slides != null && !slides.isEmpty()) {
                            viewModel.mSlidesToBeAdded.addAll(slides, true);
                            CnEvent event = new CnEvent("load ppt succeed", CnEvent.WbPptSucceed, 0);
                            viewModel.reportEvent("EvtConversation", event);
                        } else {
                            viewModel.addBlankFrameToWhiteboard(true);
                        }

                    }
                }, new Action1<Throwable>() {
                    // On error the user still gets a blank initial page, sees the load-failed
                    // toast, and a WbPptFailure event is reported, matching the WbPptSucceed
                    // report on success.
                    public final void call(Throwable error) {
                        Logger.error("TCN:CnViewModel", "addConversationSlides End, failed.", error);
                        viewModel.addBlankFrameToWhiteboard(true);
                        viewModel.listener.showToastText(R.string.load_ppt_failed);
                        CnEvent event = new CnEvent("load ppt failure", CnEvent.WbPptFailure, 0);
                        viewModel.reportEvent("EvtConversation", event);
                    }
                }, new Action0() {
                    public final void call() {
                    }
                });
        this.trackSubscription(subscription);
    }

    public final BaseConversationTopic getConversationTopic() {
        return this.conversationTopic;
    }

    /**
     * The lesson the class notice tells about; null when the topic is no lesson (no notice).
     */
    final Lesson getClassNotice() {
        return this.conversationTopic instanceof LessonConversationTopic
                ? ((LessonConversationTopic) this.conversationTopic).getLesson() : null;
    }

    /**
     * Reads the topic from SharedObjects each time. A null topic keeps whatever was set before. It
     * is called both in the constructor and in openConversation, so a topic stored after
     * construction is still picked up.
     */
    private void loadConversationTopic() {
        BaseConversationTopic topic = SharedObjects.INSTANCE.getConversationTopic();
        if(topic != null) {
            Logger.debug("TCN:CnViewModel", "setTopic: " + topic);
            this.conversationTopic = topic;
            this.stateManager.setTopic(topic);
        }

    }

    /**
     * The action is chosen from my peer's current mic state. On type 0 the IMedia opens or closes
     * the mic. Otherwise the same boolean goes both to IAudioStatusCallback observers and to
     * mutePubMic: a mic that is on gives true to both, and a mic that is off gives false to both.
     */
    final void toggleMyMicStatus() {
        Logger.debug("TCN:CnViewModel", "toggleMyMicStatus");
        if(this.mediaType == 0) {
            if(this.media != null) {
                if(!this.stateManager.getMyPeer().isMicOn()) {
                    Logger.debug("TCN:CnViewModel", "openMic");
                    this.media.openMic();
                } else {
                    Logger.debug("TCN:CnViewModel", "closeMic");
                    this.media.closeMic();
                }
            }
        } else if(this.mediaManager != null) {
            if(!this.stateManager.getMyPeer().isMicOn()) {
                ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onMicStatusChanged(false);
                this.mediaManager.mutePubMic(false);
            } else {
                ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class).onMicStatusChanged(true);
                this.mediaManager.mutePubMic(true);
            }
        }

    }

    /**
     * Audio status reaches the media only on the type-0 path. For type 1 or before any type is
     * chosen it is dropped.
     */
    final void forwardAudioStatus(int audioStatus) {
        if(this.mediaType == 0 && this.media != null) {
            this.media.onAudioStatus(audioStatus);
        }

    }

    final void openConversation() {
        Logger.debug("TCN:CnViewModel", "openConversation Begin");
        // Reloading the topic and resetting closedReason lets a model that was closed before open
        // a new conversation with fresh state.
        this.loadConversationTopic();
        this.closedReason = ConversationState.ClosedReason.Init;
        Partner selfPartner = this.stateManager.getMyPeer();
        // The whiteboard config ties my uid to the app id and name from the current config. Media,
        // channel, protocol and later joinChannel all share this one object.
        this.whiteboardConfig = new YyWhiteboardConfig(selfPartner.getUid(),
                SharedObjects.INSTANCE.getCurrentConfig().getWhiteboardAppId(),
                SharedObjects.INSTANCE.getCurrentConfig().getWhiteboardAppName());
        this.protocolConfig = new ProtocolConfig(this.conversationTopic, selfPartner.getRole(), false);
        Logger.debug("TCN:CnViewModel",
                "openConversation whiteboardConfig=" + this.whiteboardConfig.toString() + ",protocolConfig="
                        + this.protocolConfig.toString());
        // Message topics get NoOpMedia, WhiteboardChannel2 and LocalProtocolClient. Every other
        // topic gets WhiteboardMedia, the network WhiteboardChannel and ProtocolClient built on
        // that same channel.
        if(!DensityUtils.isMessageTopic(this.conversationTopic)) {
            this.media = new WhiteboardMedia(this.whiteboardConfig,
                    !selfPartner.getViewOnly() && !TestingHelper.isMuteWhenConnected());
            WhiteboardChannel whiteboardChannel = new WhiteboardChannel(this.whiteboardConfig);
            this.channel = whiteboardChannel;
            ProtocolClient protocolClient = new ProtocolClient(whiteboardChannel, this.whiteboardConfig,
                    this.protocolConfig);
            this.attachWhiteboard(protocolClient);
        } else {
            this.media = new NoOpMedia();
            this.channel = new WhiteboardChannel2(this.whiteboardConfig);
            LocalProtocolClient localProtocol = new LocalProtocolClient(this.whiteboardConfig, this.protocolConfig);
            this.attachWhiteboard(localProtocol);
        }

        // The callback is set before init, so channel events raised during init already reach
        // ChannelStateCallback.
        this.channel.setChannelCallback(this.channelCallback);
        this.channel.init();
        this.stateManager.startListening();
        Logger.debug("TCN:CnViewModel", "openConversation End");
    }

    final void startConversation() {
        // The topic is marked first, and then joined through the same path rejoin-free callers
        // use.
        DensityUtils.markMessageTopic(this.conversationTopic);
        this.joinChannel();
    }

    final void joinChannel() {
        // The state machine is moved to open before the CnStarted event is sent, so the listener
        // sees an opened conversation when that event arrives.
        this.stateManager.openConversation();
        CnEvent event = new CnEvent("starting...", CnEvent.CnStarted, 0);
        this.onCnEvent(event);
        // The channel info is copied into the config before join. The join result comes back
        // through ChannelStateCallback.onJoined, which then starts the whiteboard.
        this.whiteboardConfig.setChannelInfo(this.conversationTopic.getConversationInfo());
        this.channel.join(this.conversationTopic.getConversationInfo());
    }

    final void rejoinConversation() {
        // Rejoins only while the channel is Joined. In any other state the call is ignored.
        if(this.stateManager.getChannelState() == ConversationState.ChannelState.Joined) {
            Logger.debug("TCN:CnViewModel", "reJoinConversation");
            this.channel.join(this.conversationTopic.getConversationInfo());
        }

    }

    /**
     * The Whiteboard wraps the protocol and reports back through whiteboardCallback. Only the
     * network ProtocolClient gets a CodecManager, and the screen's view is attached with stroke
     * width 2.
     */
    private void attachWhiteboard(WhiteboardProtocol protocol) {
        this.mWhiteboard = new Whiteboard(protocol, this.whiteboardConfig);
        this.mWhiteboard.setCallback(this.whiteboardCallback);
        if(protocol instanceof ProtocolClient) {
            ((ProtocolClient)protocol).setCodecManager(new CodecManager(this.mWhiteboard));
        }

        WhiteboardType whiteboardView = this.listener.getWhiteboardView();
        this.mWhiteboard.attachView(whiteboardView);
        whiteboardView.setStrokeWidth(2);
    }

    /**
     * Every report carries the topic id, the sub-channel id (-1 before config) and my uid,
     * serialized by CnStatics. conversationTopic must not be null here.
     */
    private void reportEvent(String eventName, CnEvent event) {
        long uid = this.stateManager.getMyPeer().getUid();
        long subChannelId = this.getSubChannelId();
        CnStatics cnStatics = new CnStatics(this.conversationTopic.getId(), subChannelId, uid, event);
        ActionStat.reportEvent2(eventName, "event", this.getClass().getSimpleName(), cnStatics.toJson());
    }

    @Override
    protected final String generateFrameId(SlideInfo slide, int index) {
        // A negative index falls back to the url-based id. Otherwise the id is built from
        // 1400000000000 plus index times 10000, the url and the session creator, so index 2 uses
        // 1400000020000. This branch needs a whiteboard with a session.
        return index < 0 ? generateFrameId(slide.getUrl()) : FrameIds.generate(1400000000000L + index * 10000,
                slide.getUrl(), mWhiteboard.getSession().getCreatorUid());
    }

    final ConversationState.ClosedReason getClosedReason() {
        return this.closedReason;
    }

    final void closeConversation(ConversationState.ClosedReason reason) {
        // A second close is ignored, so the flag clearing and the CnClosed event happen once for
        // each open.
        if(this.stateManager.getConversationState() == ConversationState.Closed) {
            Logger.warn("TCN:CnViewModel", "closeConversation, conversation state already is closed.");
        } else {
            Logger.debug("TCN:CnViewModel", "closeConversation,Begin");
            // Releasing first means the channel, whiteboard and subscriptions are gone before the
            // listener learns of the close.
            this.releaseConversation(reason);
            // 0xb is binary 1011. This clears bits 0, 1 and 3 of flags and keeps the others.
            // CnFlagBitChanged then tells the listener that the flags changed.
            this.whiteboardStatus.flags = this.whiteboardStatus.flags & ~0xb;
            this.whiteboardStatus.enabled = false;
            this.listener.onConversationEvent(CnEvent.CnFlagBitChanged);
            CnEvent closedEvent = new CnEvent("closed...", CnEvent.CnClosed, reason.getCode());
            // CnClosed goes through onCnEvent, so it is reported and forwarded. Its code is the
            // close reason's code.
            this.onCnEvent(closedEvent);
            Logger.debug("TCN:CnViewModel", "closeConversation,End");
        }
    }

    final void releaseConversation(ConversationState.ClosedReason reason) {
        // Runs only while the conversation is Opened. closeConversation calls this too, so a
        // direct release followed by a close does the teardown once.
        if(this.stateManager.getConversationState() != ConversationState.Opened) {
            Logger.warn("TCN:CnViewModel", "releaseConversation, conversation state already is closed.");
        } else {
            Logger.debug("TCN:CnViewModel", "releaseConversation,Begin, new reason: " + reason + ",old reason: "
                    + this.closedReason);
            // The reason is stored and the state machine closed before any teardown. Any nested
            // close or release during leave then meets the state guards and returns early.
            this.closedReason = reason;
            this.stateManager.closeConversation();
            this.subscriptions.clear();
            this.conversationTopic.onEnd();
            // Each field is cleared before its object is torn down, so no later call through the
            // field reaches a released channel or whiteboard.
            IChannel tempChannel = this.channel;
            if(tempChannel != null) {
                this.channel = null;
                tempChannel.leave();
                tempChannel.unInit();
            }

            Whiteboard tempWhiteboard = this.mWhiteboard;
            if(tempWhiteboard != null) {
                this.mWhiteboard = null;
                tempWhiteboard.release();
            }

            // What CallingManager.quit returns decides whether an end-of-class report is posted.
            // The report also needs the business config to allow it and a non-null topic id, and
            // its result is only logged.
            boolean reportOnLeave = CallingManager.INSTANCE().quit(this.conversationTopic.getConversationInfo());
            if(reportOnLeave) {
                boolean reportLessonAfter = MiscManager.INSTANCE().getBizConfigs().isReportAfterLessonEnabled();
                if(!reportLessonAfter) {
                    Logger.warn("TCN:CnViewModel", "autoReport, config disable.");
                } else if(this.conversationTopic != null && this.conversationTopic.getId() != null) {
                    String id = this.conversationTopic.getId();
                    Logger.debug("TCN:CnViewModel", "autoReport after conversation id:" + id);
                    DataReporter reporter = DataReporter.newEndClassReporter("Auto report: " + id, id,
                            Session.INSTANCE().getCurrentServerTime());
                    reporter.post().subscribe(new Action1<Object>() {
                        public final void call(Object response) {
                            Logger.debug("TCN:CnViewModel", "Auto report after conversation success");
                        }
                    }, new Action1<Throwable>() {
                        public final void call(Throwable error) {
                            Logger.error("TCN:CnViewModel", "Auto report after conversation failed", error);
                        }
                    });
                }
            }
            // mHandler comes from the base class. Passing null removes every pending callback and
            // message, so none runs after release.
            this.mHandler.removeCallbacksAndMessages(null);
            Logger.debug("TCN:CnViewModel", "releaseConversation,End");
        }
    }

    final WhiteboardView2 getListener() {
        return this.listener;
    }

    /**
     * A missing file is only logged. Otherwise the upload state goes to 5 with the path, then to 3
     * with the url on success or to 4 with the path on failure, so the screen can follow the
     * upload.
     */
    final void addFrame2(File imageFile, int index) {
        if(!imageFile.exists()) {
            Logger.error("TCN:CnViewModel", "addFrame,croppedImg not exists.");
        } else {
            final String imagePath = imageFile.getAbsolutePath();
            this.stateManager.onUploadPageStateChanged(5, imagePath);
            final ConversationViewModel viewModel = this;
            // The upload is bounded by a 40-second timeout. A timeout arrives as an error and
            // takes the failure path with state 4.
            Subscription subscription = SharedObjects.INSTANCE.getFileUpDownManager().uploadFile(imagePath)
                    .timeout(40000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        public final void call(String urlString) {
                            String url = urlString;
                            Logger.debug("TCN:CnViewModel", String.format(
                                    "addFrame, uploadFile image completed, image path: %s, conversation id: %s, url: %s",
                                    imagePath, viewModel.conversationTopic.getId(), url));
                            // The default 20000 x 15000 scene gives a 4:3 page, the same size used
                            // for blank pages.
                            SlideInfo slide = new SlideInfo(Scene.createDefault(SlideInfo.DEFAULT_VIEWPORT_WIDTH, SlideInfo.DEFAULT_VIEWPORT_HEIGHT));
                            // Uploaded pictures are type 3 and keep both the local path and the
                            // url, while blank pages are type 0 with empty path and url.
                            slide.setType(3);
                            slide.setLocalCachePath(imagePath);
                            slide.setUrl(url);
                            viewModel.stateManager.onUploadPageStateChanged(3, url);
                            viewModel.addFrame(slide, false, -1);
                        }
                    }, new Action1<Throwable>() {
                        public final void call(Throwable throwable) {
                            viewModel.stateManager.onUploadPageStateChanged(4, imagePath);
                            Logger.error("TCN:CnViewModel", "addFrame, failed.", throwable);
                        }
                    }, new Action0() {
                        public final void call() {
                            Logger.debug("TCN:CnViewModel", "addFrame, completed");
                        }
                    });
            this.trackSubscription(subscription);
        }

    }

    final boolean addBlankFrame() {
        return this.addBlankFrameToWhiteboard(false);
    }

    /**
     * Returns false only when no whiteboard exists. A true result means the page was queued, not
     * that it was added. The server result arrives later in onAddFrameResp.
     */
    private boolean addBlankFrameToWhiteboard(boolean initialPage) {
        boolean added = true;
        if(this.mWhiteboard != null) {
            Logger.info("TCN:CnViewModel", "addBlankFrameToWhiteboard, initialPage: " + initialPage);
            SlideInfo slide = new SlideInfo(Scene.createDefault(SlideInfo.DEFAULT_VIEWPORT_WIDTH, SlideInfo.DEFAULT_VIEWPORT_HEIGHT));
            slide.setType(0);
            slide.setLocalCachePath("");
            slide.setUrl("");
            if(initialPage) {
                Logger.info("TCN:CnViewModel", "addBlankFrameToWhiteboard as initialPage");
                // The initial page is queued at position 0 with the flag true, the same flag
                // addConversationSlides uses for loaded slides. A page the user adds goes through
                // the plain add instead.
                this.mSlidesToBeAdded.add(slide, true, 0);
            } else {
                this.mSlidesToBeAdded.add(slide);
            }
        } else {
            Logger.error("TCN:CnViewModel", "addBlankFrameToWhiteboard failure , whiteboard is null.");
            added = false;
        }

        return added;
    }

    /**
     * Actions are sent straight through the protocol. Without a whiteboard they are logged and
     * dropped.
     */
    final void sendAction(WAction action) {
        if(this.mWhiteboard != null) {
            this.mWhiteboard.protocol.sendAction(action);
        } else {
            Logger.error("TCN:CnViewModel", " sendAction fail, action: " + action);
        }

    }

    /**
     * Returns the peer manager's sendMessage result.
     */
    final boolean dispatchUserCommand(long uid, String key, String message) {
        return this.stateManager.getPeerManager().sendMessage(0L, key, message);
    }

    final void onNetworkChanged(NetStateEvent event) {
        // TYPE_LINK_STATE carries a state in info.state. Any other type is handled by value.
        if(event.info.type == NetStateEvent.TYPE_LINK_STATE) {
            int state = event.info.state;
            Context context = this.listener.getContext();
            switch (state) {
                case 5:
                    // While joined, a disconnect raises ChannelReconnecting instead of showing the
                    // tip.
                    if(!this.reportNetDisconnect()) {
                        this.listener.showFlowTips(TipType.TTipsNet,
                                context.getString(R.string.disconnect_tips_in_whiteboard));
                    }
                    break;
                case 6:
                default:
                    break;
                // State 7 shows the bad-network tip and state 8 hides the tip. State 6 and unknown
                // states leave the tip as it is.
                case 7:
                    this.listener.showFlowTips(TipType.TTipsNet,
                            context.getString(R.string.bad_network_tips_in_whiteboard));
                    break;
                case 8:
                    this.listener.hideFlowTips(TipType.TTipsNet);
            }
        } else {
            int type = event.info.type;
            Context context = this.listener.getContext();
            switch (type) {
                case 0:
                    this.listener.hideFlowTips(TipType.TTipsNet);
                    break;
                case 1:
                case 2:
                case 3:
                    this.listener.showFlowTips(TipType.TTipsNet, context.getString(R.string.not_wifi_tips));
                    break;
                case 4:
                    if(!this.reportNetDisconnect()) {
                        this.listener.showFlowTips(TipType.TTipsNet, context.getString(R.string.no_network_tips));
                    }
            }
        }

    }

    /**
     * Returns true only when the channel was Joined. In that case a ChannelReconnecting event goes
     * through onCnEvent instead of a plain tip.
     */
    private boolean reportNetDisconnect() {
        boolean disconnectReported = false;
        if(this.stateManager.getChannelState() == ConversationState.ChannelState.Joined) {
            CnEvent event = new CnEvent("Net disconnect", CnEvent.ChannelReconnecting, 0);
            this.onCnEvent(event);
            disconnectReported = true;
        }
        return disconnectReported;
    }

    /** 查看大图: the page shown, zoomed into its picture, goes back to its own size. */
    final void closeImagePreview() {
        WhiteboardType view = this.listener.getWhiteboardView();
        // Only a WhiteboardView has a current DoodleBoard. For any other view type, or when no
        // board is shown, nothing happens.
        DoodleBoard board = view instanceof WhiteboardView ? ((WhiteboardView) view).getCurrentDoodleBoard() : null;
        if (board != null) {
            board.resetScale();
        }
    }

    /**
     * Like forwardAudioStatus, the mic state reaches the media only on the type-0 path.
     */
    final void forwardMicOpen(boolean micOpen) {
        if(this.mediaType == 0 && this.media != null) {
            this.media.onMicOpen(micOpen);
        }

    }

    final void reportNoRecordPermission() {
        Logger.warn("TCN:CnViewModel", "No RECORD_AUDIO permission");
        long now;
        // report at most once every 30 seconds
        if((now = System.currentTimeMillis()) - this.lastPermissionWarning > 30000L) {
            this.lastPermissionWarning = now;
            CnEvent event = new CnEvent("No RECORD_AUDIO permission", CnEvent.AudioCaptureDisabled, 0);
            this.onCnEvent(event);
        }

    }

    static void showTipsToast(int resId) {
        ToastUtils.showLongToast(resId);
    }

    /**
     * The cancel event is reported and handled by onCnEvent first, and then the listener shows the
     * cancel message.
     */
    final void onLessonCanceled(String lessonId, int code, String cancelMessage) {
        CnEvent event = new CnEvent("Got lesson canceled,lessonId=" + lessonId, CnEvent.CnClassCanceled, code);
        this.onCnEvent(event);
        this.listener.onClassCanceled(cancelMessage);
    }

    /**
     * Every event is reported and then passed to the listener, even after the conversation has
     * closed. closeConversation raises CnClosed, which is not in the closing group, so closing
     * does not re-enter itself through this switch.
     */
    final void onCnEvent(CnEvent event) {
        Logger.debug("TCN:CnViewModel", "onCnEvent:" + event);
        this.reportEvent("EvtConversation", event);
        // Each channel or session failure in this group closes the conversation with
        // WbSessionFailed. The event is still passed to the listener afterwards, below the switch.
        switch (event.getType()) {
            case CnEvent.ChannelMultiKick:
            case CnEvent.ChannelFailed:
            case CnEvent.ChannelTimeout:
            case CnEvent.WbLoginTimeout:
            case CnEvent.WbCreateSessionTimeout:
            case CnEvent.WbRestoreSessionTimeout:
            case CnEvent.WbAcquireSessionFailed:
            case CnEvent.WbSessionPermissionDenied:
            case CnEvent.WbMaxPartners:
            case CnEvent.WbSessionNotFound:
                this.closeConversation(ConversationState.ClosedReason.WbSessionFailed);
                break;
            // For ChannelReconnecting, view flags are reset and WhiteboardMedia is stopped. The
            // MediaManager path (type 1) is left running.
            case CnEvent.ChannelReconnecting:
                this.stateManager.updateViewFlags(false);
                if(this.mediaType == 0 && this.media != null) {
                    this.media.stop();
                }
                break;
            case CnEvent.WbLogining:
                this.stateManager.setWhiteboardState(ConversationState.WhiteboardState.LoggingIn);
                break;
            // For WbSessionNull, mWhiteboard must not be null; this event is not checked the way
            // other paths are.
            case CnEvent.WbSessionNull:
                Logger.debug("TCN:TPro:Whiteboard", "createSession, Begin");
                this.mWhiteboard.protocol.createSession();
                Logger.debug("TCN:TPro:Whiteboard", "createSession, End");
                break;
            // For WbSessionExisted, the topic begins and the state becomes SessionReady, the same
            // steps onSessionReady takes.
            case CnEvent.WbSessionExisted:
                this.conversationTopic.onBegin();
                this.stateManager.setWhiteboardState(ConversationState.WhiteboardState.SessionReady);
                break;
            // Lesson topics ask the server for the media type of this student and teacher.
            // Consulting topics go straight to type 0. Other topic types do nothing here.
            case CnEvent.WbGetAPIData:
                if(this.conversationTopic instanceof LessonConversationTopic) {
                    final Lesson lesson = ((LessonConversationTopic)this.conversationTopic).getLesson();
                    final ConversationViewModel viewModel = this;

                    Logger.debug("TCN:CnViewModel", "start get media type");

                    MiscManager.INSTANCE().getMediaType(lesson.getStudentUid(), lesson.getTeacherUid())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MediaTypeData>() {
                                public void call(MediaTypeData mediaData) {
                                    if(viewModel.mWhiteboard != null && viewModel.mWhiteboard.protocol != null) {
                                        // liveType 0 tells the peer with empty extend info. A
                                        // matching type-1 path with extend info ready sends it at
                                        // once. Otherwise the info is marked pending. On the first
                                        // lookup mediaType is still -1, so a liveType of 1 goes to
                                        // pending, then switchMediaType joins the group, and
                                        // JOIN_SUCCESS sends the info.
                                        if(mediaData.liveType == 0) {
                                            viewModel.mWhiteboard.protocol.sendAsync(new ExtendInfoCommand(0, ""));
                                        } else if(viewModel.mediaType == mediaData.liveType
                                                && viewModel.mediaManager != null
                                                && viewModel.mediaManager.getExtendInfo() != null) {
                                            ExtendInfo sendData = new ExtendInfo(
                                                    "" + viewModel.mediaManager.getExtendInfo().getChannelId(), "" + viewModel.mediaManager.getExtendInfo().getStreamName());
                                            Gson gson = new Gson();
                                            String sendInfo = gson.toJson(sendData);
                                            viewModel.mWhiteboard.protocol.sendAsync(new ExtendInfoCommand(1, sendInfo));
                                        } else {
                                            viewModel.extendInfoPending = true;
                                        }

                                        // The switch runs after the extend info is handled. When
                                        // the type is already current, switchMediaType returns
                                        // without changes.
                                        viewModel.switchMediaType(mediaData.liveType);
                                    }

                                }
                            }, new Action1<Throwable>() {
                                // If the lookup fails while the whiteboard is still there, the
                                // client falls back to media type 0 and tells the peer with the
                                // same empty extend info.
                                public void call(Throwable error) {
                                    Logger.error("TCN:CnViewModel", "Got mediatype fail: ", error);
                                    // On lookup failure, if a whiteboard is still attached, the
                                    // model falls back to type 0 and sends the same empty extend
                                    // info that liveType 0 sends.
                                    if(viewModel.mWhiteboard != null && viewModel.mWhiteboard.protocol != null) {
                                        viewModel.mWhiteboard.protocol.sendAsync(new ExtendInfoCommand(0, ""));
                                        viewModel.switchMediaType(0);
                                    }
                                }
                            });
                } else if(this.conversationTopic instanceof ConsultingConversationTopic) {
                    // Consulting topics always use the type-0 path and announce it with empty
                    // extend info.
                    this.mWhiteboard.protocol.sendAsync(new ExtendInfoCommand(0, ""));
                    this.switchMediaType(0);
                }
                break;
            default:
                break;
        }

        // The listener sees every event, after any close or state change above has already
        // happened.
        this.listener.onConversationEvent(event.getType());
    }

    /**
     * LoggedIn and SessionReady both count as ready. The user callbacks below ignore their input
     * in any other state.
     */
    final boolean isWhiteboardReady() {
        ConversationState.WhiteboardState state = this.stateManager.getWhiteboardState();
        return state == ConversationState.WhiteboardState.LoggedIn
                || state == ConversationState.WhiteboardState.SessionReady;
    }

    /**
     * True only for a student in a student message topic.
     */
    final boolean isStudentInMessageTopic() {
        boolean result = false;
        if(this.stateManager.getMyPeer().getRole() == Role.Student
                && DensityUtils.isStudentMessageTopic(this.conversationTopic)) {
            result = true;
        }

        return result;
    }

    final boolean isMessageTopic() {
        return DensityUtils.isMessageTopic(this.conversationTopic);
    }

    /**
     * Does nothing when the type is unchanged. A value other than 0 or 1 is stored but builds no
     * audio path, and the old path is not torn down.
     */
    public final void switchMediaType(int newMediaType) {
        Logger.debug("TCN:CnViewModel",
                "toggle media , mMediaType = " + this.mediaType + " , mediaType = " + newMediaType);
        if(this.mediaType != newMediaType) {
            this.mediaType = newMediaType;
            if(this.mediaType == 0) {
                // Going to type 0 first takes the MediaManager down: the handler is unregistered,
                // then deinit runs, so no message reaches a dropped handler.
                if(this.mediaManager != null && this.audioGroupJoined) {
                    if(this.messageHandler != null) {
                        this.mediaManager.unregisterMessageHandler(this.messageHandler);
                    }

                    this.messageHandler = null;
                    this.mediaManager.deInit();
                    this.mediaManager = null;
                    this.audioGroupJoined = false;
                }

                // The new WhiteboardMedia starts with the mic matching my peer's state, and
                // observers are told the same state. Then onJoined, init and start run in that
                // order.
                this.media = new WhiteboardMedia(this.whiteboardConfig,
                        this.stateManager.getMyPeer().isMicOn());
                ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class)
                        .onMicStatusChanged(this.stateManager.getMyPeer().isMicOn());
                this.media.onJoined();
                this.media.init();
                this.media.start();
                this.audioStarted = true;
                ToastUtils.showShortToast("0");
            } else if(this.mediaType == 1) {
                // Going to type 1 first stops and uninits the type-0 media, but only if it was
                // started.
                if(this.media != null && this.audioStarted) {
                    this.media.onLeaved();
                    this.media.stop();
                    this.media.unInit();
                    this.media = null;
                    this.audioStarted = false;
                }

                // The shared MediaManager is initialized for my uid and joins the group named by
                // the channel id, cast to int. Group status later arrives as JOIN_GROUP_STATUS.
                this.mediaManager = MediaManager.sharedInstance();
                this.mediaManager.initWithAppId(1000, SharedObjects.INSTANCE.getMyUid(),
                        SharedObjects.INSTANCE.getApplication());
                this.mediaManager.joinGroupWithSid((int)this.channel.getChannelInfo().getChannelId());
                // A Handler created with no arguments uses the looper of the thread that creates
                // it. The media-type subscriptions call this on the main thread, so MediaManager
                // messages are handled there.
                this.messageHandler = new MediaMessageHandler();
                this.mediaManager.registerMessageHandler(this.messageHandler);
                this.audioGroupJoined = true;
                ToastUtils.showShortToast("1");
            }
        }

    }

    /**
     * Joins the MediaManager group again with the current channel id. This does nothing when no
     * MediaManager exists.
     */
    public final void rejoinAudioGroup() {
        if(this.mediaManager != null) {
            this.mediaManager.joinGroupWithSid(this.channel.getChannelInfo().getChannelId());
        }

    }

    /**
     * Same teardown as switching to type 0, but mediaType is kept, so a later switchMediaType(1)
     * call returns without rebuilding.
     */
    public final void leaveAudioGroup() {
        if(this.mediaManager != null && this.audioGroupJoined) {
            if(this.messageHandler != null) {
                this.mediaManager.unregisterMessageHandler(this.messageHandler);
            }

            this.messageHandler = null;
            this.mediaManager.deInit();
            this.mediaManager = null;
            this.audioGroupJoined = false;
        }

    }

    /**
     * Handles MediaManager messages. msg.what is an ordinal of MessageTypeEnum, and msg.obj holds
     * the payload type each case casts to.
     */
    final class MediaMessageHandler extends Handler {

        private ConversationViewModel owner;

        public MediaMessageHandler() {
            owner = ConversationViewModel.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            // msg.what must be a valid ordinal. A value outside the enum's range throws.
            switch (MessageTypeEnum.values()[msg.what]) {
                case PUBLISH_STATUS:
                    MediaPublishStatusInfo publishStatus = (MediaPublishStatusInfo)msg.obj;
                    Logger.debug("TCN:CnViewModel", "publish status : " + publishStatus.toString());
                    if(publishStatus.getMediaPublishStatusEnum() == MediaPublishStatusEnum.MEDIA_PUBLISH_STATUS_FAILED) {
                        // Publish failures get one automatic restart. The next two failures raise
                        // MediaPublishFailed, and later failures are silent. The counter is never
                        // reset in this class, so these limits cover the life of the view model.
                        if(owner.publishRetries == 0) {
                            owner.mediaManager.startPublishAudio();
                            ++owner.publishRetries;
                        } else if(owner.publishRetries < 3) {
                            owner.listener.onConversationEvent(CnEvent.MediaPublishFailed);
                            ++owner.publishRetries;
                        }
                    }
                    break;
                case AUDIO_PUBLISH_VOLUME:
                    // Publish volume is my own, so it is reported under my uid. Subscribe volume
                    // carries the uid of the remote speaker.
                    owner.stateManager.onVolumeChanged(((Integer)msg.obj).intValue(), SharedObjects.INSTANCE.getMyUid());
                    break;
                case AUDIO_SUBSCRIBE_VOLUME:
                    VolumeInfo volumeInfo = (VolumeInfo)msg.obj;
                    owner.stateManager.onVolumeChanged(volumeInfo.getVolume(), volumeInfo.getUid());
                    break;
                case SUBSCRIBE_STATUS:
                    MediaSubscribeStatusInfo subscribeStatus = (MediaSubscribeStatusInfo)msg.obj;
                    Logger.debug("TCN:CnViewModel", "subscribe status : " + subscribeStatus.toString());
                    if(subscribeStatus.getMediaSubscribeStatusEnum() == MediaSubscribeStatusEnum.MEDIA_SUBSCRIBE_STATUS_FAILED) {
                        // Each uid gets one automatic resubscribe, tracked by its presence in
                        // subscribedUids. After that, only failures for the lesson's teacher raise
                        // MediaSubscribeFailed, at most three times in total for all failures.
                        if(!owner.subscribedUids.containsKey(Long.valueOf(subscribeStatus.getUid()))) {
                            owner.mediaManager.startSubscribeAudioWithUid(subscribeStatus.getUid());
                            owner.subscribedUids.put(Long.valueOf(subscribeStatus.getUid()), 1);
                        } else if(owner.conversationTopic != null
                                && owner.conversationTopic instanceof LessonConversationTopic
                                && subscribeStatus.getUid() == ((LessonConversationTopic)owner.conversationTopic).getLesson()
                                        .getTeacherUid() && owner.subscribeRetries < 3) {
                            owner.listener.onConversationEvent(CnEvent.MediaSubscribeFailed);
                            ++owner.subscribeRetries;
                        }
                    }
                    break;
                case JOIN_GROUP_STATUS:
                    // The message object here is the join state itself, not a wrapper object.
                    switch ((JoinGroupStateEnum)msg.obj) {
                        case JOIN_SUCCESS:
                            // On a successful join the lesson's teacher is subscribed, publishing
                            // starts, and the mic mute follows my peer's mic state.
                            Lesson lesson = ((LessonConversationTopic)owner.conversationTopic).getLesson();
                            if(lesson != null) {
                                owner.mediaManager.startPublishAudio();
                                owner.mediaManager.startSubscribeAudioWithUid(lesson.getTeacherUid());
                                owner.mediaManager.mutePubMic(!owner.stateManager.getMyPeer().isMicOn());
                            }

                            // This sends extend info that was deferred because the group was not
                            // yet joined when the media type arrived, and then clears the flag so
                            // it is sent once.
                            if(owner.extendInfoPending) {
                                ExtendInfo sendData = new ExtendInfo("" + owner.mediaManager.getExtendInfo().getChannelId(), "" + owner.mediaManager.getExtendInfo().getStreamName());
                                Gson gson = new Gson();
                                String sendInfo = gson.toJson(sendData);
                                Logger.debug("TCN:CnViewModel", "extendinfo : " + sendInfo);
                                owner.mWhiteboard.protocol.sendAsync(new ExtendInfoCommand(1, sendInfo));
                                owner.extendInfoPending = false;
                            }
                            break;
                        case JOIN_FAILED:
                            // Join failure and join timeout are each shown to the listener only
                            // once, as MediaLoginFailed and MediaLoginTimeOut.
                            if(owner.joinFailCount <= 0) {
                                owner.listener.onConversationEvent(CnEvent.MediaLoginFailed);
                                ++owner.joinFailCount;
                            }
                            break;
                        case JOIN_TIMEOUT:
                            if(owner.joinTimeoutCount <= 0) {
                                owner.listener.onConversationEvent(CnEvent.MediaLoginTimeOut);
                                ++owner.joinTimeoutCount;
                            }
                    }
                    break;
                case SWITCH_SDK_STATUS:
                    SwitchData switchData = (SwitchData)msg.obj;
                    Logger.debug("TCN:CnViewModel", "switch_sdk_status : " + switchData.toString());
                    // Switch data is only logged. A null change list is skipped.
                    if(switchData.getChangeDataList() != null) {
                        Iterator iterator = switchData.getChangeDataList().iterator();

                        while(iterator.hasNext()) {
                            ChangeData changeData = (ChangeData)iterator.next();
                            Logger.debug("TCN:CnViewModel", "change_data : " + changeData.toString());
                        }
                    }
                    break;
                case USER_OUT_IN_CHANGE:
                    List<UserOutInInfo> users = (List)msg.obj;

                    // Each other user who comes in is subscribed. My own entries and leave entries
                    // are ignored.
                    for(UserOutInInfo user : users) {
                        Logger.debug("TCN:CnViewModel", "user_out_in_change : " + user.toString());
                        if(user.getUid() != SharedObjects.INSTANCE.getMyUid()
                                && user.getUserOutAndInEnum() == UserOutAndInEnum.USER_IN) {
                            owner.mediaManager.startSubscribeAudioWithUid(user.getUid());
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Receives whiteboard protocol callbacks. It turns them into state-machine changes and
     * CnEvents, and starts or stops audio on login and logout.
     */
    final class WhiteboardSessionCallback implements Whiteboard.WhiteboardCallback {

        private WhiteboardSessionCallback() {
        }

        @Override
        public final void onSessionReady(Session2 session) {
            // A null session is rejected at once. Otherwise the session id is stored on the topic,
            // the thumbnails view gets the session, and the slides load before the topic begins
            // and the state becomes SessionReady.
            if(session == null) {
                throw new IllegalArgumentException("session is null.");
            } else {
                ConversationViewModel.this.conversationTopic.setWBSessionId(session.getId());
                ThumbnailsView3 thumbnailsView = ConversationViewModel.this.listener.getThumbnailsView();
                if(thumbnailsView != null) {
                    thumbnailsView.setSession(session);
                }

                ConversationViewModel.this.addConversationSlides();
                ConversationViewModel.this.conversationTopic.onBegin();
                ConversationViewModel.this.stateManager.setWhiteboardState(ConversationState.WhiteboardState.SessionReady);
            }
        }

        @Override
        public final void onSessionEnd(int code) {
            // The toast is picked from closedReason before closeConversation overwrites it with
            // WbSessionEnd. For example, a reason of NoPartner shows the no-partner toast, and
            // Init shows the plain session-ended toast.
            ConversationViewModel.this.stateManager.setWhiteboardState(ConversationState.WhiteboardState.SessionEnd);
            switch (ConversationViewModel.this.closedReason) {
                case Init:
                    ToastUtils.showLongToast(R.string.session_ended);
                    break;
                case NoPartner:
                    ToastUtils.showLongToast(R.string.session_no_partner);
                    break;
                case AllPartnerLeaved:
                    ToastUtils.showLongToast(R.string.session_all_partner_leaved);
                    break;
                default:
                    break;
            }

            ConversationViewModel.this.closeConversation(ConversationState.ClosedReason.WbSessionEnd);
            // The WbSessionEnd event comes after the close, so it is reported and forwarded while
            // the conversation is already Closed.
            ConversationViewModel.this.onCnEvent(new CnEvent("Whiteboard session end", CnEvent.WbSessionEnd, code));
        }

        @Override
        public final void onEvent(CnEvent event) {
            ConversationViewModel.this.onCnEvent(event);
        }

        @Override
        public final void onLoggedIn() {
            Logger.debug("TCN:CnViewModel", "onLoggedIn");
            // State LoggedIn is set first, so isWhiteboardReady passes for callbacks that arrive
            // during the setup below.
            ConversationViewModel.this.stateManager.setWhiteboardState(ConversationState.WhiteboardState.LoggedIn);
            ConversationViewModel.this.stateManager.startUploadSpeedLimit();
            if(ConversationViewModel.this.mediaType == 0) {
                // onLoggedOut dropped the media, so a login after it starts a new one.
                if(ConversationViewModel.this.media == null) {
                    ConversationViewModel.this.media = new WhiteboardMedia(ConversationViewModel.this.whiteboardConfig,
                            ConversationViewModel.this.stateManager.getMyPeer().isMicOn());
                }
                ConversationViewModel.this.media.onJoined();
                ConversationViewModel.this.media.init();
                ConversationViewModel.this.media.start();
            }

            final MediaCloudSdkWrapper mediaWrapper = SharedObjects.INSTANCE.getMediaCloudSdkWrapper();
            // Media type 1 runs without this media (null), and so without its statistics.
            if(ConversationViewModel.this.media != null && ConversationViewModel.this.media.needStatics()) {
                // Removing the keyed subscription before adding means a second login never leaves
                // two statistics streams running.
                ConversationViewModel.this.subscriptions.remove("AudioLinkRecordsSubscription");
                Subscription audioLinkSubscription = mediaWrapper.getAudioLinkStaticsRecords().subscribe(new Action1<List<AudioLinkStaticsRecord>>() {
                    public final void call(List<AudioLinkStaticsRecord> records) {
                        ConversationViewModel model = ConversationViewModel.this;
                        // Record lists are reported only when they are non-empty and a topic
                        // exists. Each report carries topic id, sub-channel id, my uid and client
                        // info.
                        if(records != null && !records.isEmpty() && model.conversationTopic != null) {
                            long uid = model.stateManager.getMyPeer().getUid();
                            long subChannelId = model.getSubChannelId();
                            String clientInfo = SharedObjects.INSTANCE.getApplication().getClientInfo();
                            AudioStatics statics = new AudioStatics(model.conversationTopic.getId(), subChannelId, uid,
                                    clientInfo, records);
                            MiscManager.INSTANCE().reportAudioStatics(statics);
                        }
                    }
                }, new Action1<Throwable>() {
                    public final void call(Throwable error) {
                        Logger.error("TCN:CnViewModel", "Report Audio Statics Failed.", error);
                    }
                });
                ConversationViewModel.this.subscriptions.add("AudioLinkRecordsSubscription", audioLinkSubscription);
            }

            if(ConversationViewModel.this.media != null && ConversationViewModel.this.media.needVolumeStatics()) {
                ConversationViewModel.this.subscriptions.remove("VolumeRecordsSubscription");
                final long myUid = ConversationViewModel.this.stateManager.getMyPeer().getUid();
                final int volumeThreshold = MiscManager.INSTANCE().getBizConfigs().getVolumeStatics();
                Subscription volumeSubscription = mediaWrapper.getVolumeStaticsRecords().filter(new Func1<AudioVolumeRecord, Boolean>() {
                    public final Boolean call(AudioVolumeRecord record) {
                        boolean matched;
                        // Only records for my uid pass, and only when volumeFilter.compare accepts
                        // the configured threshold against the record's volume. Null records are
                        // dropped.
                        if(record != null && record.uid == myUid && ConversationViewModel.this.volumeFilter.compare(volumeThreshold,
                                record.volume)) {
                            matched = true;
                        } else {
                            matched = false;
                        }

                        return Boolean.valueOf(matched);
                    }
                }).subscribe(new Action1<AudioVolumeRecord>() {
                    public final void call(AudioVolumeRecord volumeRecord) {
                        ConversationViewModel model = ConversationViewModel.this;
                        if(model.conversationTopic != null && volumeRecord != null) {
                            long uid = model.stateManager.getMyPeer().getUid();
                            long subChannelId = model.getSubChannelId();
                            AudioVolumeStatics statics = new AudioVolumeStatics(model.conversationTopic.getId(),
                                    model.conversationTopic.getPurpose().getCode(), subChannelId, uid, volumeRecord.volume);
                            MiscManager.INSTANCE().reportVolumeStatics(statics);
                        }
                    }
                }, new Action1<Throwable>() {
                    public final void call(Throwable error) {
                        Logger.error("TCN:CnViewModel", "Report Volume Statics Failed.", error);
                    }
                });
                ConversationViewModel.this.subscriptions.add("VolumeRecordsSubscription", volumeSubscription);
            }

            // Each pushed PPT message loads that PPT's slides for this topic and appends them to
            // the queue. The observe call is tied to the listener.
            final ConversationViewModel owner = ConversationViewModel.this;
            owner.subscriptions.remove("PushPptMessageSubscription");
            owner.subscriptions.add("PushPptMessageSubscription",
                    EventBus.getInstance().observe(PushPptMsg.class, owner.listener)
                            .subscribe(new Action1() {
                                public final void call(Object obj) {
                                    PushPptMsg msg = (PushPptMsg)obj;
                                    Logger.info("TCN:CnViewModel", new StringBuilder("onPptMessage, pushPptMsg: ")
                                            .append(msg == null ? "NULL" : msg.getPptId()).toString());
                                    if(msg != null) {
                                        owner.trackSubscription(PptManager.INSTANCE()
                                                .getSlides(msg.getPptId(), FIELD.WHITEBOARD.getValue(),
                                                        owner.conversationTopic.getId())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<List<SlideInfo>>() {
                                                    public final void call(List<SlideInfo> slides) {
                                                        owner.mSlidesToBeAdded.appendAll(slides);
                                                    }
                                                }, new Action1<Throwable>() {
                                                    public final void call(Throwable error) {
                                                        Logger.error("TCN:CnViewModel", "getSlides failed.", error);
                                                    }
                                                }));
                                    }

                                }
                            }, new Action1<Throwable>() {
                                public final void call(Throwable error) {
                                    Logger.error("TCN:CnViewModel", "Handle PushPptMessage failed.", error);
                                }
                            }));
            // WbLoggedIn is raised last, after the media and subscriptions are set up.
            ConversationViewModel.this.onCnEvent(new CnEvent("Whiteboard logIn", CnEvent.WbLoggedIn, 0));
        }

        @Override
        public final void onExtendInfoResponse(ExtendInfoRespPacket packet) {
            Logger.debug("TCN:CnViewModel", "onExtendInfoResponse : " + packet.toString());
        }

        @Override
        public final void onLoggedOut() {
            Logger.debug("TCN:CnViewModel", "onLoggedOut");
            // On logout the active audio path is torn down: type 0 drops its media, and type 1
            // deinits the MediaManager. Upload speed is then reset before WbLoggedOut is raised.
            ConversationViewModel.this.stateManager.setWhiteboardState(ConversationState.WhiteboardState.LoggedOut);
            if(ConversationViewModel.this.mediaType == 0) {
                ConversationViewModel.this.media.onLeaved();
                ConversationViewModel.this.media.stop();
                ConversationViewModel.this.media.unInit();
                ConversationViewModel.this.media = null;
                ConversationViewModel.this.audioStarted = false;
            } else if(ConversationViewModel.this.mediaType == 1) {
                if(ConversationViewModel.this.mediaManager != null && ConversationViewModel.this.audioGroupJoined) {
                    if(ConversationViewModel.this.messageHandler != null) {
                        ConversationViewModel.this.mediaManager
                                .unregisterMessageHandler(ConversationViewModel.this.messageHandler);
                    }

                    ConversationViewModel.this.messageHandler = null;
                    ConversationViewModel.this.mediaManager.deInit();
                    ConversationViewModel.this.mediaManager = null;
                    ConversationViewModel.this.audioGroupJoined = false;
                }
            }

            ConversationViewModel.this.stateManager.resetUploadSpeed();
            ConversationViewModel.this.onCnEvent(new CnEvent("Whiteboard logout", CnEvent.WbLoggedOut, 0));
        }

        @Override
        public final void onConnectResult(boolean connected) {
            if(!connected) {
                ConversationViewModel.this.listener.showToastText(R.string.whiteboard_connect_error);
            }

        }

        @Override
        public final void onAddFrameResp(String frameId, boolean succeed) {
            // Does nothing without a whiteboard and session. A frame id containing "blank" reports
            // the blank-page result to the listener, whether it succeeded or failed.
            Logger.info("TCN:CnViewModel", "onAddFrameResp: " + frameId + ", succeed: " + succeed);
            if(ConversationViewModel.this.mWhiteboard == null) {
                Logger.error("TCN:CnViewModel", "onAddFrameResp: whiteboard is null");
            } else {
                Session2 session = ConversationViewModel.this.mWhiteboard.getSession();
                if(session == null) {
                    Logger.error("TCN:CnViewModel", "onAddFrameResp: whiteboard session is null");
                } else {
                    if(frameId.contains("blank")) {
                        ConversationViewModel.this.listener.onAddBlankPageResult(succeed);
                    }

                    WhiteboardViewModel.SlidesQueueItem switchTo = ConversationViewModel.this.mSlidesToBeAdded.mSwitchTo;
                    // The board moves to a new frame only if that exact frame is the queued switch
                    // target and the add succeeded.
                    if(switchTo != null && StringUtils.isEqual(switchTo.frameId, frameId) && succeed) {
                        session.switchTo(frameId, (byte)0);
                    }

                }
            }
        }

        @Override
        public final void onCommandResult(Command2 command, boolean succeed) {
            // A successful GoFrameCommand clears the switch target, so later add responses do not
            // switch again.
            if(command != null && succeed && command instanceof GoFrameCommand) {
                ConversationViewModel.this.mSlidesToBeAdded.mSwitchTo = null;
            }

        }

        @Override
        public final void onUserEnter(int enterType, long uid) {
            // Ignored unless the whiteboard is ready. Enter type 0 records a join and runs the
            // same media type lookup as WbGetAPIData, and any other type records a leave.
            if(!ConversationViewModel.this.isWhiteboardReady()) {
                Logger.warn("TCN:CnViewModel", "onUserEnter, not in whiteboard");
            } else {
                if(enterType == 0) {
                    ConversationViewModel.this.stateManager.onPeerJoined(uid, null, false);
                    if(ConversationViewModel.this.conversationTopic instanceof LessonConversationTopic) {
                        Lesson lesson = ((LessonConversationTopic)ConversationViewModel.this.conversationTopic)
                                .getLesson();
                        Logger.debug("TCN:CnViewModel", "start get media type");
                        // self.getConversation() returns the outer model, so these callbacks read
                        // and change the same fields as the WbGetAPIData path.
                        final WhiteboardSessionCallback self = this;
                        MiscManager.INSTANCE().getMediaType(lesson.getStudentUid(), lesson.getTeacherUid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<MediaTypeData>() {
                                    public void call(MediaTypeData mediaData) {
                                        if(self.getConversation().mWhiteboard != null
                                                && self.getConversation().mWhiteboard.protocol != null) {
                                            if(mediaData.liveType == 0) {
                                                self.getConversation().mWhiteboard.protocol
                                                        .sendAsync(new ExtendInfoCommand(0, ""));
                                            } else if(self.getConversation().mediaType == mediaData.liveType
                                                    && self.getConversation().mediaManager != null
                                                    && self.getConversation().mediaManager.getExtendInfo() != null) {
                                                ExtendInfo sendData = new ExtendInfo(
                                                        ""
                                                                + self.getConversation().mediaManager
                                                                        .getExtendInfo().getChannelId(),
                                                        "" + self.getConversation().mediaManager.getExtendInfo()
                                                                .getStreamName());
                                                Gson gson = new Gson();
                                                String sendInfo = gson.toJson(sendData);
                                                self.getConversation().mWhiteboard.protocol
                                                        .sendAsync(new ExtendInfoCommand(1, sendInfo));
                                            } else {
                                                self.getConversation().extendInfoPending = true;
                                            }

                                            self.getConversation().switchMediaType(mediaData.liveType);
                                        }

                                    }
                                }, new Action1<Throwable>() {
                                    public void call(Throwable error) {
                                        Logger.error("TCN:CnViewModel", "Got media type fail: ", error);
                                        if(self.getConversation().mWhiteboard != null
                                                && self.getConversation().mWhiteboard.protocol != null) {
                                            self.getConversation().mWhiteboard.protocol
                                                    .sendAsync(new ExtendInfoCommand(0, ""));
                                            self.getConversation().switchMediaType(0);
                                        }
                                    }
                                });
                    } else if(ConversationViewModel.this.conversationTopic instanceof ConsultingConversationTopic) {
                        ConversationViewModel.this.mWhiteboard.protocol.sendAsync(new ExtendInfoCommand(0, ""));
                        ConversationViewModel.this.switchMediaType(0);
                    }
                } else {
                    ConversationViewModel.this.stateManager.onPeerLeaved(uid, false);
                }

                // The WbUserEnter event carries the enter type as its code, for both joins and
                // leaves.
                CnEvent event = new CnEvent("User Enter uid=" + uid, CnEvent.WbUserEnter, enterType);
                ConversationViewModel.this.onCnEvent(event);
            }

        }

        @Override
        public final void onUserList(ArrayList<UserData> list) {
            if(!ConversationViewModel.this.isWhiteboardReady()) {
                Logger.warn("TCN:CnViewModel", "onUserList, not in whiteboard");
            } else {
                // The state machine's peer list is replaced from the server list, but only once
                // the whiteboard is ready.
                ConversationViewModel.this.stateManager.syncPeers(list);
            }

        }

        @Override
        public final void onUserStatus(long uid, String status) {
            if(!ConversationViewModel.this.isWhiteboardReady()) {
                Logger.warn("TCN:CnViewModel", "onUserStatus, not in whiteboard");
            } else {
                // The status JSON is handled by a static ConversationStateMachine method, so no
                // instance state of this model is used here.
                ConversationStateMachine.handleUserStatusJson(uid, status);
            }

        }

        @Override
        public final void onUserMessage(ChatMessage message) {
            if(!ConversationViewModel.this.isWhiteboardReady()) {
                Logger.warn("TCN:CnViewModel", "onUserMessage, not in whiteboard");
            } else {
                ConversationViewModel.this.stateManager.handleUserMessage(message);
            }

        }

        @Override
        public final void onClassInfo(ClassInfo info) {
            // Copies every field except flags, which come only through onFlagBit. When the page
            // changes, for example from 2 to 3, the listener gets updateConversationTime(3) before
            // CnClassInfoChanged.
            int oldPage = ConversationViewModel.this.whiteboardStatus.currentPage;
            ConversationViewModel.this.whiteboardStatus.mode = info.mode;
            ConversationViewModel.this.whiteboardStatus.currentPage = info.currentPage;
            ConversationViewModel.this.whiteboardStatus.pageCount = info.pageCount;
            ConversationViewModel.this.whiteboardStatus.sessionType = info.sessionType;
            ConversationViewModel.this.whiteboardStatus.extra = info.extra;
            ConversationViewModel.this.whiteboardStatus.enabled = info.enabled;
            if(oldPage != info.currentPage && ConversationViewModel.this.listener != null) {
                ConversationViewModel.this.listener.updateConversationTime(info.currentPage);
            }

            ConversationViewModel.this.listener.onConversationEvent(CnEvent.CnClassInfoChanged);
        }

        @Override
        public final void onAction(WAction action) {
            // Actions are compared by uid and terminal, so my own echoed actions are not posted
            // again, while the same uid on another terminal still gets through.
            PlatformUid.Uid uid = new PlatformUid.Uid(action.uid, action.terminal);
            if(!ConversationViewModel.this.stateManager.getPeerManager().getSelf().equals(uid)) {
                WActionEvent.post(action);
            }

        }

        @Override
        public final void onFlagBit(int flags) {
            // CnFlagBitChanged is raised only when the flags actually change.
            if(ConversationViewModel.this.whiteboardStatus.flags != flags) {
                ConversationViewModel.this.whiteboardStatus.flags = flags;
                Logger.debug("TCN:CnViewModel", "onFlagBit，flag_bit:" + flags);
                ConversationViewModel.this.listener.onConversationEvent(CnEvent.CnFlagBitChanged);
            }

        }

        final ConversationViewModel getConversation() {
            return ConversationViewModel.this;
        }
    }

    /**
     * Turns channel lifecycle callbacks into channel states. It starts the whiteboard after join
     * and releases it around leave.
     */
    final class ChannelStateCallback implements IChannelCallback {

        private ConversationViewModel owner = ConversationViewModel.this;

        private ChannelStateCallback() {
        }

        @Override
        public final void onJoining() {
            owner.stateManager.setChannelState(ConversationState.ChannelState.Joining);
        }

        @Override
        public final void onJoined() {
            Logger.debug("TCN:CnViewModel", "onJoined");
            // After the join, the channel state and the session's conversation info are set before
            // the whiteboard starts, so login callbacks find a Joined channel.
            owner.stateManager.setChannelState(ConversationState.ChannelState.Joined);
            Session.INSTANCE().setConversationInfo(owner.conversationTopic.getConversationInfo());
            owner.mWhiteboard.start();
        }

        @Override
        public final void onPrevLeave() {
            Logger.debug("TCN:CnViewModel", "onPrevLeave");
            // The whiteboard is released before the channel leaves. onLeaved then clears the field
            // and the session's conversation info.
            owner.stateManager.setChannelState(ConversationState.ChannelState.Leaving);
            owner.mWhiteboard.release();
        }

        @Override
        public final void onLeaved() {
            Logger.debug("TCN:CnViewModel", "onLeaved");
            owner.stateManager.setChannelState(ConversationState.ChannelState.Leaved);
            Session.INSTANCE().setConversationInfo(null);
            owner.mWhiteboard = null;
        }

        @Override
        public final void onEvent(CnEvent event) {
            owner.onCnEvent(event);
        }
    }
}
