/*
 * Shows one participant's row: portrait, name, mic icon, volume indicator, camera badge and a
 * small volume container. setData either sets the fixed look for a solo user or binds to a
 * partner. A partner binding subscribes to StatePair and LabeledValue events on the EventBus, adds
 * a portrait click handler and runs the update methods once. Each partner event is routed by type
 * to one update method, which reads the partner's current fields from data. clear() drops the data
 * and the subscriptions, and the handlers check for null data so late events do nothing. The
 * update methods dereference data.partner, so they run only after a partner binding.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.TeacherCardMsg;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.User;
import com.yy.android.tutor.biz.views.IndicatorState;
import com.yy.android.tutor.biz.views.LabeledValue;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionManager;
import com.yy.android.tutor.common.views.VolumeIndicatorController;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.common.views.controls.ProgressCircular;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserStateItemView extends RelativeLayout {
    private static final String TAG = "TCN:TPlay:TPpt:UserStateItemView";
    private ImageView micStatusIcon; // 麦克风状态
    /**
     * Wraps the ProgressCircular from the layout; it is started and stopped by mic state, offline
     * state and ConversationActivity indicator events.
     */
    VolumeIndicatorController volumeIndicator;
    private FrameLayout smallVolumeContainer;
    private ImageView cameraStatusIcon; // 摄像状态
    private CircularImageView portrait;
    private TextView nameView;
    /**
     * The current binding. It is null after clear(), and event and click handlers read it at
     * delivery time rather than capturing the value passed to setData.
     */
    UserStateData data;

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
    /**
     * Holds the named EventBus subscriptions of the current partner binding so they can all be
     * dropped together on rebind or clear().
     */
    private SubscriptionManager subscriptions = new SubscriptionManager();

    public UserStateData getData() {
        return data;
    }

    public void setData(UserStateData data) {
        this.data = data;
        // The solo branch sets a fixed default face, hides name, camera badge and small volume
        // container, and sets up no subscriptions or click handler.
        if(data.isSoloUser()) {
            nameView.setVisibility(GONE);
            cameraStatusIcon.setVisibility(GONE);
            portrait.setMarkFilter(null);
            portrait.setVisibility(VISIBLE);
            portrait.setImageResource(R.drawable.face_default);
            smallVolumeContainer.setVisibility(GONE);
        } else {
            // Drops the subscriptions of any earlier binding before new ones are added, so
            // rebinding a reused row does not leave the old handlers running.
            subscriptions.unsubscribeAll();
            // The anonymous handlers go through item so they see whatever data the view holds when
            // an event arrives.
            final UserStateItemView item = this;
            subscriptions.add("Partner_Subscription", EventBus.getInstance().toObservable(StatePair.class, getContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<StatePair, Boolean>() {
                        @Override
                        public Boolean call(StatePair peerChangedEvent) {
                            // PEER_UPDATED events are dropped here, and types with no case below
                            // fall through to the default branch.
                            return peerChangedEvent.eventType != PeerEventType.PEER_UPDATED;
                        }
                    })
                    .subscribe(new Action1<StatePair>() {
                        @Override
                        public void call(StatePair peerChangedEvent) {
                            // The view may have been cleared or rebound to a solo user after this
                            // subscription was made.
                            if (item.data == null || item.data.isSoloUser()) {
                                return;
                            }
                            if(peerChangedEvent.partner == null) {
                                Logger.d(TAG, "peerChangedEvent peer = null");
                                return;
                            }
                            // Events for any other partner uid are ignored, so each row reacts
                            // only to its own partner.
                            if(item.data.partner.getUid() != peerChangedEvent.partner.getUid()){
                                return;
                            }
                            switch (peerChangedEvent.eventType){
                                case PeerEventType.ONLINE_CHANGED:
                                    item.updateMediaState();
                                    break;
                                case PeerEventType.VIDEO_CHANGED:
                                    item.updateVideoState();
                                    break;
                                case PeerEventType.PROFILE_CHANGED:
                                    item.updateAvatarAndName();
                                    break;
                                case PeerEventType.AUDIO_BUSY_CHANGED:
                                case PeerEventType.MIC_CHANGED:
                                case PeerEventType.MIC_PERMISSION_CHANGED:
                                    // These three types share one handler because updateMicState
                                    // recomputes busy state, mic icon and permission lock
                                    // together.
                                    item.updateMicState();
                                    break;
                                case PeerEventType.VOLUME_CHANGED:
                                    // The progress value comes from the bound partner's
                                    // getSequence(), not from the event object.
                                    item.volumeIndicator.setProgress(item.data.partner.getSequence());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.d(TAG, " subscribe error ", throwable);
                        }
                    }));

            // The second subscription passes this view to toObservable, where the partner
            // subscription passes the context. Only values labeled with ConversationActivity's
            // class name pass the filter, and they start or stop the volume indicator.
            subscriptions.add("Activity_Subscription", EventBus.getInstance().toObservable(LabeledValue.class, this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<LabeledValue, Boolean>() {
                        @Override
                        public Boolean call(LabeledValue labeledValue) {
                            return labeledValue.label.equals(ConversationActivity.class.getName());
                        }
                    })
                    .subscribe(new Action1<LabeledValue>() {
                        @Override
                        public void call(LabeledValue state) {
                            if (item.data == null || item.data.isSoloUser()) return;
                            switch (state.value) {
                                case IndicatorState.ACTIVE:
                                    volumeIndicator.start();
                                    break;
                                case IndicatorState.INACTIVE:
                                    volumeIndicator.stop();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.d(TAG, "subscribe activity error", throwable);
                        }
                    }));
            // Resets the image-type tag, so the skip test in updateAvatarAndName cannot match and
            // the following call loads the avatar.
            portrait.setTag(R.id.imageTypeKey, ImageLoader.IMAGE_TYPE_DEFAULT);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens a teacher card only for a Teacher partner whose details are
                    // not hidden. The posted uid is data.uid, not partner.getUid().
                    boolean isTeacher = item.data != null && item.data.partner != null && item.data.partner.getRole() == Role.Teacher;
                    if(!isTeacher) return;
                    if(!item.data.isDetailHidden()) {
                        TeacherCardMsg teacherCardMsg = new TeacherCardMsg();
                        teacherCardMsg.setTeacherUid(item.data.uid);
                        EventBus.getInstance().post(teacherCardMsg);
                    }
                }
            });
            // Both branches show the small volume container. Hidden-detail mode also clears the
            // portrait filter and hides the camera badge and the name.
            if(this.data.isDetailHidden()) {
                smallVolumeContainer.setVisibility(VISIBLE);
                portrait.setMarkFilter(null);
                cameraStatusIcon.setVisibility(GONE);
                nameView.setVisibility(GONE);
            } else {
                smallVolumeContainer.setVisibility(VISIBLE);
                nameView.setVisibility(VISIBLE);
            }
            // Initial pass. updateMediaState then either repeats the avatar and mic updates for an
            // online partner or overwrites them with offline defaults.
            updateAvatarAndName();
            updateMicState();
            updateMediaState();
        }
    }

    /**
     * Handlers stay safe after this because each one returns early when data is null.
     */
    public void clear() {
        data = null;
        subscriptions.unsubscribeAll();
    }

    private void initViews() {
        // Inflates the layout into this view; every findViewById below depends on these ids being
        // in user_state_layout.
        View rootView = inflate(getContext(), R.layout.user_state_layout, this);
        micStatusIcon = (ImageView) rootView.findViewById(R.id.mic_status);
        volumeIndicator = new VolumeIndicatorController((ProgressCircular) rootView.findViewById(R.id.volume_indicator));

        smallVolumeContainer = (FrameLayout) rootView.findViewById(R.id.small_volume_indicator_container);
        cameraStatusIcon = (ImageView) rootView.findViewById(R.id.camera_status_image);
        portrait = (CircularImageView) rootView.findViewById(R.id.portrait);
        nameView = (TextView) rootView.findViewById(R.id.name_text_view);
    }

    /**
     * Does nothing in hidden-detail mode. While the partner is taking a photo, the name is hidden,
     * a SRC_ATOP color filter is drawn over the portrait and the camera badge is shown. Otherwise
     * all three are reversed.
     */
    final void updateVideoState() {
        if(data.isDetailHidden()) return;
        if(data.partner.isTakingPhoto()) {
            nameView.setVisibility(GONE);
            portrait.setMarkFilter(new PorterDuffColorFilter(0x99000000, PorterDuff.Mode.SRC_ATOP));
            cameraStatusIcon.setVisibility(VISIBLE);
        } else {
            portrait.setMarkFilter(null);
            cameraStatusIcon.setVisibility(View.GONE);
            nameView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns early when the type tag and the loaded tag are both LOCAL or both REMOTE. For
     * example, type REMOTE with loaded REMOTE skips the call, while type DEFAULT with anything
     * loads. An early return also skips the name update. A null partner or user returns without
     * changes.
     */
    final void updateAvatarAndName() {
        CircularImageView imageView = this.portrait;
        TextView nameView = this.nameView;
        Object imageTypeValue = imageView.getTag(R.id.imageTypeKey);
        Object imageLoadedValue = imageView.getTag(R.id.imageLoadedKey);
        if((ImageLoader.IMAGE_TYPE_LOCAL.equals(imageTypeValue) && ImageLoader.IMAGE_TYPE_LOCAL.equals(imageLoadedValue)) ||
                (ImageLoader.IMAGE_TYPE_REMOTE.equals(imageTypeValue) && ImageLoader.IMAGE_TYPE_REMOTE.equals(imageLoadedValue))) {
            return; // 不重复加载相同的图片
        }
        Partner partner = data.partner;
        User user = partner != null ? partner.getUser() : null;
        if(user == null) return;
        if(nameView != null) {
            nameView.setText(user.getDisplayName());
        }
        // The placeholder drawable is chosen from the user's role.
        ImageLoader.loadImage(getContext(), user.getAvatar(), true, imageView, Role.getAvatarPlaceholder(user.getRole()), false);
    }

    /**
     * Three independent checks run in order. The permission check comes last, so its locked icon
     * replaces the on or mute icon while the indicator state and start/stop set earlier stay.
     * Example: mic on and no audio permission gives a started indicator with the mic_locked icon.
     */
    final void updateMicState() {
        if(data.partner.isAudioBusy()) {
            volumeIndicator.setState((byte) 1);
        } else {
            volumeIndicator.setState((byte) 2);
        }

        if(!data.partner.isMicOn()) {
            micStatusIcon.setImageResource(R.drawable.mic_other_mute);
            volumeIndicator.stop();
        } else {
            micStatusIcon.setImageResource(R.drawable.mic_other);
            volumeIndicator.start();
        }
        if(!data.partner.getAudioPermission()){
            micStatusIcon.setImageResource(R.drawable.mic_locked);
        }
    }

    /**
     * The first block sets portrait filter, camera badge and name visibility from hidden-detail
     * and online state. The second block resets or refreshes the image and mic state by online
     * state alone, whatever the detail mode.
     */
    final void updateMediaState() {
        if(data.isDetailHidden()) {
            cameraStatusIcon.setVisibility(GONE);
            nameView.setVisibility(GONE);
        } else {
            if(!data.partner.isOnline()) {
                portrait.setMarkFilter(null);
                cameraStatusIcon.setVisibility(View.GONE);
                nameView.setVisibility(VISIBLE);
            } else {
                updateVideoState();
            }
        }
        if(!data.partner.isOnline()) {
            // Puts the image-type tag back to default so that updateAvatarAndName reloads the real
            // avatar when the partner comes back online.
            portrait.setTag(R.id.imageTypeKey, ImageLoader.IMAGE_TYPE_DEFAULT);
            portrait.setImageResource(R.drawable.face_default);
            micStatusIcon.setImageResource(R.drawable.mic_other_mute);
            volumeIndicator.setState((byte) 0);
            volumeIndicator.stop();
        } else {
            updateAvatarAndName();
            updateMicState();
        }
    }
}
