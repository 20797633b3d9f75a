/*
 * Tracks one whiteboard conversation: its open or closed state, the own user and partners held in
 * a PartnerGroup, and an upload-rate limit. It turns audio callbacks, event-bus user statuses and
 * chat messages into partner updates, status broadcasts and view changes. The caller constructs
 * it, calls startListening to register for audio callbacks and main-thread CnUserStatus and
 * ChatMessage delivery, then openConversation, and later closeConversation to undo the
 * registrations and stop the timer. Reaching SessionReady starts a repeating timer whose ticks
 * raise the upload cap and can close a conversation that still has no partner.
 * lastUploadAdjustTime is shared by the audio callbacks, the upload methods and the timer ticks.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.ConversationEvent;
import com.yy.android.tutor.biz.models.ConversationState;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.rpc.IAudioStatusCallback;
import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.utils.CallTimer;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.yy.android.tutor.common.utils.SubscriptionManager;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements IAudioStatusCallback so ObserverRegistry can deliver audio and media-link callbacks
 * once startListening has added this object.
 */
final class ConversationStateMachine implements IAudioStatusCallback {
	final ConversationViewModel host;
	final PartnerGroup peerManager;
	final WhiteboardView2 view;
	/**
	 * Started on SessionReady and stopped on SessionEnd and on close; each tick reaches
	 * onConversationTimeout through ConversationTimerCallback.
	 */
	final CallTimer conversationTimer = new CallTimer();
	/**
	 * Stays null until setTopic; while null, UserStatusHandler drops statuses and
	 * onConversationEvent skips the partner media and audio switch.
	 */
	BaseConversationTopic topic;
	private ConversationState conversationState = ConversationState.Init;
	private ConversationState.WhiteboardState whiteboardState = ConversationState.WhiteboardState.Init;
	private ConversationState.ChannelState channelState = ConversationState.ChannelState.Init;
	/**
	 * One flag set shared with the view, which receives it again after every change;
	 * openConversation and closeConversation reset it with ~0.
	 */
	private ViewControlFlags viewControl = new ViewControlFlags(~0);
	/**
	 * Holds the "UserStatus" and "UserMsg" subscriptions so closeConversation can drop both at
	 * once.
	 */
	private SubscriptionManager subscriptions = new SubscriptionManager();
	
	public ConversationStateMachine(ConversationViewModel host) {
		this.host = host;
		this.view = host.getListener();
		// The group is built with my own uid so isSelf can tell my own events apart from a
		// partner's.
		this.peerManager = new PartnerGroup(SharedObjects.INSTANCE.getMyUid(), host);
	}

	/*
	 * State transition
	 */
	
	public final ConversationState getConversationState() {
		return conversationState;
	}
	
	/*
	 * Whiteboard related
	 */
	
	public final void setChannelState(ConversationState.ChannelState channelState) {
		// A null state is ignored, and the field is assigned only when the value differs; unlike
		// the whiteboard state, this triggers nothing else.
		if (channelState == null) {
			return;
		} else if (this.channelState != channelState) {
			this.channelState = channelState;
		}
	}
	
	public final ConversationState.ChannelState getChannelState() {
		return channelState;
	}
	
	public final ConversationState.WhiteboardState getWhiteboardState() {
		return whiteboardState;
	}
	
	public final void setWhiteboardState(ConversationState.WhiteboardState whiteboardState) {
		// Side effects run only on a real change, so a repeated SessionReady neither re-enables
		// the view nor touches the timer a second time.
		if (whiteboardState == null) {
			return;
		} else if (this.whiteboardState != whiteboardState) {
			Logger.debug("TCN:CnStateMachine", "Set WhiteboardState old :" + this.whiteboardState + " new: " + whiteboardState);
			this.whiteboardState = whiteboardState;
			switch (this.whiteboardState) {
			case LoggedIn:
				// Going LoggedIn marks me online and broadcasts my status so partners see me join.
				peerManager.getSelf().setPresence(ConversationState.UserPresence.Online);
				peerManager.sendUserStatus();
				break;
			case LoggedOut:
				peerManager.getSelf().leave();
				peerManager.clearPartners();
				break;
			case SessionReady:
				// Enables view flags 8, 16, 4 and 1 together; SessionEnd clears the same four.
				this.updateViewFlags(true);
				// The isRunning guard keeps a running timer from being restarted, which would
				// reset its tick count.
				if (!this.conversationTimer.isRunning()) {
					Logger.debug("TCN:CnStateMachine", "startConversationTimer");
					this.conversationTimer.setTimeoutListener(new ConversationTimerCallback(this));
					this.conversationTimer.start(1000L, 1000L);
				}
				break;
			case SessionEnd:
				this.updateViewFlags(false);
				this.conversationTimer.stop();
				break;
			default:
				break;
			}
		}
	}
	
