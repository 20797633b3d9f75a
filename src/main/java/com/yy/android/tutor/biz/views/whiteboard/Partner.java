/*
 * Tracks one whiteboard member: a fixed uid, a User that may arrive later, presence, view-only and
 * audio-permission switches, a sequence number, and a UserStatus flag set for media connection,
 * mic, audio busy and photo taking. Each setter compares the new value with the stored one. Only
 * on a real change does it store the value and call PartnerGroup.postPartnerEvent with the
 * matching PeerEventType, so event bus listeners see changes and not repeats. The owning group
 * answers self checks and topic roles.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.text.TextUtils;

import com.yy.android.tutor.biz.models.ConversationState;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.biz.models.UserStatus;
import com.yy.android.tutor.common.utils.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 白板中的一个成员: uid, 当前状态, 用户信息等
 */
final class Partner {
  private static final String TAG = "TCN:CnPartner";

  private final PartnerGroup group;
  /**
   * Starts at UserStatus.Init. Each boolean accessor below tests or toggles one flag in it, and
   * leave() replaces the whole set at once.
   */
  private final UserStatus userStatus = new UserStatus(UserStatus.Init); // 媒体连接, 麦开关, 音频忙, 拍照状态
  private ConversationState.UserPresence presence = ConversationState.UserPresence.Offline;
  private boolean viewOnly = false;
  private boolean audioPermission = true;
  private final long uid;
  private User user;

  private String version;
  private String deviceInfo;

  private int sequence;

  /**
   * Starts an asynchronous user lookup right away, so the User can still be null just after
   * construction.
   */
  public Partner(long uid, PartnerGroup group) {
    this.group = group;
    this.uid = uid;
    getUser();
  }

  public Partner(User user, PartnerGroup group) {
    this.group = group;
    this.uid = user.getUid();
    this.user = user;
  }

  public final boolean isSelf() {
    return this.group.isSelf(uid);
  }

  public final Role getRole() {
    // Role.Unknown is the default while no user is loaded; the topic lookup may still replace it.
    return this.group.getRoleInTopic(uid, this.user != null ? this.user.getRole() : Role.Unknown);
  }

  public final long getUid() {
    return uid;
  }

