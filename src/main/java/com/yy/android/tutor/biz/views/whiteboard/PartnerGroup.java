/*
 * Holds the local member (self) and a list of remote partners, and sends outgoing traffic through
 * the conversation's whiteboard client. Partners ask this group whether a uid is self and what
 * role it has in the topic. Every Partner change reaches the event bus through the static
 * postPartnerEvent. Sending methods read the whiteboard from the ConversationViewModel on each
 * call and log an error instead of sending when it is null. Role lookups and the solo check read
 * the conversation topic and fall back to defaults when there is none.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.models.BaseConversationTopic;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.TopicMsg;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.biz.views.CallPermissionHelper;
import com.yy.android.tutor.biz.message.DensityUtils;

import java.util.ArrayList;

/**
 * 白板成员分组: 自己与对端列表, 以及对外发送状态和消息
 */
final class PartnerGroup {
  private static final String TAG = "TCN:CnGroup";

  private final ConversationViewModel conversation;
  private final Partner self;
  private final PlatformUid.Uid uid;

  /**
   * Remote members only, since self is never added here. Duplicate uids are not rejected.
   */
  private ArrayList<Partner> partners = new ArrayList<Partner>();

  public PartnerGroup(long selfUid, ConversationViewModel conversation) {
    this.conversation = conversation;

    // Prefers the signed-in user so self has a User at once. The uid-only fallback starts an
    // asynchronous lookup instead.
    final User currentUser = SharedObjects.INSTANCE.getCurrentUser();
    if (currentUser != null) {
      self = new Partner(currentUser, this);
    } else {
      Logger.error(TAG, "Exception: my user object is nil");
      self = new Partner(selfUid, this);
    }

    // Pairs self's uid with the short value 2000, the same value sendMessage puts into each
    // ChatMessage.
    this.uid = new PlatformUid.Uid(this.self.getUid(), (short) 2000);
    this.self.setVersion(SubscriptionUtils.getVersion());
    // Self starts with audioPermission true, so a missing permission posts an AUDIO_PERMISSION
    // event during construction.
    this.self.setAudioPermission(CallPermissionHelper.hasAudioPermission());
  }

  public final PlatformUid.Uid getUid() {
    return uid;
  }

  final Partner getSelf() {
    return self;
  }

  public final boolean isSelf(long uid) {
    return self.getUid() == uid;
  }

  /**
   * 添加对端
   */
  public final Partner addPartner(long uid) {
    // Always appends a new Partner, even when this uid is already listed; findPartner and
    // removePartner then act on the first match.
    Partner partner = new Partner(uid, this);
    partners.add(partner);
    return partner;
  }

  public final Partner removePartner(long uid) {
    Partner partner = null;
    for (int i = 0; i < partners.size(); i++) {
      partner = partners.get(i);
      if (partner.getUid() == uid) {
        // Removing inside the index loop is harmless here because the method returns immediately.
        partners.remove(i);
        return partner;
      }
    }

    return null;
  }

  public final Partner findPartner(long uid) {
    for (Partner partner : partners) {
      if (partner != null && partner.getUid() == uid) {
        return partner;
      }
    }

    return null;
  }

  public final Partner findPartnerOrSelf(long uid) {
    // Checks self first, so self's uid never searches the list.
    return self.getUid() == uid ? self : findPartner(uid);
  }

  public final Partner getTeacher() {
    // Remote partners take priority: self is returned only when no partner has the Teacher role,
    // and getStudent works the same way for Student.
    for (Partner partner : partners) {
      if (partner.getRole() == Role.Teacher) {
        return partner;
      }
    }

    if (self.getRole() == Role.Teacher) {
      return self;
    }

    return null;
  }

  public final Partner getStudent() {
    for (Partner partner : partners) {
      if (partner.getRole() == Role.Student) {
        return partner;
      }
    }

    if (self.getRole() == Role.Student) {
      return self;
    }

    return null;
  }

  public final int getPartnerCount() {
    return partners.size();
  }

  public final Partner getPartner(int i) {
    // Any out-of-range index, negatives included, gives null instead of an exception.
    if (i >= 0 && i < partners.size()) {
      return partners.get(i);
    }

    return null;
  }

  public final void clearPartners() {
    partners.clear();
  }
  
