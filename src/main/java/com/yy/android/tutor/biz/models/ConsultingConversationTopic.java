/*
 * Represents a conversation topic for consulting sessions. It wraps a ConversationInfo and adds an
 * anonymous flag and an invite code. When the completion check runs, it reports at once a leave
 * event whose type depends on the anonymous flag. It has no subject. getAdapterGson holds one
 * lazily built Gson for these topics.
 */
package com.yy.android.tutor.biz.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.biz.events.ClassEvent;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.common.utils.SubscriptionUtils;

public class ConsultingConversationTopic extends BaseConversationTopic {

  private static Gson gson = null;

  /**
   * Private constructor: instances come only from the static create factory.
   */
  private ConsultingConversationTopic(ConversationInfo conversationInfo, boolean Anonymous) {
    super(conversationInfo);
    mAnonymous = Anonymous;
  }

  public static ConsultingConversationTopic create(ConversationInfo conversationInfo, boolean Anonymous) {
    return new ConsultingConversationTopic(conversationInfo, Anonymous);
  }

  @Override public String toString() {
    return "ConsultingConversationTopic{" + "Anonymous=" + mAnonymous +
        ",InviteCode=" +  mInviteCode + ", super=" + super.toString() + "}";
  }

  @Override public Subject getSubject() {
    return null;
  }

  public String getInviteCode() {
    return mInviteCode;
  }

  public void setInviteCode(String inviteCode) {
    mInviteCode = inviteCode;
  }

  public static Gson getAdapterGson() {
    if (gson == null) {
      gson = new GsonBuilder()
          .setExclusionStrategies(SubscriptionUtils.TYPE_ADAPTER).excludeFieldsWithoutExposeAnnotation()
          .registerTypeAdapter(ConversationInfo.Purpose.class, new CodeAnnotations())
          .create();
    }
    return gson;
  }


  @SerializedName("inviteCode")
  private String mInviteCode;

  @SerializedName("anonymous")
  private final boolean mAnonymous;

  /**
   * Calls back synchronously with AnonymousLeaveClass when the topic is anonymous and LeaveClass
   * otherwise. The exit reason comes from the base class's exitReason().
   */
  @Override
  public void checkCompleted(ICompletedCallback callback) {
    ClassEvent.ClassEventType evtype;
    if(mAnonymous) {
      evtype = ClassEvent.ClassEventType.AnonymousLeaveClass;
    } else {
      evtype = ClassEvent.ClassEventType.LeaveClass;
    }
    ClassEvent event = new ClassEvent(evtype, null, 0L);
    event.setExitReason(exitReason());
    callback.onCompleted(event);
  }
}
