/*
 * Abstract base for a conversation topic: it wraps a required ConversationInfo and adds state kept
 * only on the client, namely a whiteboard session id, a topic message, an exit reason and a test
 * callee uid. Id, purpose and peer uid are read from the ConversationInfo, and equality and
 * hashing use it alone. Subclasses supply the subject and the completion check. Setting a
 * non-empty whiteboard id also sends it to the server unless the topic is local, and onEnd closes
 * consulting conversations.
 */
package com.yy.android.tutor.biz.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.models.TutorReason;
import com.yy.android.tutor.common.utils.Logger;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 会话主题(BaseConversationTopic), 包含ConversationInfo
 */
public abstract class BaseConversationTopic implements MinifyDisabledObject {

	private static final String TAG = "TApp:BaseConversationTopic";

	/**
	 * Counter shared by the whole process; each constructor call takes its current value and then
	 * increments it, so the first topic gets uuid 1.
	 */
	private static long s_uuid = 1;

	/**
	 * Excluded from Gson in both directions; it only tells topic instances apart in toString.
	 */
	@Expose(serialize = false, deserialize = false)
	private long uuid = 0;

	@Expose(serialize = true, deserialize = true)
	@SerializedName("conversation")
	private ConversationInfo mConversationInfo;

    /**
     * Also excluded from Gson; stays null until setWBSessionId receives a non-empty id.
     */
    @Expose(serialize = false, deserialize = false)
    private String mWbSessionId = null;

	@Expose(serialize = false, deserialize = false)
	private Long mTestCalleeUid = null;

	@Expose(serialize = false, deserialize = false)
	private TopicMsg mTopicMsg = new TopicMsg();

	@Expose(serialize = false, deserialize = false)
	private TutorReason mTutorReason = TutorReason.Normal;

	/**
	 * 得到当前Topic主题
	 */
	public abstract Subject getSubject();

	public interface ICompletedCallback {
		void onCompleted(ClassEvent event);
	}
	public abstract void checkCompleted(ICompletedCallback callback);

	/**
	 * Throws NullPointerException on null input, so mConversationInfo is non-null from here on and
	 * the getters that read it need no null checks.
	 */
	protected BaseConversationTopic(ConversationInfo conversationInfo) {
		if (conversationInfo == null) {
			throw new NullPointerException("conversationInfo is null");
		}
		mConversationInfo = conversationInfo;
		uuid = s_uuid++;
	}

	/**
	 * 目前判断相等性, 仅仅比较ConversationInfo.
	 */
	@Override
	public boolean equals(Object o) {
		boolean bRet = false;
		if (this == o) {
			bRet = true;
		} else if (o != null) {
			// Any object that is not a topic is unequal, while two different subclasses wrapping
			// equal ConversationInfo values compare equal.
			if (false == (o instanceof BaseConversationTopic)) {
				Logger.warn(TAG, "class is not same.");
				return bRet;
			}
			BaseConversationTopic that = (BaseConversationTopic) o;
			bRet = mConversationInfo.equals(that.mConversationInfo);
		}
		return bRet;
	}

	/**
	 * Hashes only the ConversationInfo, matching equals; replacing it through setConversationInfo
	 * changes this value.
	 */
	@Override
	public int hashCode() {
		return mConversationInfo.hashCode();
	}

	public ConversationInfo.Purpose getPurpose() {
		return mConversationInfo.getPurpose();
	}

	public String getId() {
		return mConversationInfo.getId();
	}

	public ConversationInfo getConversationInfo() {
		return mConversationInfo;

	}

	/**
	 * Only an info with the same Purpose is accepted, otherwise IllegalStateException, so a
	 * topic's purpose never changes after construction; a null argument fails on getPurpose.
	 */
	public void setConversationInfo(ConversationInfo conversationInfo) {
		if (conversationInfo.getPurpose() != getPurpose()) {
			throw new IllegalStateException("Purpose is diff!");
		}
		mConversationInfo = conversationInfo;

	}

	public TopicMsg getTopicMsg() {
		return mTopicMsg;
	}

	/** 返回会话另一方的UID. */
	public long getPeerUid() {
		return mConversationInfo.getPeerUid();
	}

    /**
     * 获取当前对话的课件, 需要科目时按科目和页码获取, 否则走默认的.
     */
	public Observable<List<SlideInfo>> getConversationSlides(long nPage) {
		// Topics that need a subject ask for slides by subject code, page and peer uid; otherwise
		// nPage is not used.
		if (DensityUtils.isNeedSubject(this)) {
			return PptManager.INSTANCE().getConversationSlides(getId(), FIELD.WHITEBOARD.getValue(), getSubject().getCode(), nPage, getPeerUid());
		}
		return PptManager.INSTANCE().getConversationSlides(getId(), FIELD.WHITEBOARD.getValue());
	}

	/**
	 * 获得当前白板ID
	 */
	public String getWBSessionId() {
		return mWbSessionId;
	}

	public void setWBSessionId(String id) {
		// Null or empty ids are logged and ignored, which keeps the previous session id and makes
		// no server call.
		if (TextUtils.isEmpty(id)) {
			Logger.error(TAG, "setWBSessionId, failed, session id: " + id);
			return ;
		}
		mWbSessionId = id;
		updateToServer(id);
	}

	protected void updateToServer(final String sessionId) {
		if (DensityUtils.isLocalTopic(this)) {
			return ;
		}
		// Local topics returned above; here success and failure are only logged, and mWbSessionId
		// is already set whatever the outcome.
		ConversationManager.INSTANCE().setConsultationWBSession(getId(), sessionId)
			.subscribe(new Action1<Consultation>() {
				@Override
				public void call(Consultation consultation) {
					Logger.info(TAG, String.format("Set whiteboard session id[%s] to consultation [%s] success", sessionId, getId()));
				}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Logger.error(TAG, String.format("Set whiteboard session id[%s] to consultation [%s] success", sessionId, getId()), throwable);
			}
		});
	}

	/**
	 * 由BaseConversationTopic决定返回本身角色默认的角色.
	 * @param uid
	 * @return 默认直接返回传入的角色.
	 */
	public Role getRoleInTopic(long uid, Role roleInTopic) {
		// The default ignores uid and returns the role that was passed in; subclasses may
		// override.
		return roleInTopic;
	}

	/**
	 * 返回在Topic里的身份, 是否只能看...
	 */
	public boolean amIViewOnly() {
		return false;
	}

	public void onBegin() {}

	public void onEnd() {
		// Only consulting conversations are ended through ConversationManager; for other purposes
		// this does nothing.
		if (getPurpose().isConsulting()) {
			ConversationManager.INSTANCE().endConsulting(getId());
		}
	}


	@Override
	public String toString() {
		return "BaseConversationTopic{" +
				"uuid=" + uuid +
				",ConversationInfo=" + mConversationInfo +
				"}";
	}

	public Long getTestCalleeUid() {
		return mTestCalleeUid;
	}

	public void setTestCalleeUid(Long testCalleeUid) {
		this.mTestCalleeUid = testCalleeUid;
	}

	public void setExitReason(TutorReason reason) {
		mTutorReason = reason;
	}

	public TutorReason exitReason() {
		return mTutorReason;
	}

}