  /**
   * eventType is a PeerEventType value. The event carries the partner itself, not a copy of its
   * fields.
   */
  public static void postPartnerEvent(Partner partner, int eventType) {
    // Static, so a Partner can post without holding a group instance.
    StatePair statePair = new StatePair(eventType, partner);
    EventBus.getInstance().post(statePair);
  }

  public final void sendTopicMsg(Partner partner) {
    final BaseConversationTopic topic = this.conversation.getConversationTopic();
    // Only the topic's peer receives queued topic messages. Anyone else returns without touching
    // the queue.
    if (topic == null || topic.getPeerUid() != partner.getUid()) {
      return;
    }

    final TopicMsg topicMsg = topic.getTopicMsg();
    if (topicMsg == null) {
      Logger.warn(TAG, "sendTopicMsg: topicMsg is null");
      return;
    }

    if (!topicMsg.isEmpty()) {
      for (String key : topicMsg.get().keySet()) {
        // delete takes each message out of the topic queue as it is read, so a key goes out once.
        // Empty messages are removed without being sent.
        String msg = topicMsg.delete(key);
        if (!StringUtils.isEmpty(msg)) {
          sendMessage(partner.getUid(), key, msg);
        }
      }
    }
  }

  public final void sendUserList() {
    Logger.info(TAG, "sendUserList, partner size:" + partners.size());

    final Whiteboard whiteboard = conversation.getWhiteboard();
    if (whiteboard != null) {
      // Only asks the whiteboard client for the user list asynchronously. The partner list is read
      // here just for the logged size.
      whiteboard.client.getUserAsync();
    } else {
      Logger.error(TAG, "sendUserList fail");
    }
  }

  public final void sendUserStatus() {
    // Snapshots self's flags at call time. Version and device info come fresh from
    // SubscriptionUtils, not from self's stored fields.
    final CnUserStatus cnUserStatus = new CnUserStatus();
    cnUserStatus.setMediaConnected(self.isMediaConnected());
    cnUserStatus.setMicOn(self.isMicOn());
    cnUserStatus.setAudioBusy(self.isAudioBusy());
    cnUserStatus.setTakingPhoto(self.isTakingPhoto());
    cnUserStatus.setViewOnly(self.getViewOnly());

    cnUserStatus.setAudioPermission(self.getAudioPermission());
    cnUserStatus.setVersion(SubscriptionUtils.getVersion());
    cnUserStatus.setDeviceInfo(SubscriptionUtils.getDeviceInfo());

    final String data = cnUserStatus.toJson();

    final Whiteboard whiteboard = conversation.getWhiteboard();
    if (whiteboard != null) {
      whiteboard.client.sendUserStatus(data);
    } else {
      Logger.error(TAG, "sendStatus failure, whiteboard is null, status:" + data );
    }
  }

  public final boolean sendMessage(long toUid, String key, String data) {
    Logger.info(TAG, "sendMessage, key:" + key + ",msg:" + data);
    boolean result = false;

    final Whiteboard whiteboard = conversation.getWhiteboard();
    if (whiteboard != null) {
      // Sent from self's uid and addressed to toUid only. A true result means the message was
      // handed to the client, not that it was delivered.
      ChatMessage chatMessage = new ChatMessage(self.getUid(), (short) 2000, new KeyValue(key, data));
      chatMessage.addToUid(toUid);
      whiteboard.client.sendMessage(chatMessage);
      result = true;
    } else {
      Logger.error(TAG, "sendMessage failure, whiteboard is null, msg:" + data);
    }

    return result;
  }

  public final Role getRoleInTopic(long uid, Role role) {
    final BaseConversationTopic topic = this.conversation.getConversationTopic();
    // With no topic, the given default role is returned unchanged.
    return topic != null ? topic.getRoleInTopic(uid, role) : role;
  }

  public final boolean isSoloSession() {
    // Solo by default, including when there is no topic. Group and broadcast topics are never
    // solo, and any other topic stops being solo once a partner exists.
    boolean isSolo = true;
  
    final BaseConversationTopic topic = this.conversation.getConversationTopic();
    if (topic != null) {
      if (DensityUtils.isGroupTopic(topic) || DensityUtils.isBroadcastTopic(topic)) {
        isSolo = false;
      } else {
        if (partners.size() > 0) {
          isSolo = false;
        }
      }
    }

    return isSolo;
  }

}