	/*
	 * Conversation peers related
	 */
	
	public final void updateMyAudio(boolean on) {
		// Stores the flag through setTakingPhoto and broadcasts my status only when the stored
		// value actually changed.
		boolean changed = this.peerManager.getSelf().setTakingPhoto(on);
		if (changed) {
			this.peerManager.sendUserStatus();
		}
	}
	
	public final PartnerGroup getPeerManager() {
		return this.peerManager;
	}
	
	public final Partner getMyPeer() {
		return this.peerManager.getSelf();
	}
	
	public final boolean isMyPeerActive() {
		return this.peerManager.getSelf().isOnline();
	}
	
	/*
	 * Handle MULTIPLE peers action.
	 */
	
	public final void onPeerJoined(final long uid, CnUserStatus userStatus, boolean userStatusOnly) {
		// My own uid never becomes a partner.
		if (this.peerManager.isSelf(uid)) {
			return;
		}
		Partner partner = this.peerManager.findPartner(uid);
		if (partner == null) {
			// addPartner may return null, which the next check logs and treats as a failed join.
			partner = this.peerManager.addPartner(uid);
			Logger.info("TCN:CnStateMachine", String.format("onPeerJoined, uid:%d, partner size:%d", uid, this.peerManager.getPartnerCount()));
		}

		if (partner == null) {
			Logger.error("TCN:CnStateMachine", "onPeerJoined,partner is null,uid: " + uid);
			return;
		}
		this.applyUserStatus(null, partner);

		// Topic and presence updates run only on the transition to online, so a repeated join for
		// an online peer stays silent.
		boolean wasOnline = partner.isOnline();
		partner.setPresence(ConversationState.UserPresence.Online);
		if (!wasOnline) {
			// userStatusOnly is true when called from syncPeers, which suppresses the topic
			// message here and the toast in updatePeerUser.
			if (!userStatusOnly) {
				this.peerManager.sendTopicMsg(partner);
			}
			this.updatePeerUser(userStatusOnly, partner, true);
		}
		return;
	}
	
