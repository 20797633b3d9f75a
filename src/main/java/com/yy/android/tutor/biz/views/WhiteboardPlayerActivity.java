/*
 * Plays a recorded lesson, a whiteboard drawing with its audio, through a WhiteboardPlayer, while
 * this activity owns the controls, overlays and loading flow. The static play() stores the
 * RecordingData and starts the activity; onCreate reads it, builds the player with a
 * PlaybackProgress whose three listeners set the shared stage flags, resolves the replay info,
 * then calls player.init. Player callbacks switch the view between paused, playing and buffering
 * modes. Touches, seek-bar drags and tag clicks go through debounced Rx subjects. finish() reports
 * stats, releases the player and completes the subjects.
 */
package com.yy.android.tutor.biz.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.AppSession;
import com.yy.android.tutor.biz.models.RecordingData;
import com.yy.android.tutor.biz.models.ReplayInfo;
import com.yy.android.tutor.biz.recording.LoadRecordingStat;
import com.yy.android.tutor.biz.recording.WatchRecordingStat;
import com.yy.android.tutor.common.commands.NetStateChangedCommand;
import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardPlayer;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.NetworkState;
import com.yy.android.tutor.common.utils.RxUtils;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.views.LoadingDialog;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 播放回放的Activity, 负责界面元素的事件响应, 显示UI元素调用, 和复杂的加载流程的协调管理. <br>
 * 播放功能由{@link WhiteboardPlayer}负责
 *
 */
