/*
 * Binds one UserState to a row showing a portrait, a name or dots bar, a mic icon and a volume
 * indicator. The self user gets the big mic icon and volume indicator, and other users get the
 * small ones. setData either draws a placeholder for an empty state, or subscribes to peer events
 * and ConversationActivity lifecycle events, wires the portrait click, and calls the update
 * methods to draw the current state. The event handlers read the bound state at the time they run
 * and route each event type to one update method. clear() drops the state, so later events and
 * clicks do nothing.
 */
package com.yy.android.tutor.biz.views.userStateListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.TeacherCardMsg;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.views.ActivityEvent;
import com.yy.android.tutor.biz.views.ConversationActivity;
import com.yy.android.tutor.biz.views.PageLifecycle;
import com.yy.android.tutor.biz.views.Participant;
import com.yy.android.tutor.biz.views.PeerChangedEvent;
import com.yy.android.tutor.biz.views.PeerEventType;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionManager;
import com.yy.android.tutor.common.views.VolumeIndicator;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.common.views.controls.ProgressCircular;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 *
 * provide view for display user item
 * data binding {@link UserState}
 */
public class UserStateItemView extends RelativeLayout {

  /**
   * Bound state; null after clear(), which the event handlers and the click listener check before
   * reading it.
   */
  UserState userState;

  private CircularImageView portrait;
  private ImageView micStatus;
  private ImageView bigMicStatus;
  private TextView nameText;
  private RelativeLayout dotsBar;
  private FrameLayout bigVolumeContainer;
  private FrameLayout smallVolumeContainer;
  /**
   * Holds the keyed peer and activity subscriptions made in setData; cleared on a non-empty rebind
   * and in clear().
   */
  private SubscriptionManager subscriptions = new SubscriptionManager();

  /**
   * smallVolume serves other users and bigVolume the self user; every caller picks between them
   * with userState.isSelf().
   */
  VolumeIndicator smallVolume;
  VolumeIndicator bigVolume;

  public UserStateItemView(Context context) {
    super(context);
    initViews();
  }

  public UserStateItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public UserStateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public UserState getData() {
    return userState;
  }