	/**
	 * Returns true only when a partner with this uid was found and removed; my own uid and unknown
	 * uids give false.
	 */
	public final boolean onPeerLeaved(final long uid, boolean userStatusOnly) {
		boolean handled = false;
		if (this.peerManager.isSelf(uid)) {
			// I leaved, safe to ignore this
			handled = false;
		} else {
			Partner partner = this.peerManager.removePartner(uid);
			if (partner == null) {
				Logger.error("TCN:CnStateMachine", "onPeerLeaved, partner is null, uid:" + uid);
			} else {
				Logger.info("TCN:CnStateMachine", String.format("onPeerLeaved, uid:%d, partner size:%d", uid, this.peerManager.getPartnerCount()));
				boolean wasOnline = partner.isOnline();
				partner.leave();
				partner.setPresence(ConversationState.UserPresence.Leaved);
				// Only a partner that was online updates the view; if that leaves a solo session,
				// the conversation closes with AllPartnerLeaved.
				if (wasOnline) {
					this.updatePeerUser(userStatusOnly, partner, false);
					if (this.peerManager.isSoloSession()) {
						this.host.closeConversation(ConversationState.ClosedReason.AllPartnerLeaved);
					}
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Linear scan by uid; an empty list gives false.
	 */
	private static boolean containsUid(long uid, final ArrayList<UserData> datas) {
		boolean has = false;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getUid() == uid) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * Reconciles partners with a full user list: partners missing from the list leave, then every
	 * listed uid joins and gets its status JSON posted. Example: partners A and B with list B and
	 * C makes A leave, keeps B as it is, and adds C. Both steps pass userStatusOnly true, so no
	 * toasts or topic messages are sent.
	 */
	public final void syncPeers(ArrayList<UserData> datas) {
		ArrayList<Long> leavedPeers = new ArrayList<Long>();
		for (int i = 0; i < this.peerManager.getPartnerCount(); i++) {
			Partner partner = this.peerManager.getPartner(i);
			// A null partner ends the scan early, so partners after it are not checked.
			if (partner == null) {
				break;
			} else {
				long uid = partner.getUid();
				if (!containsUid(uid, datas)) {
					leavedPeers.add(uid);
				}
			}
		}
		// Removal waits until the scan is over because onPeerLeaved removes from the group, which
		// would shift the indexes the loop is reading.
		for (Long uidLong : leavedPeers) {
			this.onPeerLeaved(uidLong, true);
		}

		for (int i = 0; i < datas.size(); i++) {
			final UserData data = datas.get(i);
			this.onPeerJoined(data.getUid(), null, true);
			// The posted status comes back through UserStatusHandler on the main thread and is
			// then applied to this partner.
			handleUserStatusJson(data.getUid(), data.getState());
		}
	}
	
	/**
	 * Null or empty JSON and JSON that fails to parse are skipped; the sender uid is stamped on
	 * the status so UserStatusHandler can route it to the right partner.
	 */
	public static void handleUserStatusJson(long fromUid, String userStatusJson) {
		if (!TextUtils.isEmpty(userStatusJson)) {
			CnUserStatus userStatus = CnUserStatus.fromJson(userStatusJson);
			if (userStatus != null) {
				userStatus.setFromUid(fromUid);
				EventBus.getInstance().post(userStatus);
			}
		}
	}
	
	public final void handleUserMessage(ChatMessage userMessage) {
		if (userMessage == null) {
			return;
		}
		// Drops my own messages and those without a key-value pair; the rest are re-posted for
		// UserMessageHandler.
		if (this.peerManager.getUid().equals(userMessage.getSender()) || userMessage.getKeyValue() == null) {
			return;
		}
		EventBus.getInstance().post(userMessage);
	}
	
	/**
	 * When the partner's user profile is not loaded yet, it is fetched asynchronously and the view
	 * is updated on the main thread once it arrives; a null user changes nothing, and a failure is
	 * only logged.
	 */
	private void updatePeerUser(final boolean userStatusOnly, final Partner partner, final boolean online) {
		if (partner.getUser() == null) {
			UserManager.INSTANCE().getUserById(partner.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
				@Override
				public void call(User user) {
					if (user != null) { 
						partner.setUser(user);
						ConversationStateMachine.this.onPeerPresenceChanged(partner, online);
						if (!userStatusOnly) {
							ConversationStateMachine.this.showPeerToast(partner, online);
						}
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable error) {
					Logger.error("TCN:CnStateMachine", "getUser failure.", error);
				}
			});
		} else {
			this.onPeerPresenceChanged(partner, online);
			if (!userStatusOnly) {
				this.showPeerToast(partner, online);
			}
		}
	}
	
	private void onPeerPresenceChanged(Partner partner, boolean online) {
		this.view.onConversationEvent(CnEvent.CnPartnerChanged);
		// A teacher's presence decides whether the tag button is usable.
		if (partner.getRole() == Role.Teacher) {
			this.view.setTagButtonUsable(online);
		}
	}
	
	private void showPeerToast(Partner partner, boolean online) {
		Role role = partner.getRole();
		// Toasts are shown only for teacher and student roles, with the partner's display name in
		// the enter or leave text.
		if (role == Role.Teacher || role == Role.Student) {
			Context context = this.view.getContext();
			String name = partner.getDisplayName();
			String fmt = context.getString(online ? R.string.other_peer_enter : R.string.other_peer_leaved);
			this.view.showToastText(String.format(fmt, name));
		}
	}
	
	/*
	 * Conversation handling
	 */
	
	public final void openConversation() {
		Logger.info("TCN:CnStateMachine", "openConversation");
		// Update state
		{
			this.conversationState = ConversationState.Opened;
			this.peerManager.getSelf().setPresence(ConversationState.UserPresence.Offline);
		}
		// Update view
		{
			this.viewControl.setFlags(~0);
			this.view.updateViewControl(this.viewControl);
		}
	}
	
	public final void closeConversation() {
		// Closing twice only logs a warning, so the teardown below runs once.
		if (this.conversationState == ConversationState.Closed) {
			Logger.warn("TCN:CnStateMachine", "Already closed");
		} else {
			Logger.info("TCN:CnStateMachine", "close");
			this.conversationState = ConversationState.Closed;

			// Dropping the subscriptions and the observer first stops further status, message and
			// audio callbacks from reaching a closed machine.
			this.subscriptions.unsubscribeAll();
			ObserverRegistry.INSTANCE.removeObserver(this);

			this.conversationTimer.stop();
			
			this.viewControl.setFlags(~0);
			this.view.updateViewControl(this.viewControl);
		}
	}
	
	/*
	 *  Focus on receive user event action and update UI.
	 */
	
	public final void startListening() {
		// Events posted to EventBus from any thread reach the handlers on the Android main thread.
		ObserverRegistry.INSTANCE.addObserver(this);
		// Register user status notifier
		this.subscriptions.add("UserStatus", EventBus.getInstance().toObservable(CnUserStatus.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserStatusHandler(this), new UserStatusErrorHandler(this)));
		// Register user message notifier
		this.subscriptions.add("UserMsg", EventBus.getInstance().toObservable(ChatMessage.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserMessageHandler(this), new UserMessageErrorHandler(this)));
	}
	
	/**
	 * Every event is dropped once self has left.
	 */
	void onConversationEvent(ConversationEvent conversationEvent, CnUserStatus userStatus, long uid) {
		if (this.peerManager.getSelf().isLeaved()) {
			Logger.warn("TCN:CnStateMachine", "onConversationEvent, i am leave, userStatus: " + userStatus);
			return;
		}
		// Events for my own uid drive my own state and broadcasts, then the status is applied to
		// my own partner entry.
		if (this.peerManager.isSelf(uid)) {
			this.handleMyAction(conversationEvent);
			this.applyUserStatus(userStatus, this.peerManager.getSelf());
		} else {
			Partner partner = this.peerManager.findPartner(uid);
			if (partner != null) {
				// The media and audio switch runs only once a topic is set, but the status below
				// is applied either way.
				if (this.topic != null && partner != null) {
					Logger.debug("TCN:CnStateMachine", "handlePeerAction,event:" + conversationEvent.name() + ",uid:" + partner.getUid());
					switch (conversationEvent) {
					case ConnectedToMediaServer:
						partner.setMediaConnected(true);
						//不自己发的则隐藏
						this.view.hideFlowTips(TipType.TTipsPeerAudio);
						break;
					case AudioBusy:
						partner.setAudioBusy(true);
						updateAudioTips(false, partner);
						break;
					case AudioNormal:
						partner.setAudioBusy(false);
						updateAudioTips(true, partner);
						break;
					case DisconnectedFromMediaServer:
						partner.setMediaConnected(false);
						break;
					default:
						break;
					}
				}
			
				this.applyUserStatus(userStatus, partner);
			} else {
				// Events for a uid that is neither me nor a known partner may lead to a request
				// for the user list.
				this.handleGlobalEvent(conversationEvent);
			}
		}
	}
	
	/**
	 * A null status changes nothing; otherwise every field is copied, and only a change in
	 * taking-photo starts or stops guide animation 3.
	 */
	private void applyUserStatus(CnUserStatus userStatus, Partner partner) {
		if (userStatus != null) {
			partner.setVersion(userStatus.getVersion());
			partner.setDeviceInfo(userStatus.getDeviceInfo());
			partner.setViewOnly(userStatus.isViewOnly());
			partner.setMediaConnected(userStatus.isMediaConnected());
			partner.setMicOn(userStatus.isMicOn());
			partner.setAudioBusy(userStatus.isAudioBusy());
			partner.setAudioPermission(userStatus.isAudioPermission());
			
			boolean changed = partner.setTakingPhoto(userStatus.isTakingPhoto()); 
			if (changed) {
				if (userStatus.isTakingPhoto()) {
					this.view.startGuideAnimation(3, partner.getDisplayName());
				} else {
					this.view.stopGuideAnimation(3);
				}
			}
		}
	}

	/**
	 * The four media and audio events request the user list; every other event is ignored.
	 */
	private void handleGlobalEvent(ConversationEvent conversationEvent) {
		switch (conversationEvent) {
		case ConnectedToMediaServer:
		case AudioBusy:
		case AudioNormal:
		case VolumeChanged:
			this.peerManager.sendUserList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Upload events turn flags 8 and 16 off while uploading and back on after success or failure.
	 * Media connect and disconnect change the upload range and broadcast my status only if my
	 * state changed. AudioBusy also halves the upload cap and postpones its next increase.
	 */
	private void handleMyAction(ConversationEvent conversationEvent) {
		Logger.debug("TCN:CnStateMachine", "handleMyAction Event: " + conversationEvent.name());
		Partner partner = this.peerManager.getSelf();

		if (conversationEvent == ConversationEvent.Uploading) {
			this.view.onUpLoadImagePageResult(true, false);
			this.viewControl.removeFlag(8);
			this.viewControl.removeFlag(16);
			this.view.updateViewControl(this.viewControl);
		} else if (conversationEvent == ConversationEvent.UploadFailed) {
			this.view.onUpLoadImagePageResult(false, false);
			this.viewControl.addFlag(8);
			this.viewControl.addFlag(16);
			this.view.updateViewControl(this.viewControl);
		} else if (conversationEvent == ConversationEvent.UploadSucceed) {
			this.view.onUpLoadImagePageResult(false, true);
			this.viewControl.addFlag(8);
			this.viewControl.addFlag(16);
			this.view.updateViewControl(this.viewControl);
		} else if (conversationEvent == ConversationEvent.DisconnectedFromMediaServer) {
			boolean changed = partner.setMediaConnected(false);
			if (changed) {
				// adjust upload bytes per sec
				setUploadSpeedRange(204800, Integer.MAX_VALUE);
				// send user status update message to remote
				this.peerManager.sendUserStatus();
			}
		} else if (conversationEvent == ConversationEvent.ConnectedToMediaServer) {
			boolean changed = partner.setMediaConnected(true);
			if (changed) {
				// adjust upload bytes per sec
				setUploadSpeedRange(25600, 204800);
				// send user status update message to remote
				this.peerManager.sendUserStatus();
			}
		} else if (conversationEvent == ConversationEvent.AudioBusy) {
			// Stamping the time before halving means the timer waits a full 5000 ms before raising
			// the cap again; for example 204800 becomes 102400.
			lastUploadAdjustTime = System.currentTimeMillis();
			limitUploadSpeed();
			boolean changed = partner.setAudioBusy(true);
			if (changed) {
				this.peerManager.sendUserStatus();
			}
			// The tips are refreshed even when my busy flag did not change.
			updateAudioTips(false, partner);
		} else if (conversationEvent == ConversationEvent.AudioNormal) {
			boolean changed = partner.setAudioBusy(false);
			if (changed) {
				this.peerManager.sendUserStatus();
			}
			updateAudioTips(true, partner);
		}
	}
	
	/**
	 * Maps upload state 5 to Uploading, 4 to UploadFailed and 3 to UploadSucceed; other states are
	 * only logged.
	 */
	public final void onUploadPageStateChanged(int state, String errorMessage) {
		Logger.debug("TCN:CnStateMachine", String.format("onUpLoadPageStateChanged: state: %d, url: %s", state, errorMessage));
		if (state == 5) {
			handleMyAction(ConversationEvent.Uploading);
		} else if (state == 4) {
			handleMyAction(ConversationEvent.UploadFailed);
		} else if (state == 3) {
			handleMyAction(ConversationEvent.UploadSucceed);
		}
	}
	
	public final void setTopic(BaseConversationTopic curTopic) {
		this.topic = curTopic;
	}
	
	static private void setUploadSpeedRange(int minBytesPerSec,int maxBytesPerSec) {
		SharedObjects.INSTANCE.getFileUpDownManager().setUpBytesPerSecRange(minBytesPerSec, maxBytesPerSec);
	}
	
	/**
	 * A nonzero lastUploadAdjustTime is what lets tryAdjustUploadSpeed raise the cap on later
	 * timer ticks.
	 */
	public final void startUploadSpeedLimit() {
		lastUploadAdjustTime = System.currentTimeMillis();
		SharedObjects.INSTANCE.getFileUpDownManager().setMaxUpBytesPerSec(204800);
		
		Logger.debug("TCN:CnStateMachine", "initUploadSpeed");
	}
	
	public final void resetUploadSpeed() {
		// Zero turns off the timed increases in tryAdjustUploadSpeed.
		lastUploadAdjustTime = 0;
		SharedObjects.INSTANCE.getFileUpDownManager().resetMaxUpBytesPerSec();
		Logger.debug("TCN:CnStateMachine", "resetUploadSpeed");
	}
	
	private boolean limitUploadSpeed() {
		FileUpDownManager fm = SharedObjects.INSTANCE.getFileUpDownManager();
		int current = fm.getMaxUpBytesPerSec();
		// Integer division, so a cap of 1 becomes 0; whether the new cap is accepted is decided by
		// FileUpDownManager.
		int target = current/ 2 ;
		
		boolean result = fm.setMaxUpBytesPerSec(target);
		if (result) {
			Logger.debug("TCN:CnStateMachine", "limitUploadSpeed");
		}
		
		return result;
	}
	
	/**
	 * Zero means the timed cap increases are off; AudioBusy, onVolumeChanged and
	 * startUploadSpeedLimit set it to the current time, which delays the next increase by 5000 ms.
	 */
	long lastUploadAdjustTime = 0;
	
	// Called on every conversation timer tick
	final void onConversationTimeout() {
		tryAdjustUploadSpeed();
		// Only the twentieth tick checks this; a session still solo then closes with NoPartner,
		// and later ticks never check again.
		if (this.conversationTimer.getTickCount() == 20 && this.peerManager.isSoloSession()) {
			this.host.closeConversation(ConversationState.ClosedReason.NoPartner);
		}
	}
	
	/**
	 * Raises the cap by half at most once every 5000 ms. Example: cap 102400 set at time t; ticks
	 * before t+5000 do nothing, the first tick at or after t+5000 sets 153600 and restarts the
	 * wait, and the next raise gives 230400.
	 */
	private void tryAdjustUploadSpeed() {
		if (lastUploadAdjustTime == 0) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastUploadAdjustTime < 5000L ) {
			return;
		}
		lastUploadAdjustTime = currentTime;
		FileUpDownManager fm = SharedObjects.INSTANCE.getFileUpDownManager();
		int current = fm.getMaxUpBytesPerSec();
		// The float product is truncated toward zero when cast to int.
		int target = (int) (current * 1.5F);
		boolean result = fm.setMaxUpBytesPerSec(target);
		if (result) {
			Logger.debug("TCN:CnStateMachine", "adjustUploadSpeed");
		}
	}
	
	private void updateAudioTips(boolean on, Partner partner){
		Context context = this.view.getContext();
		if (this.peerManager.getSelf().isAudioBusy()) {
			this.view.showFlowTips(TipType.TTipsMyAudio, context.getString(R.string.audio_busy_tips_in_whiteboard));
		} else {
			if (this.peerManager.isSelf(partner.getUid())) {
				this.view.hideFlowTips(TipType.TTipsMyAudio);
			} else {
				if(on){
					this.view.hideFlowTips(TipType.TTipsPeerAudio);
				}else{
					String fmt = context.getResources().getString(R.string.audio_busy_tips_another_in_whiteboard);
					this.view.showFlowTips(TipType.TTipsPeerAudio, String.format(fmt, partner.getDisplayName()));
				}
			}
		}
	}
	
	@Override
	public void onAudioCaptureFailed() {
		Logger.debug("TCN:CnStateMachine", "onAudioCaptureFailed");
		// The change check means only the first capture failure broadcasts and reports the missing
		// record permission.
		boolean changed = this.peerManager.getSelf().setAudioPermission(false);
		if (changed) {
			this.peerManager.sendUserStatus();
			this.host.reportNoRecordPermission();
		}
	}
	/*
	 * Conversation UI impacts
	 */
	
	final void updateViewFlags(boolean enabled) {
		this.viewControl.setFlag(8, enabled);
		this.viewControl.setFlag(16, enabled);
		this.viewControl.setFlag(4, enabled);
		this.viewControl.setFlag(1, enabled);
		this.view.updateViewControl(this.viewControl);
	}
	
	/*
	 *  Audio status listening implementation
	 */

	@Override
	public void onMicStatusChanged(boolean micIsClosed) {
		// The callback reports a closed mic, so the value is inverted before it is stored and
		// forwarded; the host is told every time, even without a change.
		boolean changed = this.peerManager.getSelf().setMicOn(!micIsClosed);
		if (changed) {
			this.peerManager.sendUserStatus();
		}
		this.host.forwardMicOpen(!micIsClosed);
	}

	@Override
	public void onAudioSpeaker(long uid, boolean on) {
		// A speaker turning on counts as that uid connecting to the media server; turning off is
		// passed on as a volume change with sequence 0.
		if (on) {
			ConversationStateMachine.this.onConversationEvent(ConversationEvent.ConnectedToMediaServer, null, uid);
		} else {
			ConversationStateMachine.this.onVolumeChanged(0, uid);
		}
		
	}

	@Override
	public void onVolumeChanged(int sequence, long uid) {
		// Every volume callback delays the next cap increase, and if the increases were off it
		// turns them on.
		lastUploadAdjustTime = System.currentTimeMillis();
		Partner partner = this.peerManager.findPartnerOrSelf(uid);
		if (partner != null) {
			partner.setSequence(sequence);
		} else {
			// An unknown uid leads to a request for the user list.
			this.handleGlobalEvent(ConversationEvent.VolumeChanged);
		}
	}

	@Override
	public void onAudioLinkStatics(int defObjCode, float f1, float f2) {
		// Code 0 means normal audio, and codes 1, 2 and 4 mean busy, as the log lines say; other
		// codes are ignored.
		switch(defObjCode){
			case 0:
				handleMyAction(ConversationEvent.AudioNormal);
				break;
			case 1:
				Logger.warn("TCN:CnStateMachine", "Audio up link loss >25%");
				handleMyAction(ConversationEvent.AudioBusy);
				break;
			case 2:
				Logger.warn("TCN:CnStateMachine", "Audio down link loss >25%");
				handleMyAction(ConversationEvent.AudioBusy);
				break;
			case 4:
				//音频rtt  >200
				Logger.warn("TCN:CnStateMachine", "Audio rtt  >200");
				handleMyAction(ConversationEvent.AudioBusy);
				break;
			default:
				break;
		}
	}

	@Override
	public void onAudioLinkStatusChanged(int defObjCode) {
		// Media-link changes after close are only logged.
		if (this.conversationState == ConversationState.Closed) {
			Logger.warn("TCN:CnStateMachine", "onAudioLinkStatusChanged, conversation state is closed.");
		} else {
			Logger.info("TCN:CnStateMachine", "onAudioLinkStatusChanged, status: " + defObjCode);
			// Codes 100 to 103 only show a toast; 262144 and 65536 are passed to the host and then
			// handled as connect and disconnect; 131072 is only passed to the host.
			switch (defObjCode) {
			case 100:
				ConversationViewModel.showTipsToast(R.string.media_login_token_failure);
				break;
			case 101:
				ConversationViewModel.showTipsToast(R.string.media_login_failure);
				break;
			case 103:
				ConversationViewModel.showTipsToast(R.string.media_login_failure);
				break;
			case 102:
				ConversationViewModel.showTipsToast(R.string.media_login_exception);
				break;
			case 262144:
				//这里需要转发到界面
				this.host.forwardAudioStatus(defObjCode);
				handleMyAction(ConversationEvent.ConnectedToMediaServer);
				break;
			case 65536:
				//媒体服务器断开连接
				this.host.forwardAudioStatus(defObjCode);
				handleMyAction(ConversationEvent.DisconnectedFromMediaServer);
				break;

			case 131072:
				this.host.forwardAudioStatus(defObjCode);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onMediaCommand(int cmd) {
	}

	@Override
	public void onPlayAudioState(long fromUid, float args) {
	}
}