public class WhiteboardPlayerActivity extends BaseActivity implements
        WhiteboardPlayer.IAudioReadyListener, WhiteboardPlayer.PlaybackListener {
    private final static String TAG = "TPlay:WhiteboardPlayerActivity";

    /**
     * The bars fade together. topBar's visibility is what tap and idle handlers read to decide
     * between showing and hiding.
     */
    View topBar;
    View bottomBar;

    /**
     * Play and pause button.
     */
    private ImageButton playButton;
    private ImageButton bigPlayButton;

    /**
     * 加载过程中的透明层遮罩
     */
    private View bigPlayButtonContainer;

    /**
     * Seek progress bar.
     */
    private SeekBar seekBar;

    /**
     * Display current time and duration of media.
     */
    private TextView mediaTime;

    /**
     * Whiteboard(Canvas shown) for displaying whiteboard archive.
     */
    private WhiteboardView whiteboardView;

    /**
     * Built in setupUIEvents; dispatchTouchEvent feeds it only when there is no player or the
     * player is in state 20.
     */
    private GestureDetector mGestureDetector;

    /**
     * Starts as the recording's info and may be updated by ReplayInfoSuccessAction; the listeners
     * and stats read its session id.
     */
    ReplayInfo mReplayInfo;

    /**
     * Player to play the replay.
     */
    WhiteboardPlayer player;

    /**
     * 回放源中的Tags列表
     */
    private RecyclerView mTagsList;
    View mTagsListContainer;
    /**
     * Filled by ArchiveLoadListener once the archive's tags are loaded.
     */
    ReplayTagsAdapter mReplayTagsAdapter;

    /**
     * Holds the download, load and audio listeners built by newPlaybackProgress; it is handed to
     * the player in onCreate.
     */
    private PlaybackProgress playbackProgress;

    /**
     * Receives seek requests from a finished drag or a tag click; onResume subscribes with a 500
     * ms debounce, so only the last request in a burst seeks.
     */
    private PublishSubject<SeekBar> onStopTrackingTouchSubject;
    /**
     * Made in onResume and dropped in onPause; a PublishSubject does not replay, so requests sent
     * while paused are lost.
     */
    private Subscription onStopTrackingTouchSubscription;

    /**
     * 用于启动回放界面
     */
    private static RecordingData sLastRecordingData;
    /**
     * Taken from sLastRecordingData in onCreate; its tags decide whether the tags list is shown.
     */
    private RecordingData mRecordingData;

    /**
     * 当网络连接断开时, 可以在回放界面提醒用户
     */
    private boolean mNoNetwork;

    /**
     * 顶部栏、底部栏和标签列表的动画是否正在进行
     */
    AtomicBoolean isAnimationFlying;

    /**
     * 加载回放的统计数据对象
     */
    final LoadRecordingStat mLoadRecordingStat = new LoadRecordingStat();

    /**
     * Returns false with an invalid-record toast when the context or data is null or the session
     * id is empty. Otherwise it stores the data statically for onCreate, because the Intent
     * carries no extras.
     */
    public static boolean play(Context context, RecordingData recordingData) {
        boolean result = true;
        Logger.d(TAG, "====StartPlay====");
        if (context != null && recordingData != null
                && !StringUtils.isEmpty(recordingData.info.getWBSessionId())) {
            // Overwrites any earlier recording; the next onCreate reads whichever one was set
            // last.
            sLastRecordingData = recordingData;
            context.startActivity(new Intent(context, WhiteboardPlayerActivity.class));
        } else {
            Logger.e(TAG, String.format("play error, context:%s, lastRecordingData:%s",
                    context, recordingData));
            ToastUtils.show(R.string.invalid_record);
            result = false;
        }
        return result;
    }

    /**
     * 没有网络时暂停播放, 并显示对应提示
     */
    private void onNetworkDisconnected() {
        // The flag makes repeated disconnect events do nothing until onNetworkNormal clears it.
        if (!mNoNetwork) {
            mNoNetwork = true;
            if (player != null) {
                player.pause();
            }
            // Buffering mode shows the no-network text in the loading dialog.
            changeToBufferingMode(getMsg(R.string.no_network_tips));
        }
    }

    /**
     * Resumes playback when the network is back. <br>
     * NOTE: this method will never be called, if
     * {@link WhiteboardPlayerActivity} notice that it runs without network
     * connection in {@link #onCreate(Bundle)} and no need to handle network
     * state here.
     */
    private void onNetworkNormal() {
        // Only a change away from the disconnected state resumes playback; a switch such as 3G to
        // WiFi with mNoNetwork false does nothing.
        if (mNoNetwork) {
            mNoNetwork = false;
            if (player != null) {
                player.play();
            }
            changeToPlayMode();
        }
    }

    /**
     * 设置网络监听状态, 在网络连接断开时, 显示对应文字信息
     */
    private void setupNetworkMonitor() {
        NetworkState networkState = AppSession
                .getNetworkState(WhiteboardPlayerActivity.this);
        // UNKNOWN counts as no network, so the activity also closes when the state cannot be
        // determined.
        mNoNetwork = (networkState == NetworkState.DISCONNECTED || 
                networkState == NetworkState.UNKNOWN);
        if (mNoNetwork) {
            // Display no network, and prevent Whiteboardplayer from running.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from mHandler after onCreate has gone on with its setup; the network
                    // listener is not registered in this branch.
                    Logger.w(TAG, "Not network");
                    ToastUtils.show(R.string.no_network_now);
                    finish();
                }

            });
        } else {
            // register listener
            EventBus
                    .getInstance()
                    .observe(NetStateChangedCommand.class,
                            WhiteboardPlayerActivity.this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NetStateChangedCommand>() {
                        @Override
                        public void call(NetStateChangedCommand cmd) {
                            Logger.i(TAG,"on NetStateChangedCommand, cmd: " + 
                                    ((cmd == null) ? "<NULL>" : cmd));
                            if (null == cmd) {
                                return;
                            }
                            // Any mobile or WiFi state counts as connected; states not listed are
                            // ignored.
                            switch (cmd.getState()) {
                            case NET_STATE_2G:
                            case NET_STATE_3G:
                            case NET_STATE_4G:
                            case NET_STATE_WIFI:
                                onNetworkNormal();
                                break;
                            case NET_STATE_NO_NETWORK:
                                onNetworkDisconnected();
                                break;
                            default:
                                break;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable err) {
                            Logger.e(TAG, 
                                    "Handle NetStateChangedCommand failed.", 
                                    err);
                        }
                    });
        }
    }

    /**
     * last minute and second shown in the media time text.
     */
    int prevCurrentMin = -1;
    /**
     * With prevCurrentMin, the starting value of -1 makes the first formatMediaTime call produce
     * text; after that, text is rebuilt only when the shown minute or second changes.
     */
    int prevCurrentSec = -1;

    /**
     * indicates current activity is not active.
     */
    boolean mIsStopped = false;

    /*
     * ============================================= S.TAGS
     */
    /**
     * 判断是否显示Tags
     * 
     * @return Tags显示与否
     */
    final boolean shouldShowTagsContainer() {
        // False when there is no recording, no tags list, or an empty one; this drives the
        // container's visibility and fades.
        return mRecordingData != null && mRecordingData.tags != null
                && mRecordingData.tags.size() > 0;
    }

    /**
     * Order matters: the recording is checked before use, mReplayInfo is set before the lookup and
     * listeners read it, the player exists before the lookup result calls init, and
     * onStopTrackingTouchSubject exists before onResume subscribes to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whiteboard_player_activity);

        // 获取启动数据
        mRecordingData = sLastRecordingData;
        // check only recording data
        if (mRecordingData == null
                || TextUtils.isEmpty(mRecordingData.info.getWBSessionId())) {
            // Returning before the player is built means finish() must cope with a null player and
            // a null mReplayInfo, which it checks.
            ToastUtils.show(R.string.invalid_record);
            finish();
            return;
        }

        // Runs before the player is built; with no network it only posts a finish, and setup
        // continues.
        setupNetworkMonitor();

        mReplayInfo = mRecordingData.info;

        // Starts false; tap and idle handlers claim it, and the fade end handlers release it.
        isAnimationFlying = new AtomicBoolean(false);

        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);

        bigPlayButton = (ImageButton) findViewById(R.id.big_play_button);
        bigPlayButtonContainer = findViewById(R.id.big_play_button_container);

        mTagsListContainer = findViewById(R.id.tags_container);
        // GONE rather than INVISIBLE, so a recording without tags gives the list no space.
        mTagsListContainer
                .setVisibility(shouldShowTagsContainer() ? View.VISIBLE
                        : View.GONE);

        mTagsList = (RecyclerView) findViewById(R.id.tags_list);
        final WhiteboardPlayerActivity activity = this;
        ImageButton btnBackArrow = (ImageButton) findViewById(R.id.back_arrow_button);
        btnBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "press back button");
                activity.finish();
            }
        });

        playButton = (ImageButton) findViewById(R.id.play_button);
        seekBar = (SeekBar) findViewById(R.id.player_progress_bar);

        whiteboardView = (WhiteboardView) findViewById(R.id.whiteboard_view);
        whiteboardView.setSwipeEnabled(false);

        mediaTime = (TextView) findViewById(R.id.media_time);

        // Fades out both bars and the tags together; tap toggling and the 5-second idle timer both
        // run it.
        hideViewRunnable = new Runnable() {
            @Override
            public void run() {
                hideViewWithAnimation(topBar);
                hideViewWithAnimation(bottomBar);
                hideViewWithAnimation(mTagsListContainer);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mTagsList.setLayoutManager(layoutManager);
        mReplayTagsAdapter = new ReplayTagsAdapter();
        mTagsList.setAdapter(mReplayTagsAdapter);

        playbackProgress = newPlaybackProgress();
        // The player gets the recording, the canvas view and the progress listeners; it is
        // released and nulled in finish().
        player = new WhiteboardPlayer(mRecordingData, whiteboardView,
                playbackProgress);
        player.setAudioReadyListener(this);
        player.setPlaybackListener(this);

        EventBus
                .getInstance()
                .observe(ReplayTagItem.TagClickEvent.class,
                        WhiteboardPlayerActivity.this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReplayTagItem.TagClickEvent>() {
                    @Override
                    public void call(ReplayTagItem.TagClickEvent event) {
                        // Tag clicks count only while mTagClickable is set; hide fades clear it
                        // and show fades set it.
                        if (mTagClickable) {
                            // The offset is cast to int and used on the seek bar's scale; a value
                            // below 0 or above the current max is logged and dropped.
                            int progress = (int) event.tag.offset;
                            Logger.i(TAG, 
                                    "TagOnClickEvent, progress: " + progress);
                            if (progress < 0 
                                    || progress > seekBar.getMax()) {
                                Logger.w(TAG, 
                                        "TagOnClick, invalid progress, tag: " + 
                                                event.tag);
                                return;
                            }
                            seekBar.setProgress(progress);
                            updateMediaTimeText(progress, 
                                    seekBar.getMax());
                            if (player != null) {
                                // Playback pauses first, then the request takes the same debounced
                                // seek path as a finished drag.
                                player.pause();
                                changeToPauseMode();
                            }
                            onStopTrackingTouchSubject.onNext(seekBar);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        Logger.e(TAG, "TagOnClickEvent failed.", 
                                err);
                    }
                });

        Observable<ReplayInfo> loadReplayInfo = Observable
                .create(new ReplayInfoSource(this));
        // bindLifecycle ties the lookup to this activity, and the result arrives on the main
        // thread, where init is called unless finish() has already nulled the player.
        RxUtils.bindLifecycle(loadReplayInfo, this).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReplayInfo>() {
                    @Override
                    public void call(ReplayInfo replay) {
                        if (null != player) {
                            player.init();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        Logger.e(TAG, "Load replay info error", err);

                        if (err instanceof TutorException) {
                            _onError((TutorException) err);
                        } else {
                            // Errors that are not TutorException become code 100 with an empty
                            // message.
                            _onError(new TutorException(100, ""));
                        }
                    }
                });

        onStopTrackingTouchSubject = PublishSubject.create();
        // Seeking stays off until onAudioReady enables it.
        seekBar.setEnabled(false);

        setupUIEvents();
    }

    /**
     * 配置进度模块的状态回调
     */
    private PlaybackProgress newPlaybackProgress() {
        // Each listener keeps this activity and shares its stage flags. They are passed to
        // PlaybackProgress in the order download, load, audio.
        ArchiveDownloadListener downloadListener = new ArchiveDownloadListener(
                this);
        ArchiveLoadListener loadListener = new ArchiveLoadListener(this);
        AudioLoadListener audioListener = new AudioLoadListener(this);
        return new PlaybackProgress(downloadListener, loadListener,
                audioListener);
    }

    /*
     * ============================================= S.STATE
     */
    boolean load_archive_done = false;
    /**
     * These stage flags are written by the three listeners. The download listener refuses to
     * restart once any of them is set, and onPlayerStateChanged reads load_archive_done.
     */
    boolean download_archive_done = false;
    boolean load_audio_done = false;

    /**
     * Created lazily by displayLoadingInfo and reused for every later message.
     */
    private LoadingDialog loadingDialog = null;

    /** view mode */
    private final static byte kViewMode_Paused = 0;
    /**
     * Used only as markers. viewMode starts at 0, which is kViewMode_Paused, so an early
     * changeToPauseMode returns at once.
     */
    private final static byte kViewMode_Playing = 10;
    private final static byte kViewMode_Buffering = 20;

    /** current view mode */
    private byte viewMode;

    final String getMsg(int key) {
        return getString(key);
    }

    final String getMsg(int key, String value) {
        // value fills the placeholder in the resource text, for example a progress of "42".
        return String.format(getString(key), value);
    }

    /**
     * Empty text is ignored. If the dialog is not showing and the activity is active, the dialog
     * is shown; if it is already showing, it is updated; otherwise only the text is stored.
     */
    final void displayLoadingInfo(final String info) {
        Logger.d(TAG, "message:" + info);
        if (TextUtils.isEmpty(info))
            return;

        // create it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(WhiteboardPlayerActivity.this, info);
            // Back on the dialog closes the whole player. onKey returns true for every key, so the
            // dialog consumes all of them.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        Logger.i(TAG, "loading dialog back");
                        finish();
                    }
                    return true;
                }
            });
        }

        // update message
        loadingDialog.setMessage(info);

        if ((!loadingDialog.isShowing()) 
                && !mIsStopped
                && !isFinishing()) 
        {
            // The big play button is hidden while the dialog covers loading.
            bigPlayButton.setVisibility(View.GONE);
            loadingDialog.show();
            loadingDialog.start();
        } else if (loadingDialog.isShowing()) {
            loadingDialog.update(); 
        }
    }

    // NOTE: current state must be changed in this function.
    private void changeToPauseMode() {
        Logger.d(TAG, "changeToPauseMode loadingDialog.stop()");
        // Already paused means nothing to do; this also makes repeated pause calls from the seek
        // bar and player callbacks cheap.
        if (viewMode == kViewMode_Paused) {
            return;
        }

        // The dialog is left alone while finishing; finish() has its own dismissal step.
        if (!isFinishing() && 
                null != loadingDialog && 
                loadingDialog.isShowing()) {
            loadingDialog.stop();
            loadingDialog.dismiss();
        }

        bigPlayButton.setVisibility(View.VISIBLE);
        // A tinted container marks the paused overlay; play mode turns it transparent.
        bigPlayButtonContainer.setBackgroundColor(getResources().getColor(
                R.color.player_toolbar_bg));
        playButton.setImageResource(R.drawable.playback_play);

        showViewWithAnimation(topBar);
        showViewWithAnimation(bottomBar);

        if (shouldShowTagsContainer()) {
            // Tags become clickable when the fade starts, unlike a tap-driven show, which blocks
            // them until the fade ends.
            showViewWithAnimation(mTagsListContainer, 
                    new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setTagClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setTagClickable(true);
                    isAnimationFlying.lazySet(false);
                }
            });
        }

        viewMode = kViewMode_Paused;
    }

    private void changeToPlayMode() {
        if (viewMode == kViewMode_Playing) {
            return;
        }

        // The dialog is closed here once playback starts or resumes, including after a seek or a
        // restart.
        if (!isFinishing() && loadingDialog != null 
                && loadingDialog.isShowing()) {
            loadingDialog.stop();
            loadingDialog.dismiss();
        }

        bigPlayButton.setVisibility(View.GONE);
        bigPlayButtonContainer.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        playButton.setImageResource(R.drawable.playback_pause);

        // Emits a touch so the 5-second idle timer restarts and the bars fade if playback
        // continues with no interaction.
        mWindowOnTouchSubject.onNext(null);
        viewMode = kViewMode_Playing;
    }

    private void changeToBufferingMode(String msg) {
        if (viewMode == kViewMode_Buffering) {
            return;
        }

        // The mode is set before the dialog, so a second buffering request returns early instead
        // of showing the dialog again.
        viewMode = kViewMode_Buffering;
        displayLoadingInfo(msg);
    }

    final void showViewWithAnimation(final View view) {
        showViewWithAnimation(view, null);
    }

    final void showViewWithAnimation(final View view, 
            final Animation.AnimationListener aniListener) {
        // The view is made visible first so the 0-to-1 fade runs on a shown view; clearAnimation
        // cancels any fade still running on it.
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (null != aniListener) {
                    aniListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (null != aniListener) {
                    aniListener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each show fade clears isAnimationFlying on end, releasing the claim taken by the
                // tap or idle handler.
                isAnimationFlying.lazySet(false);
                if (null != aniListener) {
                    aniListener.onAnimationEnd(animation);
                }
            }
        });
        view.startAnimation(animation);
    }

    private void hideViewWithAnimation(final View view, 
            final Animation.AnimationListener aniListener) {
        view.clearAnimation();

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        // fillAfter keeps the view at alpha 0 after the fade, and the end handler also sets it
        // GONE; showViewWithAnimation makes it VISIBLE before fading it back.
        animation.setFillAfter(true);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (null != aniListener) {
                    aniListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (null != aniListener) {
                    aniListener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.i(TAG, "hideViewWithAnimation, onAnimationEnd");
                // Every hide fade turns tag clicks off, which also brings the big-play container
                // to the front.
                setTagClickable(false);
                view.setVisibility(View.GONE);
                isAnimationFlying.lazySet(false);
                if (null != aniListener) {
                    aniListener.onAnimationEnd(animation);
                }
            }
        });
        view.startAnimation(animation);
    }

    private void hideViewWithAnimation(final View view) {
        hideViewWithAnimation(view, null);
    }

    private final View.OnClickListener playButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != player) {
                Logger.i(TAG, "playButtonOnClick, player state: " + 
                           player.getPlayState());
                // State 20, which onPlayerStateChanged maps to play mode, pauses; 30 resumes; 40
                // restarts behind a buffering dialog. Any other state tries play() and switches to
                // play mode only when the player accepts.
                switch (player.getPlayState()) {
                case 20:
                    player.pause();
                    changeToPauseMode();
                    break;
                case 30:
                    player.resume();
                    changeToPlayMode();
                    break;
                case 40:
                    changeToBufferingMode(
                            getMsg(R.string.progress_loading_audio_tips));

                    player.restart();
                    break;
                default: 
                    if (play()) {
                        changeToPlayMode();
                    }
                    break;
                }
            }
        }
    };

    private boolean play() {
        Logger.i(TAG, "play()");
        // Returns false when there is no player or the player refuses to play.
        if (null != player && player.play()) {
            return true;
        }

        return false;
    }

    private void setupUIEvents() {
        mGestureDetector = new GestureDetector(this, new TapGestureListener(this));

        playButton.setOnClickListener(playButtonOnClickListener);
        bigPlayButton.setOnClickListener(playButtonOnClickListener);

        // Every touch in dispatchTouchEvent and every switch to play mode emits here. After 5 s
        // with no further emission, the bars hide if the player is in state 20 and no fade holds
        // the flag.
        RxUtils.bindLifecycle(
                mWindowOnTouchSubject.debounce(5, TimeUnit.SECONDS), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Logger.i(TAG, 
                                "dispatchTouchEvent, mTagClickable: " + 
                                        mTagClickable);
                        if (null != player
                                && player.getPlayState() == 20
                                && isAnimationFlying.compareAndSet(false, true)) {
                            if (topBar.getVisibility() == View.VISIBLE) {
                                hideViewRunnable.run();
                            } else {
                                // The bars are already hidden, so the claim is released at once;
                                // no fade would run to release it.
                                isAnimationFlying.lazySet(false);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        Logger.e(TAG, "dispatchTouchEvent failed.", 
                                err);
                    }
                });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, 
                    boolean fromUser) {
                // Only drags update the time text here; onAudioProgress updates it itself for
                // player progress.
                if (fromUser) {
                    updateMediaTimeText(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag pauses at once; the seek itself waits for the debounced stop event.
                if (null != player) {
                    player.pause();
                    changeToPauseMode();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onStopTrackingTouchSubject.onNext(seekBar);
            }
        });
    }

    private void onAudioProgress(final int progress, final int total) {
        // Views change only inside the posted runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateMediaTimeText(progress, total);

                // Max is set before progress, because SeekBar clamps progress to the current max;
                // for example, 60000 set under the default max would become 100.
                seekBar.setMax(total);
                seekBar.setProgress(progress);
            }
        });
    }

    private void updateMediaTimeText(int progress, int total) {
        String text = formatMediaTime(progress, total);
        if (!TextUtils.isEmpty(text)) {
            mediaTime.setVisibility(View.VISIBLE);
            mediaTime.setText(Html.fromHtml(text));
        }
    }

    private String formatMediaTime(int progress, int total) {
        // Values are treated as milliseconds: progress 125000 gives 02:05, and total 3600000 gives
        // 60:00. Minutes of 100 or more print with three digits.
        int currentMin = (int) (progress / 1000 / 60);
        int currentSec = (int) (progress / 1000 % 60);
        // Returns null when the shown minute and second have not changed, and updateMediaTimeText
        // then leaves the text as it is.
        if (prevCurrentMin == currentMin && prevCurrentSec == currentSec) {
            return null;
        }

        prevCurrentMin = currentMin;
        prevCurrentSec = currentSec;

        int durationMin = total / 1000 / 60;
        int durationSec = total / 1000 % 60;

        // The current time shows in orange and the total in white; the text is HTML for
        // Html.fromHtml.
        return String
                .format("<font color=\"#FF9E00\">%02d:%02d</font><font color=\"#FFFFFF\">/%02d:%02d</font>", 
                        currentMin, currentSec, durationMin, durationSec);
    }

    /**
     * 隐藏顶部栏、底部栏和标签列表的动画
     */
    Runnable hideViewRunnable;

    @Override
    public void onBackPressed() {
        Logger.i(TAG, "press system back button");
        finish();
    }

    @Override
    public void finish() {
        // Reached from several paths: the back button, the dialog's back key, _onError and the
        // failure runnables. The player is released once because it is nulled.
        Logger.d(TAG, "finish Begin");
        if (mReplayInfo != null) {
            // A load still in progress is reported as cancelled.
            if (mLoadRecordingStat.shouldReport()) {
                mLoadRecordingStat.reportCancelled(mReplayInfo.getWBSessionId());
            }
            mWatchRecordingStat.stopWatching();
        }
        // Set before anything else so displayLoadingInfo no longer shows the dialog.
        mIsStopped = true;
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        // Completing the subjects ends the idle-hide and seek pipelines.
        mWindowOnTouchSubject.onCompleted();
        if (onStopTrackingTouchSubject != null) {
            onStopTrackingTouchSubject.onCompleted();
        }

        Logger.d(TAG, "finish End");
        super.finish();
    }

    /**
     * 用于监听Activity上的TouchEvent
     */
    private final PublishSubject<Void> mWindowOnTouchSubject = PublishSubject
            .create();

    /**
     * Touches are fed into mWindowOnTouchSubject; when the window has been calm
     * for some seconds, the top and bottom bar are hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Outside state 20, touches go straight to the views. In state 20, or with no player, each
        // touch restarts the idle timer, and the gesture detector gets first chance before normal
        // dispatch.
        if (player != null
                && player.getPlayState() != 20) {
            result = super.dispatchTouchEvent(ev);
        } else {
            mWindowOnTouchSubject.onNext(null);
            result = mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * 回放标签是否响应点击
     */
    private boolean mTagClickable = true;

    final void setTagClickable(boolean isClickable) {
        // Clickable brings the tags and bars above the big-play container; not clickable puts that
        // container on top of them.
        mTagClickable = isClickable;
        if (mTagClickable) {
            mTagsListContainer.bringToFront();
            bottomBar.bringToFront();
            topBar.bringToFront();
        } else {
            bigPlayButtonContainer.bringToFront();
        }
    }

    final void _onError(final TutorException e) {
        final WhiteboardPlayerActivity activity = this;
        // Posted so the toast and finish run on the handler. Each error code picks a toast string,
        // and the activity always finishes afterwards.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (e.getCode()) {
                case 0:
                case 1:
                    ToastUtils.show(R.string.wb_archive_corrupted);
                    break;
                case 2:
                case 3:
                    ToastUtils.show(R.string.wb_data_error);
                    break;
                case 4:
                case 5:
                    ToastUtils.show(R.string.invalid_record);
                    break;
                case 10:
                case 11:
                case 12:
                    ToastUtils.show(R.string.invalid_format_record);
                    break;
                case 13:
                    ToastUtils.show(R.string.invalid_version_record);
                    break;
                case 20:
                    ToastUtils.show(R.string.audio_network_error);
                    break;
                // 100 is the code this package wraps non-TutorException failures in.
                case 100:
                    ToastUtils.show(R.string.invalid_unk_record);
                    break;
                default:
                    ToastUtils.showError(R.string.open_record_failed);
                    break;
                }

                Logger.i(TAG, "on Error");
                activity.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so displayLoadingInfo may show the dialog again.
        mIsStopped = false;

        // The emitted SeekBar is read when the item is delivered. A drag ending at 0 ms and a tag
        // click at 300 ms give one seek at about 800 ms, to the latest progress.
        onStopTrackingTouchSubscription = onStopTrackingTouchSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SeekBar>() {
                    @Override
                    public void call(SeekBar seekBar) {
                        changeToBufferingMode(
                                getMsg(R.string.progress_loading_audio_tips));
                        if (player != null) {
                            player.seekTo(seekBar.getProgress());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        Logger.e(TAG, "onStopTrackingTouchSubject error ", 
                                err);
                    }
                });
    }

    private final WatchRecordingStat mWatchRecordingStat = new WatchRecordingStat();

    @Override
    public void onPause() {
        // Stops dialog display, pauses the player and drops the seek pipeline until the next
        // onResume.
        mIsStopped = true;
        if (player != null) {
            player.pause();
        }
        RxUtils.unsubscribe(onStopTrackingTouchSubscription);
        super.onPause();
    }

    @Override
    public void onPlayerError(WhiteboardPlayer player, Throwable e) {
        Logger.e(TAG, String.format("onPlayerError(%s)", e.toString()));
        // The parameter shadows the field, so the player that reported the error is the one
        // stopped.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onPlayerStateChanged(WhiteboardPlayer player, 
            int oldState, int newState) {
        Logger.i(TAG, String.format("onPlayerStateChanged(old:%s, new:%s)", 
                WhiteboardPlayer.getStateName(oldState),
                WhiteboardPlayer.getStateName(newState)));
        // States below 10 and state 15 count as loading. The buffering dialog appears only once
        // the archive is loaded; before that, the archive listeners own the dialog text.
        if (newState < 10
                || newState == 15) {
            // if archive has loaded then display audio loading.
            if (load_archive_done) {
                changeToBufferingMode(getMsg(R.string.progress_loading_audio_tips));
            }
            return;
        }

        // Every other state except 20 shows the pause UI and pauses watch timing; 20 shows the
        // play UI and starts timing.
        if (newState != 20) {
            changeToPauseMode();
            mWatchRecordingStat.pauseWatching();
        } else {
            Logger.d(TAG, "changeToPlayMode");
            changeToPlayMode();
            mWatchRecordingStat.startWatching();
        }
    }

    @Override
    public void onSeekCompleted(WhiteboardPlayer player) {
        // After a seek, playback starts again, and play mode closes the buffering dialog that the
        // seek opened.
        if (player != null) {
            player.play();
        }
        Logger.d(TAG, "onSeekCompleted");
        changeToPlayMode();
    }

    @Override
    public void onAudioReady(int duration) {
        // Seeking becomes possible here, and the seek bar starts at 0 with the audio duration as
        // its max.
        seekBar.setEnabled(true);
        // 初始化SeekBar的进度
        onAudioProgress(0, duration);
        // Both stats are keyed by the session id and given the duration.
        mLoadRecordingStat.reportSuccess(mReplayInfo.getWBSessionId(), duration);
        mWatchRecordingStat.setRecording(mReplayInfo.getWBSessionId(), duration);
    }

    @Override
    public void onProgress(int progress, int total) {
        // Progress goes through the same posted update as the first call from onAudioReady.
        onAudioProgress(progress, total);
    }
}