  /**
   * Needs a non-null state, since isEmpty() is called on it directly; the views it touches already
   * exist because every constructor runs initViews first.
   */
  public void setData(final UserState userState) {

    this.userState = userState;
    // An empty slot shows only the default face. Subscriptions from an earlier bind are left in
    // place, so the handlers' isEmpty checks are what keep them idle.
    if (userState.isEmpty()) {
      nameText.setVisibility(INVISIBLE);
      dotsBar.setVisibility(GONE);
      smallVolumeContainer.setVisibility(GONE);
      portrait.setVisibility(VISIBLE);
      portrait.setImageResource(R.drawable.face_default);
      bigVolumeContainer.setVisibility(GONE);
    } else {
      // Existing subscriptions are cleared before the two keys are added again, so a rebind starts
      // from only the subscriptions made here.
      subscriptions.clear();
      subscriptions.add("Partner_Subscription",
          EventBus.getInstance().observe(PeerChangedEvent.class, this.getContext())
              .observeOn(AndroidSchedulers.mainThread())
              .filter(new Func1<PeerChangedEvent, Boolean>() {
                @Override
                public Boolean call(PeerChangedEvent event) {
                  // STATUS_CHANGED events are dropped here; every other type reaches the switch
                  // below, which ignores types it has no case for.
                  return event.type != PeerEventType.STATUS_CHANGED;
                }
              })
              .subscribe(new Action1<PeerChangedEvent>() {
                @Override
                public void call(PeerChangedEvent peerChangedEvent) {
                  // Reads the field rather than the setData argument, so after a rebind or clear()
                  // the handler acts on whatever is bound now.
                  if (UserStateItemView.this.userState == null
                      || UserStateItemView.this.userState.isEmpty()) {
                    return;
                  }

                  if (peerChangedEvent.peer == null) {
                    Logger.d("UserStateItemView",
                        "peerChangedEvent peer = null");
                  } else if (UserStateItemView.this.userState.participant.getUid()
                      == peerChangedEvent.peer.getUid()) {
                    // Only events whose peer has the same uid as this row's participant get here;
                    // each type refreshes just the part of the row it affects.
                    switch (peerChangedEvent.type) {
                      case PeerEventType.INFO_CHANGED:
                        updateAvatar();
                        break;
                      case PeerEventType.ONLINE_CHANGED:
                        updateRoleViews();
                        break;
                      case PeerEventType.MIC_STATE_CHANGED:
                      case PeerEventType.MIC_PERMISSION_CHANGED:
                        updateMicStatus();
                        break;
                      case PeerEventType.VOLUME_CHANGED:
                        // Volume goes to the indicator shown for this row: big for self, small for
                        // others.
                        VolumeIndicator indicator =
                            UserStateItemView.this.userState.isSelf() ? bigVolume : smallVolume;
                        indicator
                            .setVolume(UserStateItemView.this.userState.participant.getVolume());
                        break;
                      case PeerEventType.DOTS_CHANGED:
                        updateDotsVisibility();
                      default:
                        break;
                    }
                  }
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  Logger.d("UserStateItemView", " subscribe error ", throwable);
                }
              }));

      // Starts the row's volume indicator when ConversationActivity reports RESUMED and stops it
      // on PAUSED; lifecycle events of other activities are filtered out.
      subscriptions.add("Activity_Subscription",
          EventBus.getInstance().observe(ActivityEvent.class, (Object) this)
              .observeOn(AndroidSchedulers.mainThread())
              .filter(new Func1<ActivityEvent, Boolean>() {
                @Override
                public Boolean call(ActivityEvent activityEvent) {
                  return activityEvent.activityName.equals(ConversationActivity.class.getName());
                }
              })
              .subscribe(new Action1<ActivityEvent>() {

                @Override
                public void call(ActivityEvent activityEvent) {
                  if (UserStateItemView.this.userState == null
                      || UserStateItemView.this.userState.isEmpty()) {
                    return;
                  }

                  VolumeIndicator volumeIndicator =
                      UserStateItemView.this.userState.isSelf() ? bigVolume : smallVolume;
                  // Lifecycle states other than RESUMED and PAUSED leave the indicator as it is.
                  switch (activityEvent.state) {
                    case PageLifecycle.RESUMED:
                      volumeIndicator.start();
                      break;
                    case PageLifecycle.PAUSED:
                      volumeIndicator.stop();
                      break;
                  }
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  Logger.d("UserStateItemView", "subscribe activity error", throwable);
                }
              }));

      // The type tag feeds updateAvatar's skip check, which returns early only when the type tag
      // and the loaded tag both name teacher or both name student.
      portrait.setTag(R.id.imageTypeKey, ImageLoader.ROLE_DEFAULT);
      
      portrait.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (UserStateItemView.this.userState == null) {
            return;
          }
          boolean isTeacher = (UserStateItemView.this.userState.participant != null
                && UserStateItemView.this.userState.participant.getRole() == Role.Teacher);
          // A teacher row that is not the self user posts a TeacherCardMsg carrying the state's
          // uid; clicks on other rows, or with no participant set, do nothing.
          if (isTeacher && !UserStateItemView.this.userState.isSelf()) {
            TeacherCardMsg model = new TeacherCardMsg();
            model.setTeacherUid(UserStateItemView.this.userState.uid);
            EventBus.getInstance().post(model);
          }
        }
      });
      // The self row shows neither name nor dots. Other rows get the small indicator and their
      // name, and updateRoleViews later chooses between name and dots for them.
      if (this.userState.isSelf()) {
        bigVolumeContainer.setVisibility(VISIBLE);
        smallVolumeContainer.setVisibility(GONE);
        dotsBar.setVisibility(GONE);
        nameText.setVisibility(View.GONE);
      } else {
        bigVolumeContainer.setVisibility(GONE);
        smallVolumeContainer.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
      }
      // Order matters: updateRoleViews runs last. For an offline participant it replaces the
      // avatar and mic state just drawn with the default face and the muted icon. For an online
      // one it redraws both through updateAvatar and updateMicStatus.
      updateAvatar();
      updateMicStatus();
      updateRoleViews();
    }
  }

  /**
   * Unbinds the row: the handlers and the click listener then return early, and the keyed
   * subscriptions are cleared.
   */
  public void clear() {
    userState = null;
    subscriptions.clear();
  }

  /**
   * init views, only call once
   */
  private void initViews() {
    // inflate attaches the layout to this view, so lookups through root and through findViewById
    // search the same tree.
    View root = inflate(getContext(), R.layout.user_state_layout, this);
    micStatus = (ImageView) root.findViewById(R.id.mic_status);
    bigMicStatus = (ImageView) root.findViewById(R.id.big_mic_status);

    smallVolume = new VolumeIndicator(
        (ProgressCircular) root.findViewById(R.id.volume_indicator));
    bigVolume =
        new VolumeIndicator((ProgressCircular) root.findViewById(R.id.big_volume_indicator));
    bigVolumeContainer = (FrameLayout) findViewById(R.id.big_volume_indicator_container);
    smallVolumeContainer = (FrameLayout) findViewById(R.id.small_volume_indicator_container);

    dotsBar = (RelativeLayout) root.findViewById(R.id.dotsBar_layout);
    portrait = (CircularImageView) root.findViewById(R.id.portrait);
    nameText = (TextView) root.findViewById(R.id.name_text_view);
  }

  /**
   * 切换名字和圆点栏的显示
   */
  final void updateDotsVisibility() {
    // Acts only for other users, showing the dots bar in place of the name while the participant
    // asks for dots.
    if (userState.isSelf() == false) {
      if (userState.participant.shouldShowDots()) {
        nameText.setVisibility(GONE);
        dotsBar.setVisibility(VISIBLE);
      } else {
        dotsBar.setVisibility(GONE);
        nameText.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * 更新头像和名字
   */
  final void updateAvatar() {
    CircularImageView portrait = this.portrait;
    TextView nameText = this.nameText;
    // The two tags record which role's image is wanted and which was last loaded; any pair other
    // than teacher/teacher or student/student goes on to load.
    Object imageType = portrait.getTag(R.id.imageTypeKey);
    Object imageLoaded = portrait.getTag(R.id.imageLoadedKey);
    // skip reloading when the image of this type is already loaded
    if ((ImageLoader.ROLE_TEACHER.equals(imageType) && ImageLoader.ROLE_TEACHER.equals(imageLoaded))
        || (ImageLoader.ROLE_STUDENT.equals(imageType) && ImageLoader.ROLE_STUDENT.equals(imageLoaded))) {
      return;
    }
    User u = null;
    Participant p = userState.participant;
    if (p != null) {
      u = p.getUser();
    }
    // Without a participant or user, neither the name nor the portrait changes.
    if (u != null) {
      if (null != nameText) {
        nameText.setText(u.getDisplayName());
      }
      ImageLoader.loadImage(getContext(), u.getAvatar(),
          true, portrait, Role.getAvatarPlaceholder(u.getRole()), false);
    }
  }

  /**
   * 更新麦克风的状态图标
   */
  final void updateMicStatus() {
    // Self rows use the big mic icon and indicator, others the small ones.
    ImageView micImage = this.userState.isSelf() ? bigMicStatus : micStatus;
    VolumeIndicator volumeIndicator = userState.isSelf() ? bigVolume : smallVolume;
    // Permission and open state are handled separately: isMicEnabled picks indicator state 1 or 2,
    // and isMicOpened picks the muted or open icon and whether the indicator runs.
    if (userState.participant.isMicEnabled()) {
      volumeIndicator.setState((byte) 1);
    } else {
      volumeIndicator.setState((byte) 2);
    }
    if (!(userState.participant.isMicOpened())) {
      micImage.setImageResource(this.userState.isSelf() ?
          R.drawable.mic_my_mute : R.drawable.mic_other_mute);
      volumeIndicator.stop();
    } else {
      micImage.setImageResource(this.userState.isSelf() ? R.drawable.mic_my : R.drawable.mic_other);
      volumeIndicator.start();
    }
  }

  /**
   * Applies online/offline state. For other users it picks name or dots. It then either resets an
   * offline row to the default face, the muted icon and indicator state 0, or redraws the avatar
   * and mic for an online one.
   */
  final void updateRoleViews() {
    if (this.userState.isSelf()) {
      dotsBar.setVisibility(GONE);
      nameText.setVisibility(GONE);
    } else {
      if (!userState.participant.isOnline()) {
        dotsBar.setVisibility(GONE);
        nameText.setVisibility(VISIBLE);
      } else {
        updateDotsVisibility();
      }
    }
    if (!userState.participant.isOnline()) {
      // The type tag is reset along with the image, so updateAvatar's skip check reads
      // ROLE_DEFAULT rather than a role loaded before.
      portrait.setTag(R.id.imageTypeKey, ImageLoader.ROLE_DEFAULT);
      portrait.setImageResource(R.drawable.face_default);
      ImageView micImage = this.userState.isSelf() ? bigMicStatus : micStatus;
      VolumeIndicator volumeIndicator = userState.isSelf() ? bigVolume : smallVolume;
      micImage.setImageResource(R.drawable.mic_other_mute);
      volumeIndicator.setState((byte) 0);
      volumeIndicator.stop();
    } else {
      updateAvatar();
      updateMicStatus();
    }
  }
}
