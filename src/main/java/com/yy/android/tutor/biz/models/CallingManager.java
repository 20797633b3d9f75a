/*
 * Runs the signalling state machine for one-to-one calls: outgoing calls, incoming calls, and
 * entering a lesson conversation without calling anyone. Public methods such as callUser,
 * acceptIncomingCall and enterConversation move mStatus forward and ask ConversationManager and
 * UserManager for a CallingContext. Peer messages arrive through the EventBus subscription made in
 * onLogin; checkValidity filters them before onCallingMessage dispatches them. Outgoing signals
 * are resent on interval timers until the matching ack arrives, and one-shot timers end calls
 * nobody answers. Each outcome is posted to the UI as a CallCommand and recorded in the call-in or
 * call-out statistics, while reset stops the timers and, unless a OneConnected conversation is
 * kept, returns to Idle and releases the conversation.
 */
package com.yy.android.tutor.biz.models;

import android.text.TextUtils;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.hiido.CallInResultStat;
import com.yy.android.tutor.biz.hiido.CallOutResultStat;
import com.yy.android.tutor.biz.message.AcceptAckMsg;
import com.yy.android.tutor.biz.message.BaseCallingMsg;
import com.yy.android.tutor.biz.message.CallAckMsg;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.message.MessageType;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ApiHttpError;
import com.yy.android.tutor.common.models.Response;
import com.yy.android.tutor.common.models.TestingHelper;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.utils.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CallingManager implements IManager {
	private static final String TAG = "TCall:"
			+ CallingManager.class.getSimpleName();

	/**
	 * Timing defaults that onLogin replaces from the business config. They are static, so the
	 * values loaded by a login apply to every instance. Acks are awaited
	 * WAIT_ACK_TIMEOUT_MILLISECS per resend, for WAIT_ACK_TIMEOUT_CYCLES ticks.
	 */
	private static int WAIT_ACK_TIMEOUT_MILLISECS = 1500;
	private static int WAIT_ACK_TIMEOUT_CYCLES = 12;
	/**
	 * How long the caller waits for an answer once the callee rings, and how long the callee rings
	 * before the call counts as missed. postStatus also passes both to the UI as the command
	 * timeout.
	 */
	private static int CALLING_PARTY_WAIT_TIMEOUT_MILLISECS = 60 * 1000;
	private static int CALLED_PARTY_WAIT_TIMEOUT_MILLISECS = 55 * 1000;
	/**
	 * Maximum trip time of an incoming message. By default it is one full resend window: 1500 ms
	 * times 12 cycles is 18000 ms. onLogin loads it separately from the config, so it need not
	 * stay equal to that product.
	 */
	private static int MSG_VALIDITY_MILLISECS = WAIT_ACK_TIMEOUT_MILLISECS
			* WAIT_ACK_TIMEOUT_CYCLES;

	// ===============================================================================================
	// INSTANCE
	// ===============================================================================================
	public static CallingManager INSTANCE() {
		return SharedObjects.INSTANCE.getCallingManager();
	}

	@Override
	public void onLogin() {
		Logger.info(TAG, "onLogin");
		// The config is read again on each login, so changed values apply from the next call
		// onward.
		WAIT_ACK_TIMEOUT_MILLISECS = MiscManager.INSTANCE().getBizConfigs()
				.getWaitAckTimeoutMillisecs();
		WAIT_ACK_TIMEOUT_CYCLES = MiscManager.INSTANCE().getBizConfigs()
				.getWaitAckTimeoutCycles();
		CALLING_PARTY_WAIT_TIMEOUT_MILLISECS = MiscManager.INSTANCE()
				.getBizConfigs().getCallingPartyWaitTimeoutMillisecs();
		CALLED_PARTY_WAIT_TIMEOUT_MILLISECS = MiscManager.INSTANCE()
				.getBizConfigs().getCalledPartyWaitTimeoutMillisecs();
		MSG_VALIDITY_MILLISECS = MiscManager.INSTANCE().getBizConfigs()
				.getMsgValidityMillisecs();
		Logger.info(TAG, "Calling configs WAIT_ACK_TIMEOUT_MILLISECS = "
				+ WAIT_ACK_TIMEOUT_MILLISECS);
		Logger.info(TAG, "Calling configs WAIT_ACK_TIMEOUT_CYCLES = "
				+ WAIT_ACK_TIMEOUT_CYCLES);
		Logger.info(TAG, "Calling configs CALLING_PARTY_WAIT_TIMEOUT_MILLISECS = "
				+ CALLING_PARTY_WAIT_TIMEOUT_MILLISECS);
		Logger.info(TAG, "Calling configs CALLED_PARTY_WAIT_TIMEOUT_MILLISECS = "
				+ CALLED_PARTY_WAIT_TIMEOUT_MILLISECS);
		Logger.info(TAG, "Calling configs MSG_VALIDITY_MILLISECS = "
				+ MSG_VALIDITY_MILLISECS);

		// Passing Idle rather than mStatus ends even a kept OneConnected conversation before the
		// message listener is set up.
		reset(Status.Idle);
		setupCallingMsg();
	}

	private void setupCallingMsg() {
		// Dropping any earlier subscription first means a repeated login does not leave two
		// listeners that would each handle every calling message.
		SubscriptionUtils.unsubscribe(mCallingMsgSubscription);
		// Bus errors are only logged. After an error the Rx subscription has ended, so no further
		// calling messages are handled until setupCallingMsg runs again.
		mCallingMsgSubscription = EventBus.getInstance()
				.toObservable(BaseCallingMsg.class)
				.subscribe(new Action1<BaseCallingMsg>() {
							@Override
							public void call(BaseCallingMsg msg) {
								CallingManager.this.onCallingMessage(msg);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								Logger.error(TAG,
										"Subscribe calling messages error", e);
							}
						});
	}

	@Override
	public void onLogout() {
		Logger.info(TAG, "onLogout");
		// Passing Idle ends any call or kept conversation and stops the timers; the conversation
		// is released unless the state was already Idle.
		reset(Status.Idle);
	}

	@Override
	public void onNetworkConnected() {
	}

	@Override
	public void onNetworkDisconnected() {
	}

	/**
	 * True both for a full call and for a conversation held without a connected peer
	 * (OneConnected).
	 */
	public boolean isConnected() {
		return mStatus == Status.Connected || mStatus == Status.OneConnected ;
	}

	/**
	 * Lets a topic that has no conversation id yet reattach to the conversation already held, when
	 * the held conversation's id equals convId (the lesson id from enterConversation). It needs a
	 * connected state and a calling context. On success it copies the conversation into the topic
	 * and posts Enter again, with no server request.
	 */
	private boolean reBuild(BaseConversationTopic topic, String convId) {
		boolean succeed = false;

		if (!isConnected()) {
			Logger.warn(TAG, "reBuild: status is not connected.");
		} else if (mCallingContext == null) {
			Logger.warn(TAG, "reBuild: mCallingContext is null.");
		} else if (!StringUtils.isEmpty(topic.getConversationInfo().getId())) {
			Logger.warn(TAG, "reBuild: conversation info's id of topic is not empty.");
		} else if (!StringUtils.isEqual(mCallingContext.conversationId(), convId)) {
			Logger.warn(TAG, "reBuild: conversation's id is not equal.");
		} else {
			topic.setConversationInfo(mCallingContext.conversation);

			postStatus(CallCommand.CallState.Enter, true, topic, null);
			succeed = true;
		}
	
		return succeed;
	}
	
	/**
	 * Enters a lesson's conversation without calling a peer. From Idle it allocates the
	 * conversation for the lesson id and ends in OneConnected; in any other state it can succeed
	 * only through reBuild. Returns true once allocation has started, and the result arrives later
	 * on the bus as Enter or AllocateFail.
	 */
	public boolean enterConversation(
			final BaseConversationTopic topic) {
		Logger.info(TAG, "enterConversation Begin");

		if (topic == null) {
			return false;
		}

		if (!DensityUtils.isLessonTopic(topic)) {
			Logger.warn(TAG, "enterConversation: topic is not class topic.");			
			return false;
		}
		
		final Lesson lesson = ((LessonConversationTopic) topic).getLesson();
		if (lesson == null) {
			Logger.warn(TAG, "enterConversation: lesson is null");			
			return false;
		}
		
		if (mStatus != Status.Idle) {
			if (reBuild(topic, lesson.getId())) {
				Logger.warn(TAG, "enterConversation: rebuild");
				return true;
			} 
		
			Logger.warn(TAG, "enterConversation: status is not idle. status: " + mStatus);
			return false;
		}

		// The status changes before the request, so a second call to this method is refused while
		// allocation runs.
		changeStatus(Status.AllocatingChannel);
		postStatus(CallCommand.CallState.Allocating, true, null, null);
		ConversationManager
				.INSTANCE()
				.allocateConversation(topic.getPurpose(), lesson.getId(), null, 0L)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ConversationInfo>() {
							@Override
							public void call(ConversationInfo conversation) {
								// An exception thrown inside an RxJava onNext action is passed to
								// the error action below, which posts AllocateFail and resets.
								if (conversation == null) {
									throw new NullPointerException("conversation info is zero");
								}

								// The state may have moved on while the request ran, for example
								// after a logout reset it to Idle; the result is then dropped.
								if (mStatus == Status.AllocatingChannel) {
									topic.setConversationInfo(conversation);
									
									Logger.info(TAG, "enterConversation, topic:" + topic); 
					
									// Update calling context
									mCallingContext = new CallingContext(null,  conversation);

									// The context has no peer user, so getPeerUid falls back to
									// the conversation's peer uid. In OneConnected a later
									// callUser calls the peer inside this channel, and resets that
									// pass mStatus keep the conversation.
									changeStatus(Status.OneConnected);
									postStatus(CallCommand.CallState.Enter,
											true, topic, null);
								}
							}
						},

						new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								Logger.error(TAG, "enterConversation, failure:", e);
								postStatus(CallCommand.CallState.AllocateFail,
										true, null, null);
								// Idle is passed, so a conversation is released unless the state
								// was already Idle.
								reset(Status.Idle);
							}
						});

		return true;
	}
	
	
	/**
	 * Starts an outgoing call for the topic. From Idle it allocates a new conversation and goes
	 * through AllocatingChannel and WaitingCallAck. From OneConnected or Connected it calls the
	 * peer inside the current conversation and stays in, or drops back to, OneConnected. Any other
	 * state refuses. Returns true when a call was started; the outcome arrives later as
	 * CallCommand events.
	 */
	public boolean callUser(final BaseConversationTopic topic) {
		boolean callOn = false;
		Logger.info(TAG, "Begin Call user");

		if (topic == null) {
			Logger.error(TAG, "Calling topic can not be null");
			return callOn;
		}

		if (mStatus == Status.OneConnected) {
			callUserInChannel(topic);
			callOn = true;
		} else if (mStatus == Status.Connected) {
			// A full call is downgraded, so the new call's failure paths, which reset with
			// mStatus, keep the conversation instead of releasing it.
			changeStatus(Status.OneConnected);  
			callUserInChannel(topic);
			callOn = true;
		} else if (mStatus != Status.Idle) {
			Logger.error(TAG, "Can not call out unless in idle:" + mStatus);
		} else {
			// The call-out statistic is started only on this path from Idle.
			mCallOutResultStat.start();
			changeStatus(Status.AllocatingChannel);

			callUser(topic, new ICallCallback() {
				@Override
				public void onOk(CallingContext context) {
					// The call may have been aborted while allocating; a late result is then
					// ignored.
					if (mStatus != Status.AllocatingChannel) {
						Logger.warn(TAG,
								"Got an allocation, but not on AllocatingChannel state");
						return;
					}

					mCallingContext = context;
					topic.setConversationInfo(mCallingContext.conversation);
					// Throwing here sends the error to onErr through RxJava, so a calling message
					// that can't be built counts as an allocation failure.
					if (!postCalling(topic)) {
						throw new IllegalStateException("postCalling error");
					}
				}

				@Override
				public void onErr(Throwable t) {
					onAllocateFailed(t, topic);

					// If onOk failed after storing the context, this reset also releases that
					// newly allocated conversation.
					reset(Status.Idle);
				}
			});

			callOn = true;
		}

		return callOn;
	}

	/**
	 * Uses the same allocation as the Idle path but neither checks nor changes the status. The new
	 * context replaces the stored one, the message goes out via postCallingInChannel, and a
	 * failure is only reported, leaving the current conversation and status in place.
	 */
	private void callUserInChannel(final BaseConversationTopic topic) {
		callUser(topic, new ICallCallback() {
			@Override
			public void onOk(CallingContext context) {
				mCallingContext = context;
				topic.setConversationInfo(mCallingContext.conversation);
				if (!postCallingInChannel(topic)) {
					throw new IllegalStateException("postCalling error");
				}
			}

			@Override
			public void onErr(Throwable t) {
				onAllocateFailed(t, topic);
			}
		});
	}

	/**
	 * Turns an allocation error into a failure report. An ApiHttpError supplies the server's code
	 * and hint; anything else uses CALL_OUT_OTHER and a fixed reason. The reason also reaches the
	 * UI with CanNotConnect.
	 */
	private void onAllocateFailed(Throwable t, BaseConversationTopic topic) {
		String reason = "AllocateConversationError";
		int code = ConversationManager.CALL_OUT_OTHER;
		if (t instanceof ApiHttpError) {
			ApiHttpError error = (ApiHttpError) t;
			reason = error.getErrorHint();
			code = error.getErrorCode();
			Logger.error(TAG, String.format(
					"Allocate channel failed, code=%d, hint=\"%s\"",
					error.getErrorCode(), error.getErrorHint()));
		} else {
			Logger.error(TAG, "Allocate channel failed", t);
		}

		reportCallOutFailure(code);
		mCallOutResultStat.reportFailure(topic.getPurpose() == null ? "Unknown"
				: topic.getPurpose().getDesc(), "13", reason,
				getConversationId());
		postStatus(CallCommand.CallState.CanNotConnect, true, null, reason);

	}

	/**
	 * Shared by both outgoing paths. It collects the course id (lesson topics only), the test
	 * callee uid and the consulting invite code, posts Dialing, then allocates the context and
	 * hands the result to the callback on the main thread.
	 */
	private void callUser(final BaseConversationTopic topic,
			final ICallCallback callback) {
		String courseId = null;

		if (DensityUtils.isLessonTopic(topic)) {
			courseId = ((LessonConversationTopic) topic).getLesson().getId();
		}

		// If enabled test calling, automatically calling to the magic account
		// with the specific uid
		Long magicUid = TestingHelper.isTestCalleeEnabled() ? TestingHelper
				.getTestCalleeUid() : null;
		// Set on every call, so a topic reused after testing is switched off gets null again.
		topic.setTestCalleeUid(magicUid);
		if (topic.getTestCalleeUid() != null) {
			Logger.info(TAG, String.format("callUser, Test call to uid[%d]",
					topic.getTestCalleeUid()));
		}

		String inviteCode = null;
		if (topic instanceof ConsultingConversationTopic) {
			inviteCode = ((ConsultingConversationTopic) topic).getInviteCode();
		}

		postStatus(CallCommand.CallState.Dialing, true, topic, null);
		allocateCallingContext(topic.getPurpose(), courseId, inviteCode,
				topic.getTestCalleeUid())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<CallingContext>() {
							@Override
							public void call(CallingContext context) {
								callback.onOk(context);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable t) {
								callback.onErr(t);
							}
						});
	}

	/**
	 * Cancels an outgoing call from AllocatingChannel, WaitingCallAck, WaitingAccept or
	 * OneConnected. No cancel message is sent while still allocating, because the peer has not
	 * been sent anything yet.
	 */
	public boolean abortCall() {
		Logger.info(TAG, "Abort calling");

		if (mStatus != Status.AllocatingChannel
				&& mStatus != Status.WaitingCallAck
				&& mStatus != Status.WaitingAccept
				&& mStatus != Status.OneConnected) {
			Logger.error(TAG,
					String.format("Can't execute, current status is [%s]",
							mStatus.toString()));
			return false;
		}

		if (mStatus != Status.AllocatingChannel) {
			sendMsgTo(DensityUtils.createCancelCallMsg(),
					getPeerUid());
		}
		postStatus(CallCommand.CallState.Aborted, true, null, null);
		reportCallOutFailure(ConversationManager.CALL_OUT_ABORT);
		mCallOutResultStat.reportFailure(getConversationPurposeDesc(), "18",
				"CancelCall", getConversationId());

		// With mStatus passed, OneConnected keeps the conversation and only stops the timers;
		// every other state goes to Idle and releases it.
		reset(mStatus);
		return true;
	}

	/**
	 * Only a ringing call can be rejected. The peer is told, and the state returns to Idle,
	 * releasing the verified conversation.
	 */
	public boolean rejectIncomingCall() {
		Logger.info(TAG, "Reject incoming call");

		if (mStatus != Status.Ringing) {
			Logger.error(TAG,
					String.format("Can't execute, current status is [%s]",
							mStatus.toString()));
			return false;
		}

		sendMsgTo(DensityUtils.createRejectCallMsg(),
				getPeerUid());
		mCallInResultStat.reportFailure(getConversationPurposeDesc(), "21",
				"RejectCall", getConversationId());

		reset(mStatus);
		return true;
	}

	/**
	 * Answers a ringing call. The missed-call timer stops, the accept message is sent and then
	 * repeated until the caller's AcceptAck arrives, and the state becomes WaitingAcceptAck.
	 */
	public boolean acceptIncomingCall() {
		Logger.info(TAG, "Accept incoming call");

		if (mStatus != Status.Ringing) {
			Logger.error(TAG,
					String.format("Can't execute, current status is [%s]",
							mStatus.toString()));
			return false;
		}

		SubscriptionUtils.unsubscribe(mCalledPartyWaitingSubscription);

		// The resend timer's first tick comes one WAIT_ACK_TIMEOUT_MILLISECS after this point, so
		// the first accept below is not doubled by it.
		startAcceptAckWaiting();
		changeStatus(Status.WaitingAcceptAck);

		sendMsgTo(DensityUtils.createAcceptCallMsg(),
				getPeerUid());

		return true;
	}

	/**
	 * Leaves a conversation only if it equals the one held. Returns false for null, when no
	 * context is held, or for any other conversation. Idle is passed, so even a kept OneConnected
	 * conversation is released.
	 */
	public boolean quit(ConversationInfo conversation) {
		Logger.info(TAG, "Quit conversation");

		if (conversation == null || mCallingContext == null
				|| !conversation.equals(mCallingContext.conversation)) {
			return false;
		}

		reset(Status.Idle);

		return true;
	}



	/**
	 * Caller path: Idle, AllocatingChannel, WaitingCallAck, WaitingAccept, Connected. Callee path:
	 * Idle, VerifyingCalling, Ringing, WaitingAcceptAck, Connected. OneConnected means a
	 * conversation is held without a connected call, reached through enterConversation or a
	 * downgraded Connected.
	 */
	public enum Status {
		Idle, AllocatingChannel, WaitingCallAck, WaitingAccept, VerifyingCalling, Ringing, WaitingAcceptAck, Connected, OneConnected 
	};

	/**
	 * Current state; it is changed only through changeStatus.
	 */
	private Status mStatus = Status.Idle;
	private Subscription mCallingMsgSubscription = null;
	/**
	 * Resend timer for the calling message; any CallAck cancels it.
	 */
	private Subscription mCallAckWaitingSubscription = null;
	/**
	 * One-shot no-answer timer, started when the callee reports ringing.
	 */
	private Subscription mCallingPartyWaitingSubscription = null;
	/**
	 * One-shot missed-call timer on the callee side.
	 */
	private Subscription mCalledPartyWaitingSubscription = null;
	/**
	 * Resend timer for AcceptCall, running until an AcceptAck arrives.
	 */
	private Subscription mAcceptAckWaitingSubscription = null;
	private CallOutResultStat mCallOutResultStat = new CallOutResultStat();
	private CallInResultStat mCallInResultStat = new CallInResultStat();
	/**
	 * Group id of the last incoming call taken from Idle. A message with the same id that arrives
	 * while Idle again is discarded, so a repeat of a finished call does not start a new one.
	 */
	private String mLastIncomingCallGroupId = null;

	/**
	 * Returns false when already in that status. reset relies on this to skip releasing when the
	 * state is already Idle.
	 */
	private boolean changeStatus(Status status) {
		if (mStatus != status) {
			Logger.info(TAG,
					String.format("Change current status to [%s]",
							status.toString()));
			mStatus = status;
			return true;
		}
		return false;
	}

	/**
	 * Stops the four timers but not the message subscription, so incoming messages are still
	 * handled after a reset.
	 */
	private void releaseSubscription() {
		SubscriptionUtils.unsubscribe(mCallAckWaitingSubscription);
		mCallAckWaitingSubscription = null;
		SubscriptionUtils.unsubscribe(mAcceptAckWaitingSubscription);
		mAcceptAckWaitingSubscription = null;
		SubscriptionUtils.unsubscribe(mCalledPartyWaitingSubscription);
		mCalledPartyWaitingSubscription = null;
		SubscriptionUtils.unsubscribe(mCallingPartyWaitingSubscription);
		mCallingPartyWaitingSubscription = null;
	}

	/**
	 * Always stops the timers. If the status passed is OneConnected nothing else happens, so
	 * callers passing mStatus keep a held conversation. Otherwise the state becomes Idle and the
	 * conversation is released, unless the state was Idle already, in which case the context is
	 * left untouched.
	 */
	private void reset(Status status) {
		releaseSubscription();
		
		if (status == Status.OneConnected
				|| !changeStatus(Status.Idle)) return;
		releaseConversation();
		Logger.info(TAG, "===Reset");
	}

	/**
	 * The recipient is set on the message each time, so the same message object can be resent, as
	 * startCallAckWaiting does.
	 */
	private void sendMsgTo(BaseCallingMsg msg, long toUid) {
		msg.setToUid(toUid);
		msg.send();
		Logger.info(TAG, String.format(
				"Send message[%s] to uid[%d], msg=%s",
				msg.getType().toString(), toUid, msg.toJson().toString()));
	}

	/**
	 * Builds the calling message only when the conversation has a non-zero peer that is not the
	 * current user, a conversation id and a positive channel id. Otherwise it logs and returns
	 * null, which both post methods turn into false.
	 */
	private BaseCallingMsg callingMsg(BaseConversationTopic topic) {
		BaseCallingMsg msg = null;

		if (topic.getConversationInfo().getPeerUid() == 0L) {
			Logger.error(TAG, "Can not call user with uid[0]");
		} else if (topic.getConversationInfo().getPeerUid() == SharedObjects.INSTANCE
				.getMyUid()) {
			Logger.error(TAG, "Can not call user with uid equals myself");
		} else if (TextUtils.isEmpty(topic.getConversationInfo().getId())) {
			Logger.error(TAG, "Can not call user without conversation id");
		} else if (topic.getConversationInfo().getChannelId() <= 0L) {
			Logger.error(TAG, "Can not call user without channel id");
		} else {
			msg = DensityUtils.createCallingMsg(topic);
		}

		return msg;
	}

	/**
	 * Used only from the Idle path. It refuses unless still in AllocatingChannel, sends the call,
	 * moves to WaitingCallAck and resends until a CallAck arrives.
	 */
	private boolean postCalling(BaseConversationTopic topic) {
		boolean succeed = false;

		if (mStatus != Status.AllocatingChannel) {
			Logger.error(TAG, String.format(
					"postCalling, Can not call user with status[%s]",
					mStatus.toString()));
		} else {
			BaseCallingMsg msg = callingMsg(topic);

			if (msg == null) {
				Logger.error(TAG, "postCalling,Null calling msg");
			} else {
				sendMsgTo(msg, getPeerUid());

				changeStatus(Status.WaitingCallAck);
				startCallAckWaiting(msg);

				succeed = true;
			}
		}

		return succeed;
	}

	/**
	 * In-channel variant with no status check or change, so a OneConnected conversation stays
	 * OneConnected while the call is pending.
	 */
	private boolean postCallingInChannel(BaseConversationTopic topic) {
		boolean succeed = false;

		BaseCallingMsg msg = callingMsg(topic);

		if (msg == null) {
			Logger.error(TAG, "postCalling2,Null calling msg");
		} else {
			sendMsgTo(msg, getPeerUid());

			startCallAckWaiting(msg);

			succeed = true;
		}

		return succeed;
	}

	/**
	 * Resends callMsg every WAIT_ACK_TIMEOUT_MILLISECS until onPeerCallAck cancels it. interval
	 * emits 0, 1, 2 and so on, the first one period after start. With 12 cycles, ticks 0 to 10
	 * resend and tick 11 gives up, so 12 messages go out in all and the failure comes 18000 ms
	 * after the first send.
	 */
	private void startCallAckWaiting(final BaseCallingMsg callMsg) {
		SubscriptionUtils.unsubscribe(mCallAckWaitingSubscription);
		mCallAckWaitingSubscription = Observable
				.interval(WAIT_ACK_TIMEOUT_MILLISECS, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								if (aLong < WAIT_ACK_TIMEOUT_CYCLES - 1) {
									sendMsgTo(callMsg,
											getPeerUid());
								} else {
									Logger.info(
											TAG,
											String.format(
													"Peer no ack after %d times calling msg",
													aLong));
									// On giving up, a cancel goes to the peer before the failure
									// is reported, posted and reset; reset(mStatus) keeps a
									// OneConnected conversation.
									sendMsgTo(
											DensityUtils.createCancelCallMsg(),
											getPeerUid());
									reportCallOutFailure(ConversationManager.CALL_OUT_NO_ACK);
									mCallOutResultStat.reportFailure(
											getConversationPurposeDesc(), "14",
											"UnreceivedCallAck",
											getConversationId());
									postStatus(
											CallCommand.CallState.CanNotConnect,
											true, null, null);
									reset(mStatus);
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								Logger.error(TAG,
										"CallAckWaiting throw an exception.", e);
							}
						});
	}

	/**
	 * Fires once after CALLED_PARTY_WAIT_TIMEOUT_MILLISECS unless acceptIncomingCall or a reset
	 * cancels it first. It records a missed call, tells the UI, and returns to Idle.
	 */
	private void startCalledPartyWaiting() {
		SubscriptionUtils.unsubscribe(mCalledPartyWaitingSubscription);
		mCalledPartyWaitingSubscription = Observable
				.timer(CALLED_PARTY_WAIT_TIMEOUT_MILLISECS,
						TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								Logger.info(
										TAG,
										String.format(
												"You missed this call, duration: %ds",
												aLong / 1000L));
								mCallInResultStat.reportFailure(
										getConversationPurposeDesc(), "22",
										"CallingMissed", getConversationId());
								postStatus(
										CallCommand.CallState.CallingMissed,
										false, null, null);
								reset(mStatus);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								Logger.error(TAG,
										"Called Party Waiting failed.", e);
							}
						});
	}

	/**
	 * Started on each ringing ack. After CALLING_PARTY_WAIT_TIMEOUT_MILLISECS with no AcceptCall,
	 * it reports no answer and resets. A repeated ringing ack unsubscribes the old timer, so the
	 * wait counts from the latest ack.
	 */
	private void startCallingPartyWaiting() {
		SubscriptionUtils.unsubscribe(mCallingPartyWaitingSubscription);
		mCallingPartyWaitingSubscription = Observable
				.timer(CALLING_PARTY_WAIT_TIMEOUT_MILLISECS,
						TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								Logger.info(
										TAG,
										String.format(
												"Peer no answered, duration: %ds",
												aLong / 1000L));
								reportCallOutFailure(ConversationManager.CALL_OUT_NO_ANSWER);
								mCallOutResultStat.reportFailure(
										getConversationPurposeDesc(), "17",
										"CalleeNoAnswer", getConversationId());
								postStatus(
										CallCommand.CallState.CalleeNoAnswer,
										true, null, null);
								reset(mStatus);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								Logger.error(TAG,
										"Calling Party Waiting failed.", e);
							}
						});
	}

	/**
	 * Callee-side mirror of startCallAckWaiting: it resends AcceptCall on the same schedule. On
	 * giving up it sends no cancel, posts CanNotConnect as not my calling, and resets.
	 */
	private void startAcceptAckWaiting() {
		SubscriptionUtils.unsubscribe(mAcceptAckWaitingSubscription);
		mAcceptAckWaitingSubscription = Observable
				.interval(WAIT_ACK_TIMEOUT_MILLISECS, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								if (aLong < WAIT_ACK_TIMEOUT_CYCLES - 1) {
									sendMsgTo(DensityUtils.createAcceptCallMsg(),
											getPeerUid());
								} else {
									Logger.info(
											TAG,
											String.format(
													"Peer no ack after %d times accept msg",
													aLong));
									mCallInResultStat.reportFailure(
											getConversationPurposeDesc(), "25",
											"UnreceivedAcceptAck",
											getConversationId());
									postStatus(
											CallCommand.CallState.CanNotConnect,
											false, null, null);
									reset(mStatus);
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								Logger.error(TAG,
										"AcceptAckWaiting throw an exception.",
										e);
							}
						});
	}

	/**
	 * Entry point for every calling message from the bus. Invalid messages are dropped before the
	 * type chooses the handler.
	 */
	private void onCallingMessage(BaseCallingMsg msg) {
		if (!checkValidity(msg)) {
			return;
		}

		switch (msg.getType()) {
		case CallForLesson:
		case CallForCourse:
		case CallForConsulting:
			onCallIncoming(msg);
			break;
		case CallAck:
			onPeerCallAck(msg);
			break;
		case CancelCall:
			onPeerCancelCall();
			break;
		case RejectCall:
			onPeerRejectCall();
			break;
		case AcceptCall:
			onPeerAcceptCall(msg);
			break;
		case AcceptAck:
			onPeerAcceptAck(msg);
			break;
		default:
			Logger.error(TAG, String.format(
					"Unexpected calling message type[%s]", msg.getType()
							.toString()));
			break;
		}
	}

	/**
	 * Handles a call invitation. From Idle it checks the call against the server before ringing.
	 * In any other state, a repeat from the current peer, or one arriving while no peer is known,
	 * is answered according to the state; every other call gets a busy ack.
	 */
	private void onCallIncoming(final BaseCallingMsg msg) {
		final BaseConversationTopic topic = (BaseConversationTopic) msg
				.getPayload();
		boolean reject = true;

		Logger.info(TAG, String.format("Call incoming from Uid[%d], topic: %s , Status: %s",
				msg.getFromUid(), topic.toString(), mStatus));

		if (mStatus == Status.Idle) {
			Logger.info(TAG, "Begin Call incoming");

			// Compared only on the Idle path; while busy, the same call is handled by the state
			// switch below.
			if (mLastIncomingCallGroupId != null
					&& mLastIncomingCallGroupId.equals(msg.getGroupId())) {
				Logger.warn(TAG, "Discard invalid incoming call");
				return;
			}

			mLastIncomingCallGroupId = msg.getGroupId();

			mCallInResultStat.start();
			// In VerifyingCalling no peer uid is known yet. A repeat of this call therefore gets
			// no reply, and checkValidity lets a CancelCall from the caller through to end it.
			changeStatus(Status.VerifyingCalling);

			// Allocate calling context, include conversation info and peer user
			// info
			allocateCallingContext(topic.getPurpose(), topic.getId(), null,
					null)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<CallingContext>() {
								@Override
								public void call(CallingContext context) {
									mCallingContext = context;

									// The server's conversation must name the sender as peer and
									// carry the channel given in the message. A mismatch throws,
									// and RxJava passes that to the error action, which records a
									// failure and resets. Because the context was stored first,
									// that reset also releases the conversation.
									if (context.conversation.getPeerUid() == msg
											.getFromUid()
											&& context.conversation
													.getChannelId() == topic.getConversationInfo()
													.getChannelId()) {
										// A CancelCall during verification has already reset to
										// Idle; the result is then ignored here.
										if (mStatus == Status.VerifyingCalling) {
											topic.setConversationInfo(context.conversation);
											changeStatus(Status.Ringing);
											startCalledPartyWaiting();
											postStatus(
													CallCommand.CallState.Incoming,
													false, topic, null);
											// The ringing ack goes to the server-verified peer. On
											// the caller side it stops the resends and starts the
											// no-answer timer.
											sendMsgTo(DensityUtils.createCallAckMsg(CallAckMsg.ACK_RINGING), context.peerUser.getUid());
										} else {
											Logger.warn(
													TAG,
													String.format(
															"User status is [%s] now, ignore it",
															mStatus.toString()));
										}
									} else {
										throw new IllegalArgumentException(
												String.format(
														"Incoming call uid[%d], channel[%d] NOT matched server result uid[%d], channel[%d]",
														msg.getFromUid(),
														topic.getConversationInfo()
																.getChannelId(),
														context.conversation
																.getPeerUid(),
														context.conversation
																.getChannelId()));
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable t) {
									String reason;
									if (t instanceof ApiHttpError) {
										ApiHttpError error = (ApiHttpError) t;
										Logger.error(TAG,
												String.format(
														"Allocate channel failed, code=%d, hint=\"%s\"",
														error.getErrorCode(),
														error.getErrorHint()));
										reason = error.getErrorHint();
									} else {
										reason = "CheckConversationFailed"
												+ ": " + t.getMessage();
										Logger.error(TAG,
												"Allocate channel failed", t);
									}

									mCallInResultStat
											.reportFailure(
													topic.getPurpose() == null ? "Unknown"
															: topic
																	.getPurpose()
																	.getDesc(),
													"24", reason,
													getConversationId());
									reset(mStatus);
								}
							});

			reject = false;
		} else {
			// The sender is the current peer, or no peer is known yet, for example while
			// verification is still running.
			if (getPeerUid() == msg.getFromUid() || getPeerUid() == 0L) {
				reject = false;
				switch (mStatus) {
				case VerifyingCalling:
					break;
				case Ringing:
				case WaitingAcceptAck:
					sendMsgTo(DensityUtils.createCallAckMsg(CallAckMsg.ACK_RINGING),
							msg.getFromUid());
					break;
				// While a conversation is held, a call into that same conversation id is accepted
				// without ringing; a call for any other conversation gets busy.
				case OneConnected:
				case Connected:
					if (StringUtils.isEqual(topic.getId(),
							getConversationId())) {
						// I'm currently in this channel, let's get connected
						// immediately
						Logger.info(TAG,
								"I'm in channel now, auto accept call");
						sendMsgTo(DensityUtils.createAcceptCallMsg(),
								msg.getFromUid());
					} else {
						reject = true;
					}
					break;
				default:
					Logger.warn(TAG,
							String.format("Unhandled status: %s",
									mStatus.toString()));
					reject = true;
					break;
				}
			}
		}

		if (reject) {
			Logger.info(TAG, "I'm busy now, reject this call");
			sendMsgTo(DensityUtils.createCallAckMsg(CallAckMsg.ACK_BUSY),
					msg.getFromUid());
		}
	}

	/**
	 * Any CallAck stops the call resend, even in a state that then ignores it. RINGING moves
	 * WaitingCallAck to WaitingAccept (OneConnected stays) and starts the no-answer wait. BUSY
	 * ends the call, and from OneConnected the reset keeps the conversation.
	 */
	private void onPeerCallAck(BaseCallingMsg msg) {
		SubscriptionUtils.unsubscribe(mCallAckWaitingSubscription);
		mCallAckWaitingSubscription = null;

		CallAckMsg ackMsg = (CallAckMsg) msg;
		Logger.info(TAG, String.format("Peer call ack code[%d],Status=%s",
				ackMsg.getAckCode(), mStatus));

		if (mStatus != Status.WaitingCallAck && mStatus != Status.OneConnected) {
			return;
		}

		switch (ackMsg.getAckCode()) {
		case CallAckMsg.ACK_RINGING: {
			if (mStatus == Status.WaitingCallAck) {
				changeStatus(Status.WaitingAccept);
			}
			postStatus(CallCommand.CallState.CalleeRinging, true, null,
					null);
			startCallingPartyWaiting();
			break;
		}
		case CallAckMsg.ACK_BUSY: {
			reportCallOutFailure(ConversationManager.CALL_OUT_BUSY);
			mCallOutResultStat.reportFailure(getConversationPurposeDesc(),
					"15", "CalleeBusyNow", getConversationId());
			postStatus(CallCommand.CallState.CalleeBusyNow, true, null,
					null);
			reset(mStatus);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only callee-side states end on a cancel; on the caller side, or when Idle, the message is
	 * ignored.
	 */
	private void onPeerCancelCall() {
		Logger.info(TAG, "Peer abort this call");

		if (mStatus == Status.VerifyingCalling || mStatus == Status.Ringing
				|| mStatus == Status.WaitingAcceptAck) {
			mCallInResultStat.reportFailure(getConversationPurposeDesc(), "23",
					"CallingCanceled", getConversationId());
			postStatus(CallCommand.CallState.CallingCanceled, false,
					null, null);
			reset(mStatus);
		}
	}

	/**
	 * Only caller-side states end on a reject; from OneConnected the reset keeps the conversation.
	 */
	private void onPeerRejectCall() {
		if (mStatus == Status.WaitingCallAck
				|| mStatus == Status.WaitingAccept || mStatus == Status.OneConnected) {
			Logger.info(TAG, "Peer reject you call");

			reportCallOutFailure(ConversationManager.CALL_OUT_REJECT);
			mCallOutResultStat.reportFailure(getConversationPurposeDesc(),
					"16", "CalleeReject", getConversationId());
			postStatus(CallCommand.CallState.CalleeReject, true,
					null, null);
			reset(mStatus);
		}

	}

	/**
	 * An AcceptCall from the current peer is answered with ACK_OK in WaitingCallAck,
	 * WaitingAccept, Connected and OneConnected. One from anyone else gets ACK_ERROR, which the
	 * callee's onPeerAcceptAck turns into CanNotConnect.
	 */
	private void onPeerAcceptCall(BaseCallingMsg msg) {
		if (msg.getFromUid() == getPeerUid()) {
			Logger.info(TAG, "Peer accept you call, mStatus: " + mStatus);

			// I had pull up current channel, let's get really connected
			if (mStatus == Status.WaitingCallAck
					|| mStatus == Status.WaitingAccept) {
				releaseSubscription();

				if (changeStatus(Status.Connected)) {
					postStatus(CallCommand.CallState.Connected, true,
							null, null);
					mCallOutResultStat.reportSuccess(
							getConversationPurposeDesc(),
							getConversationId());
				}
				sendMsgTo(DensityUtils.createAcceptAckMsg(AcceptAckMsg.ACK_OK),
						getPeerUid());
			} else if (mStatus == Status.Connected) {
				// A repeated accept after connecting is only acked again; the callee keeps
				// resending until an AcceptAck reaches it.
				releaseSubscription();
				sendMsgTo(DensityUtils.createAcceptAckMsg(AcceptAckMsg.ACK_OK),
						getPeerUid());
			} else if (mStatus == Status.OneConnected) {
				// The status stays OneConnected: the UI is told of the connection, but mStatus
				// does not become Connected.
				releaseSubscription();
				postStatus(CallCommand.CallState.Connected, true,
						null, null);
				
				// 不产生统计数据
				
				sendMsgTo(DensityUtils.createAcceptAckMsg(AcceptAckMsg.ACK_OK),
						getPeerUid());
			}
			
		} else {
			Logger.info(TAG, "Msg Peer uid is error, uid:" + msg.getFromUid());
			sendMsgTo(DensityUtils.createAcceptAckMsg(AcceptAckMsg.ACK_ERROR),
					msg.getFromUid());
		}
	}

	/**
	 * Callee side. ACK_OK turns WaitingAcceptAck into Connected, stops the resend and records
	 * success; in OneConnected, as after the auto-accept in onCallIncoming, only the Connected
	 * event is posted. ACK_ERROR fails the call. Other codes, and any state other than these two,
	 * are ignored.
	 */
	private void onPeerAcceptAck(BaseCallingMsg msg) {
		AcceptAckMsg acceptAckMsg = (AcceptAckMsg) msg;

		Logger.info(TAG,
				String.format("Peer accept ack code[%d]",
						acceptAckMsg.getAckCode()));

		if (mStatus != Status.WaitingAcceptAck && mStatus != Status.OneConnected) {
			return;
		}

		if (acceptAckMsg.getAckCode() == AcceptAckMsg.ACK_OK) {
			if (mStatus == Status.WaitingAcceptAck) {
				releaseSubscription();
				changeStatus(Status.Connected);
				mCallInResultStat.reportSuccess(getConversationPurposeDesc(),
						getConversationId());
			} 
			
			postStatus(CallCommand.CallState.Connected, false,
					null, null);
		} else if (acceptAckMsg.getAckCode() == AcceptAckMsg.ACK_ERROR) {
			mCallInResultStat.reportFailure(getConversationPurposeDesc(),
					"26", "AcceptAckError", getConversationId());
			postStatus(CallCommand.CallState.CanNotConnect, false,
					null, null);
			reset(mStatus);
		}
	}

	/**
	 * Drops expired messages and messages from anyone but the current peer, with some exceptions.
	 * Call invitations and AcceptCall may come from others, since onCallIncoming and
	 * onPeerAcceptCall answer them. CancelCall also passes while no peer is known, as during
	 * verification.
	 */
	private boolean checkValidity(BaseCallingMsg msg) {
		boolean valid = false;
		
		if (msg == null) {
			Logger.error(TAG, "msg is null");
			return valid;
		}
		
		// Both ends of the trip time are measured on the server time base: the current server time
		// from Session, minus the sender's send time.
		long tripTime = Session.INSTANCE().getCurrentServerTimeMillis() - msg.getSendTimeMillis();
		Logger.info(TAG, String.format("Received message[%s] from uid[%d], msgId: '%s', groupId: '%s', seqId: %d, tripTime: %dms",
				 msg.getType().toString(), msg.getFromUid(), msg.getId(), msg.getGroupId(), 
				msg.getSeqId(), tripTime));
		
		// The limit shrinks by seqId: with the default 18000 ms and seqId 3, a message older than
		// 17997 ms is expired. CancelCall and RejectCall never expire, so a late one can still end
		// the call.
		if (tripTime > (MSG_VALIDITY_MILLISECS - msg.getSeqId())
				&& msg.getType() != MessageType.CancelCall
				&& msg.getType() != MessageType.RejectCall) {
			Logger.info(TAG, "but it's expired");
			return valid;
		}
		
		if (msg.getFromUid() != getPeerUid()
				&& msg.getType() != MessageType.CallForLesson
				&& msg.getType() != MessageType.CallForCourse
				&& msg.getType() != MessageType.CallForConsulting
				&& msg.getType() != MessageType.AcceptCall
				&& !(msg.getType() == MessageType.CancelCall && getPeerUid() == 0L)) {
			Logger.info(TAG, String.format("but uid[%d] doesn't equal my peer[%d]",
					msg.getFromUid(), getPeerUid()));
			return valid;
		}

		
		valid = true;
		return valid;
	}

	/**
	 * Wraps the state in a CallCommand for the UI. Callers pass isMyCalling as true for
	 * caller-side and enter events and false for callee-side events. Only CalleeRinging and
	 * Incoming carry a timeout.
	 */
	private void postStatus(CallCommand.CallState state, boolean isMyCalling,
			BaseConversationTopic topic, String reason) {
		CallCommand cmd = CallCommand.create(state, isMyCalling);
		cmd.setTopic(topic);
		cmd.setReason(reason);
		if (state == CallCommand.CallState.CalleeRinging) {
			// force is true when the conversation records an original peer other than the peer now
			// being called: an original of 1001 with a peer of 2002 gives true, and an original of
			// 0 gives false.
			boolean force = getOriginalPeerUid() != 0L
					&& getPeerUid() != getOriginalPeerUid();
			cmd.setForce(force);
			cmd.setTimeoutMillis(CALLING_PARTY_WAIT_TIMEOUT_MILLISECS);
		} else if (state == CallCommand.CallState.Incoming) {
			cmd.setTimeoutMillis(CALLED_PARTY_WAIT_TIMEOUT_MILLISECS);
		}

		Logger.info(TAG,
				String.format("Post CallingCommand[%s] to UI", cmd.getState()
						.toString()));
		EventBus.getInstance().post(cmd);
	}

	/**
	 * Reports to the server against the original callee when one is recorded, otherwise against
	 * the current peer. The result is only logged, so a failed report does not change the call
	 * state.
	 */
	private void reportCallOutFailure(int code) {
		String convId = getConversationId();
		long peerUid = getPeerUid();
		long originalPeerUid = getOriginalPeerUid();
		Logger.debug(
				TAG,
				String.format(
						"ReportCallOutFailure, convId: %s, calleeUid: %d, originalCalleeUid: %d, errorCode: %d",
						convId, peerUid, originalPeerUid, code));
		ConversationManager
				.INSTANCE()
				.reportCallOutFailure(convId,
						originalPeerUid == 0L ? peerUid : originalPeerUid, code)
				.subscribe(new Action1<Response>() {
							@Override
							public void call(Response response) {
								Logger.debug(TAG,
										"ReportCallOutFailure success");
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								Logger.error(TAG,
										"ReportCallOutFailure success failed",
										throwable);
							}
						});
	}

	/**
	 * Chains two requests: first the conversation for the purpose and id, then the peer's User by
	 * the conversation's peer uid, emitting one CallingContext. A null conversation, a peer uid of
	 * 0 or below, a null user, or an error from either request ends the stream with an error; an
	 * exception thrown in the flatMap function reaches subscribers as onError.
	 */
	private Observable<CallingContext> allocateCallingContext(
			ConversationInfo.Purpose purpose, final String id,
			String inviteCode, Long testCalleeMagic) {
		Logger.info(
				TAG,
				String.format(
						"Allocating/Verifying Calling Context, purpose: %s, id: %s, magic: %d,inviteCode: %s",
						purpose.toString(), id, testCalleeMagic, inviteCode));
		return ConversationManager
				.INSTANCE()
				.allocateConversation(purpose, id, inviteCode, testCalleeMagic)
				.flatMap(new Func1<ConversationInfo, Observable<CallingContext>>() {
					@Override
					public Observable<CallingContext> call(
							final ConversationInfo conversationInfo) {
						if (conversationInfo == null
								|| conversationInfo.getPeerUid() <= 0L) {
							throw new NullPointerException(
									"Invalid conversation info");
						}

						// Observable.create wraps the user lookup so a null user becomes an error
						// instead of a context with no peer.
						return Observable
								.create(new Observable.OnSubscribe<CallingContext>() {
									@Override
									public void call(
											final Subscriber<? super CallingContext> subscriber) {
										UserManager.INSTANCE()
												.getUserById(conversationInfo.getPeerUid())
												.subscribe(new Action1<User>() {
															@Override
															public void call(
																	User user) {
																if (user == null) {
																	subscriber
																			.onError(new NullPointerException(
																					"user is null"));
																} else {
																	subscriber
																			.onNext(new CallingContext(
																					user,
																					conversationInfo));
																	subscriber
																			.onCompleted();
																}
															}
														},
														new Action1<Throwable>() {
															@Override
															public void call(
																	Throwable throwable) {
																subscriber
																		.onError(throwable);
															}
														});
									}
								});
					}
				}).doOnNext(new Action1<CallingContext>() {
					@Override
					public void call(CallingContext context) {
						Logger.info(
								TAG,
								String.format(
										"CallingContext info: %s, user: %s",
										context.conversation.toString(),
										context.peerUser.toString()));
					}
				});
	}

	/**
	 * Asks ConversationManager to release the held conversation by id, then clears the context in
	 * every case, so getPeerUid returns 0 afterwards.
	 */
	private void releaseConversation() {
		if (mCallingContext != null && mCallingContext.conversation != null) {
			Logger.info(
					TAG,
					String.format("Release conversation[%s]",
							mCallingContext.conversation.getId()));
			ConversationManager.INSTANCE().releaseConversation(
					mCallingContext.conversation.getId());
		}
		mCallingContext = null;
	}

	/**
	 * Prefers the fetched user. It falls back to the conversation's peer uid for contexts built
	 * without a user, as in enterConversation, and returns 0 when nothing is held. checkValidity
	 * and onCallIncoming read 0 as no peer known.
	 */
	private long getPeerUid() {
		if (mCallingContext == null) {
			return 0L;
		} else if (mCallingContext.peerUser != null) {
			return mCallingContext.peerUser.getUid();
		} else if (mCallingContext.conversation != null) {
			return mCallingContext.conversation.getPeerUid();
		} else {
			return 0L;
		}
	}

	/**
	 * Returns 0 when no conversation is held; reportCallOutFailure and postStatus treat 0 as no
	 * original peer.
	 */
	private long getOriginalPeerUid() {
		if (mCallingContext == null
				|| mCallingContext.conversation == null) {
			return 0L;
		} else {
			return mCallingContext.conversation.getOriginalPeerUid();
		}
	}

	/**
	 * Returns "Unknown" when there is no context, conversation or purpose, the same label
	 * onAllocateFailed uses for a topic without a purpose.
	 */
	private String getConversationPurposeDesc() {
		if (mCallingContext == null
				|| mCallingContext.conversation == null) {
			return "Unknown";
		} else if (mCallingContext.conversation.getPurpose() == null) {
			return "Unknown";
		} else {
			return mCallingContext.conversation.getPurpose().getDesc();
		}
	}

	/**
	 * Returns null when nothing is held, so statistics and failure reports then go out with a null
	 * id.
	 */
	private String getConversationId() {
		if (mCallingContext == null
				|| mCallingContext.conversation == null
				|| mCallingContext.conversation.getId() == null) {
			return null;
		} else {
			return mCallingContext.conversation.getId();
		}
	}

	/**
	 * Pairs the peer's User with the conversation. peerUser is null when enterConversation builds
	 * the context, and conversationId allows a null conversation.
	 */
	class CallingContext {
		public CallingContext(User peerUser, ConversationInfo conversation) {
			this.peerUser = peerUser;
			this.conversation = conversation;
		}

		public String conversationId() {
			return conversation != null ? conversation.getId() : null;
		}

		User peerUser;
		ConversationInfo conversation;
	};

	/**
	 * Lets both outgoing paths share the private callUser allocation while handling success and
	 * failure differently; both methods are called on the main thread.
	 */
	interface ICallCallback {
		void onOk(CallingContext context);

		void onErr(Throwable t);
	}

	/**
	 * Context for the current call or held conversation. It is set when an allocation succeeds and
	 * cleared only by releaseConversation.
	 */
	private CallingContext mCallingContext = null;
}