  /**
   * Returns the cached user, or null if none is loaded yet. While it is null, every call starts
   * another lookup. The result arrives later on the main thread through setUser, never as this
   * call's return value.
   */
  public final User getUser() {
    if (user == null) {
      final Partner partner = this;
      UserManager.INSTANCE()
        .getUserById(uid)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
              if (user != null) {
                partner.setUser(user);
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              Logger.error(TAG, "getUser failure.", throwable);
            }
          }
        );
    }

    return user;
  }

  public final void setUser(User user) {
    // Keeps only the first non-null user. Overlapping lookups therefore post a single USER event
    // and cannot replace a user given to the constructor.
    if (this.user == null) {
      this.user = user;
      PartnerGroup.postPartnerEvent(this, PeerEventType.USER);
    }
  }

  public final String getDisplayName() {
    String name = null;
    User user = getUser();
    if (user != null) {
      name = user.getDisplayName();
    }

    // Falls back to the role description when the user is missing or has an empty name, for
    // example while the lookup is still running.
    return TextUtils.isEmpty(name) ? getRole().getDesc() : name;
  }

  public final int getSequence() {
    return sequence;
  }

  public final void setSequence(int sequence) {
    if (this.sequence != sequence) {
      this.sequence = sequence;
      PartnerGroup.postPartnerEvent(this, PeerEventType.SEQUENCE);
    }
  }

  public final boolean getViewOnly() {
    return viewOnly;
  }

  public final void setViewOnly(boolean viewOnly) {
    if (this.viewOnly != viewOnly) {
      this.viewOnly = viewOnly;
      PartnerGroup.postPartnerEvent(this, PeerEventType.VIEW_ONLY);
    }
  }

  public final boolean isTakingPhoto() {
    return userStatus.contains(UserStatus.TakingPhoto);
  }

  public final boolean setTakingPhoto(boolean on) {
    // Returns false and posts nothing when the flag already matches. The boolean tells the caller
    // whether a change happened and an event was posted, as in the other flag setters.
    if (isTakingPhoto() == on) {
      return false;
    }

    if (!on) {
      userStatus.removeFlag(UserStatus.TakingPhoto);
    } else {
      userStatus.addFlag(UserStatus.TakingPhoto);
    }

    PartnerGroup.postPartnerEvent(this, PeerEventType.TAKING_PHOTO);
    return true;
  }

  // 标志位 Muted 表示麦克风关闭
  public final boolean isMicOn() {
    return !userStatus.contains(UserStatus.Muted);
  }
  /**
   * Muted set means the mic is off, so turning it on clears the flag.
   */
  public final boolean setMicOn(boolean on) {
    // Already being in the requested mic state returns false with no MIC_ON event.
    if (on == isMicOn()) {
      return false;
    }

    if (on) {
      userStatus.removeFlag(UserStatus.Muted);
    } else {
      userStatus.addFlag(UserStatus.Muted);
    }

    PartnerGroup.postPartnerEvent(this, PeerEventType.MIC_ON);
    return true;
  }

  public final boolean isAudioBusy() {
    return userStatus.contains(UserStatus.AudioBusy);
  }
  public final boolean setAudioBusy(boolean on) {
    if (on == isAudioBusy()) {
      return false;
    }

    if (!on) {
      userStatus.removeFlag(UserStatus.AudioBusy);
    } else {
      userStatus.addFlag(UserStatus.AudioBusy);
    }

    PartnerGroup.postPartnerEvent(this, PeerEventType.AUDIO_BUSY);
    return true;
  }

  public final boolean isMediaConnected() {
    return userStatus.contains(UserStatus.MediaConnected);
  }

  public final boolean setMediaConnected(boolean on) {
    if (on == isMediaConnected()) {
      return false;
    }

    if (!on) {
      userStatus.removeFlag(UserStatus.MediaConnected);
    } else {
      userStatus.addFlag(UserStatus.MediaConnected);
    }

    PartnerGroup.postPartnerEvent(this, PeerEventType.MEDIA_CONNECTED);
    return true;
  }

  public final boolean setPresence(ConversationState.UserPresence newPresence) {
    if (this.presence != newPresence) {
      // Logs the old presence before overwriting it.
      Logger.info(TAG, "setPresence, uid:" + uid + ",newPresence:" + newPresence + ", oldPresence:" + this.presence);
      this.presence = newPresence;
      PartnerGroup.postPartnerEvent(this, PeerEventType.PRESENCE);
      return true;
    }

    return false;
  }

  public final void setVersion(String version) {
    this.version = version;
  }

  public final void setDeviceInfo(String deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public final boolean setAudioPermission(boolean p) {
    if (this.audioPermission == p) {
      return false;
    }

    this.audioPermission = p;
    PartnerGroup.postPartnerEvent(this, PeerEventType.AUDIO_PERMISSION);
    return true;
  }

  public final boolean getAudioPermission() {
    return this.audioPermission;
  }

  public final boolean isOnline() {
    return this.presence == ConversationState.UserPresence.Online;
  }

  public final boolean isLeaved() {
    return this.presence == ConversationState.UserPresence.Leaved;
  }

  public final void leave() {
    // Resets every status flag through setFlags, which posts no per-flag events. The only event is
    // the PRESENCE one from setPresence, and it is posted only if the member was not already
    // Leaved.
    userStatus.setFlags(UserStatus.Init);
    setPresence(ConversationState.UserPresence.Leaved);
  }

  @Override
  public String toString() {
    // Presence, sequence and the user are not included in this text.
    return "CnPartner{" + "uid=" + uid +
    	",AudioPermission=" + audioPermission +
        ",ViewOnly=" + viewOnly +
        ",Version=" + version +
        ",DeviceInfo=" + deviceInfo +
        ",UserStatus=" + userStatus.getFlags() + "}";
  }
}
