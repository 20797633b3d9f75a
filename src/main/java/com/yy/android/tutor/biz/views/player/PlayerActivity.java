/*
 * Replay screen for a recorded lesson, with a whiteboard player plus audio, a slide (ppt) tab and
 * a tag tab. A static play method stores the RecordingData in sLastRecordingData and starts the
 * activity. onCreate builds the WhiteboardPlayer with three loading-stage listeners ($6, $7, $8),
 * fetches missing replay info ($5) and then calls player.init. Fields such as selectMode,
 * playingStyle, tabState, pptState, the load flags and the per-tab times are shared by click
 * handlers, player callbacks and stage listeners, and decide what each tap does. Seeks go through
 * stopTrackingTouchSubject, debounced by 500 ms, and each completed seek starts playback.
 */
package com.yy.android.tutor.biz.views.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.RecordingLoadStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.hiido.WatchRecordingStat;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.LessonTag;
import com.yy.android.tutor.biz.views.whiteboard.ConversationActivity;
import com.yy.android.tutor.biz.views.whiteboard.RefreshablePagerAdapter;
import com.yy.android.tutor.biz.views.whiteboard.ThumbnailsView2;
import com.yy.android.tutor.biz.views.whiteboard.ThumbnailsView3;
import com.yy.android.tutor.biz.views.whiteboard.TipType;
import com.yy.android.tutor.biz.views.whiteboard.ViewControlFlags;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardPagerAdapter;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardView;
import com.yy.android.tutor.biz.views.whiteboard.WhiteboardView2;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.event.NetStateEvent;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.common.models.ReplayInfo;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress;
import com.yy.android.tutor.common.rpc.wb.playback.ReplayContent;
import com.yy.android.tutor.common.rpc.wb.playback.ReplayFrame;
import com.yy.android.tutor.common.rpc.wb.playback.ReplayTag;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardArchiveDownloadTask;
import com.yy.android.tutor.common.rpc.wb.playback.WhiteboardPlayer;
import com.yy.android.tutor.common.utils.EventBus;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.StringUtils;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.LoadingDialog;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.LayoutHelper;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.views.controls.doodle.DoodleBoardHListView2;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class PlayerActivity extends BaseActivity
        implements WhiteboardView2, WhiteboardPlayer.IAudioReadyListener, WhiteboardPlayer.PlaybackListener {

    private static final String TAG = "TPlay:PlayerActivity";

    /**
     * Handed from play(Context, RecordingData) to the next onCreate, instead of through the
     * intent.
     */
    private static RecordingData sLastRecordingData;
    private RecordingData recordingData;

    private static final byte kViewMode_Paused = 0;
    private static final byte kViewMode_Playing = 10;
    private static final byte kViewMode_Buffering = 20;
    /**
     * One of the kViewMode values; the changeTo*Mode methods act only when it changes. It starts
     * at 0, which is kViewMode_Paused.
     */
    private byte viewMode;

    private static final byte kMenuLevel1 = 1;
    private static final byte kMenuLevel2 = 2;
    /**
     * touchEvent treats both levels alike; changedMenuLevel sets it.
     */
    private byte menuLevel = kMenuLevel1;

    private static final byte kPptModel_All = 0;
    private static final byte kPptModel_One = 1;

    private static final byte kSelectMode_Play = 0;
    private static final byte kSelectMode_Catalog = 1;
    private static final byte kSelectMode_Tag = 2;
    private static final byte kSelectMode_Ppt = 3;

    /**
     * The chosen tab, ppt or tag, set by the tab clicks; selectMode says whether the replay view
     * or the slide view is on screen.
     */
    private byte tabState = kSelectMode_Ppt;
    /**
     * Whether the ppt tab shows all slide thumbnails or the detail list of one slide.
     */
    private byte pptState = kPptModel_All;

    /**
     * Static, so the value carries over between player screens; onCreate resets it to
     * kSelectMode_Ppt through dataReady.
     */
    public static byte selectMode = kSelectMode_Play;

    WhiteboardPlayer player;

    final RecordingLoadStat loadRecordingStat = new RecordingLoadStat();
    private final WatchRecordingStat watchRecordingStat = new WatchRecordingStat();

    /**
     * Seek requests: each onNext carries the bar, and seekToSubscription turns the last one after
     * 500 ms of quiet into player.seekTo ($28).
     */
    PublishSubject<SeekBar> stopTrackingTouchSubject = PublishSubject.create();

    private Subscription stopTrackingTouchSubscription;

    /**
     * Fires on each confirmed single tap; after 5 s of quiet, notTouch hides the bars.
     */
    private final PublishSubject<Void> windowOnTouchSubject = PublishSubject.create();

    /**
     * Minute and second last formatted by formatMediaTime; -1 makes the first call format.
     */
    private int prevCurrentMin = -1;

    private int prevCurrentSec = -1;

    private LoadingDialog loadingDialog = null;

    private View backButton;

    private View loadingBackButton;

    private LinearLayout pptOrtag;

    private TextView noTagText;

    private TextView noContentText;

    private TextView noPptText;

    TextView abnormalText;

    private TextView mediaTime;

    private WhiteboardView playerWhiteboardView;

    private WhiteboardView pptWhiteboardView;

    private ThumbnailsView2 pptThumbnailsView;

    private LinearLayout playController;

    private RelativeLayout detail;

    ImageButton playButton;

    ImageButton playCenterButton;

    SeekBar seekBar;

    /**
     * Target position in ms from a tab or list click, put on the bar before seeking.
     */
    int progress;

    private View topBar;

    View playBar;

    private LinearLayout bottomLayout;

    private RecyclerView contentsList;

    private RecyclerView tagsList;

    private RelativeLayout backToPpt;

    private RelativeLayout ppt;

    private RelativeLayout loadingPpt;

    private View pptView;

    private TextView pptText;

    private RelativeLayout tag;

    private View tagView;

    private TextView tagText;

    private ReplayListAdapter replayContentsAdapter;

    private ReplayListAdapter replayTagsAdapter;

    private SlideInfo slide;

    private View pptContainer;

    private View contentContainer;

    private ImageView hasTag;

    private GestureDetector gestureDetector;

    ReplayInfo replayInfo;

    private List<LessonTag> lessonTags;

    private List<ReplayTag> replayTags;

    private PptViewModel pptViewModel = new PptViewModel(this,
        PptViewModel.Mode.PLAYBACK);

    /**
     * Set by the three stage listeners: $7 checks download_archive_done, $8 checks both archive
     * flags, and $6 ignores a restart once any is set.
     */
    boolean download_archive_done = false;
    boolean load_archive_done = false;
    boolean load_audio_done = false;

    /**
     * True while a show or hide animation with a listener runs; touchChange, changedMenuLevel and
     * notTouch do nothing meanwhile.
     */
    boolean animation = false;

    /**
     * Makes onPlayerStateChanged pause the player the first time it reaches playing.
     */
    private boolean firstplay = true;

    /**
     * allTag and allContent are pointed at allTags and allContents by dataReady.
     */
    List<ReplayFrame> allCatalog = null;
    List<ReplayTag> allTag = null;
    List<ReplayContent> allContent = null;
    /**
     * Entries of the slide in the ppt tab's detail list: the slide's tags in list order, then at
     * most one non-tag entry at the end.
     */
    ArrayList<ReplayContent> replayContents = new ArrayList<ReplayContent>();

    /**
     * True when the recording has no tags; the tag tab then only shows noTagText.
     */
    private boolean notag = false;

    /**
     * True when the recording has no pptId; the ppt tab then plays the replay instead of browsing
     * slides.
     */
    boolean noppt = false;

    /**
     * Last bar positions while the tag and ppt tabs were playing, kept by onProgressChanged so
     * each tab resumes where it was left.
     */
    private long tagtime = 0L;
    private long ppttime = 0L;

    private String firstslideurl;

    private boolean noNetwork;

    /**
     * 1 is ppt playback, 2 is tag playback and 3 (kSelectMode_Ppt) is browsing slides without
     * playing; it starts at 3.
     */
    byte playingStyle = 3;
    /**
     * 1 after a content item was clicked, 0 after a thumbnail was chosen; with 1, the ppt tab
     * resumes playback at ppttime.
     */
    byte allOrone = kPptModel_All;
    /**
     * Per-tab user pauses; when the playing tab's flag is set, onSeekCompleted pauses again after
     * a seek.
     */
    private boolean isPausePpt = false;
    private boolean isPauseTag = false;

    /**
     * Set by list clicks so the next onSeekCompleted plays even if the tab was paused; every
     * onSeekCompleted clears it.
     */
    boolean isfromlist = false;

    /**
     * While true, the first playing state of a recording without ppt only closes the loading
     * dialog instead of showing play mode.
     */
    private boolean isfirst = true;
    /**
     * Makes the first switchSelectMode, the one from dataReady, skip the play bar update.
     */
    private boolean pptisfirst = true;
    private boolean nopptisplaying = false; //no ppt play status
    /**
     * Until the first play without ppt, the center button shows the notice icon and text, and a
     * play click restarts the player.
     */
    private boolean isfirstclick = true;
    /**
     * With slides, changeToPauseMode hides the center button on its first two runs; the third
     * shows it.
     */
    private int pausetime = 0;

    /**
     * Position to seek to once the archive is loaded ($7.onLoaded); -1 means none.
     */
    int wanttoprogress = -1;

    boolean isFirstplay = false;

    /**
     * Built in onCreate from recordingData.tags; every tag becomes a content entry, and type-0
     * tags also become tag entries.
     */
    List<ReplayTag> allTags = new ArrayList<ReplayTag>();
    List<ReplayContent> allContents = new ArrayList<ReplayContent>();

    /**
     * Set by $7 once the archive is loaded; before that, clicks only store targets.
     */
    boolean dataIsready = false;

    /**
     * Starts the replay from the current activity.
     *
     * @return true if the replay activity was started
     */
    public static boolean play(String replayId, String pptId) {
        boolean started = false;
        if (TextUtils.isEmpty(replayId)) {
            Logger.error(TAG, "Can not replay with empty id");
            ToastUtils.showToast(R.string.invalid_replay_id);
        } else {
            // The player starts from whichever activity is in front; with none, or during a
            // conversation, the push is refused with a toast.
            Activity currentActivity = SharedObjects.INSTANCE.getCurrentActivity();
            if (currentActivity == null) {
                Logger.warn(TAG, "Can not replay, current activity is null.");
                ToastUtils.showToast(R.string.can_not_replay_in_background);
            } else if (currentActivity instanceof ConversationActivity) {
                Logger.warn(TAG, "Can not replay until leave conversation");
                ToastUtils.showToast(R.string.can_not_replay_in_conversation);
            } else {
                ToastUtils.showToast(R.string.got_replay_push);
                Logger.info(TAG, "Start replay activity, replayId: " + replayId + ",pptId: " + pptId);
                play(currentActivity, new RecordingData(new ReplayInfo(replayId), pptId));
                // A PlayerActivity already in front is closed, so the new one replaces it.
                if (currentActivity instanceof PlayerActivity) {
                    currentActivity.finish();
                }
                started = true;
            }
        }
        return started;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The recording is read from the static handed over by play, not from the intent or the
        // saved state.
        recordingData = sLastRecordingData;
        this.replayInfo = recordingData.info;

        setContentView(R.layout.whiteboard_player_activity);
        noPptText = (TextView) findViewById(R.id.no_ppt_textview);
        // An empty pptId means no slides: the ppt tab will play the replay instead of browsing.
        if(StringUtils.isEmpty(recordingData.pptId)) {
            noppt = true;
            noPptText.setVisibility(View.VISIBLE);
        }
        firstslideurl = recordingData.info.getSnapshotUrl(); //第一页的URL
        // Without a WB session id nothing can be loaded, so the screen closes before the player is
        // built.
        if (TextUtils.isEmpty(replayInfo.getWBSessionId())) {
            Logger.error(TAG, "play error, recordingData:" + recordingData);
            ToastUtils.showLongestToast(R.string.invalid_record);
            finish();
            return;
        }
        Logger.info(TAG, "onCreate: " + recordingData);

        pptViewModel.setLessonId(recordingData.lessonId);
        topBar = this.findViewById(R.id.top_bar);
        playBar = this.findViewById(R.id.play_bar);
        noTagText = (TextView) findViewById(R.id.no_tag_text);
        noContentText = (TextView) findViewById(R.id.no_content_text);
        abnormalText=(TextView) findViewById(R.id.abnormal_textview);
        pptContainer = this.findViewById(R.id.ppt_container);
        contentContainer = this.findViewById(R.id.content_container);

        backButton = this.findViewById(R.id.back_button);
        loadingBackButton = this.findViewById(R.id.loading_back_button);
        playButton = (ImageButton) findViewById(R.id.play_button);
        // The play button and the bar stay inert until a click or a list item unlocks them.
        playButton.setClickable(false);
        seekBar = (SeekBar) findViewById(R.id.player_progress_bar);
        seekBar.setEnabled(false);
        // Returning true consumes every touch, so the bar cannot be dragged until a click removes
        // this listener.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        playCenterButton = (ImageButton) findViewById(R.id.play_center_button);

        hasTag = (ImageView) findViewById(R.id.has_tag);
        loadingPpt = (RelativeLayout) findViewById(R.id.loading_ppt);

        playerWhiteboardView = (WhiteboardView) findViewById(R.id.player_whiteboard_view);
        playerWhiteboardView.setSwipeEnabled(false);
        pptWhiteboardView = (WhiteboardView) findViewById(R.id.ppt_whiteboard_view);
        pptThumbnailsView = (ThumbnailsView2) findViewById(R.id.ppt_thumbnails_view);
        mediaTime = (TextView) findViewById(R.id.media_time);

        playController = (LinearLayout) findViewById(R.id.play_controller);
        backToPpt = (RelativeLayout) findViewById(R.id.back_to_ppt);
        detail = (RelativeLayout) findViewById(R.id.detail);
        pptOrtag = (LinearLayout) findViewById(R.id.ppt_or_tag);
        ppt = (RelativeLayout) findViewById(R.id.ppt);
        this.tag = (RelativeLayout) findViewById(R.id.tag);
        pptView = findViewById(R.id.ppt_view);
        tagView = findViewById(R.id.tag_view);
        pptText = (TextView) findViewById(R.id.ppt_text);
        tagText = (TextView) findViewById(R.id.tag_text);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        // An 8 dp gap to the right of each item in both horizontal lists.
        final int margin = DensityUtils.dpToPx(this, 8f);
        contentsList = (RecyclerView) findViewById(R.id.content_list);
        contentsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        replayContentsAdapter = new ReplayListAdapter(mHandler, ReplayListAdapter.TYPE_CONTENTS);
        contentsList.setAdapter(replayContentsAdapter);
        contentsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);

                outRect.right = margin;
            }

        });

        tagsList = (RecyclerView) findViewById(R.id.tag_list);
        tagsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        replayTagsAdapter = new ReplayListAdapter(mHandler, ReplayListAdapter.TYPE_TAGS);
        tagsList.setAdapter(replayTagsAdapter);
        tagsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);

                outRect.right = margin;
            }

        });

        //Create player.
        player = new WhiteboardPlayer(
                    recordingData,
                    this.playerWhiteboardView,
                    this.createPlaybackProgress());
        // Audio readiness, state changes, seeks and progress come back to this activity; the
        // listeners are set before $5 emits, so they are in place when player.init runs.
        player.setAudioReadyListener(this);
        player.setPlaybackListener(this);

        playerWhiteboardView.setViewPagerAdapter(new RefreshablePagerAdapter(playerWhiteboardView, mHandler));
        pptWhiteboardView.setViewPagerAdapter(new WhiteboardPagerAdapter(pptWhiteboardView, mHandler));
        pptWhiteboardView.setCurrentItem(1, true);

        // Starts timing the load: $6 to $8 log failures, onAudioReady logs success, and finish
        // logs a cancel if it is still timing.
        loadRecordingStat.start();

        setupUIEvents();

        setupNetworkMonitor();

        //Start initialize the wb player.
        SubscriptionUtils.bindToLifecycle(Observable.create(new PlayerActivity$5(this)), this)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ReplayInfo>() {

            @Override
            public void call(ReplayInfo replayInfo) {
                // player is null here if finish ran before the info arrived.
                if (player != null) {
                    player.init();
                }
            }

        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable e) {
                Logger.error(TAG, "Load replay info error", e);
                if (e instanceof TutorException) {
                    _onError((TutorException) e);
                }
                else {
                    // Other errors get code 100, which $30 maps to its own toast.
                    _onError(new TutorException(100, ""));
                }
            }
        });

        firstslideurl = replayInfo.getSnapshotUrl();

        lessonTags = recordingData.tags;
        // Each lesson tag becomes a content entry, flagged by whether its type is 0 and whether
        // the teacher created it; type-0 tags also become tag entries for the tag tab.
        for(LessonTag tag: lessonTags) {
            ReplayContent replay =  new ReplayContent(tag.getUrl(), tag.getRTimestamp(),
                    tag.getType() == 0, tag.getCreatorUid() == recordingData.teacherUid);
            allContents.add(replay);
            if(tag.getType() == 0) {
                ReplayTag tagg = new ReplayTag(tag.getUrl(), tag.getText(),
                        tag.getRTimestamp(), tag.getCreatorUid() == recordingData.teacherUid);
                allTags.add(tagg);
            }
        }

        //init ready
        dataReady();
    }

    /**
     * Fills the tag list and the ppt detail entries of the first slide, then opens the screen in
     * the ppt tab.
     */
    private void dataReady() {
        loadingPpt.setVisibility(View.GONE);
        allTag = allTags;
        // No tags sets notag, which makes the tag tab show its empty text.
        if(allTag.size() ==0 ) {
            notag = true;
        }
        else {
            replayTagsAdapter.setTags(allTag);
        }
        tagsList.setAdapter(replayTagsAdapter);

        allContent = allContents;
        pptOrtag.setVisibility(View.VISIBLE);

        //获取当前分页的信息
        replayContents = new ArrayList<ReplayContent>();
        // Collects the first slide's entries, matched by snapshot url: tags in list order, then
        // the slide's non-tag entry; if several non-tag entries match, only the last is kept.
        if(!noppt && allContent != null && firstslideurl!=null) {
            ReplayContent temp=null;
            for(ReplayContent t: allContent) {
                if(t.url.equals(firstslideurl)) {
                    if(!t.isTag) {
                        temp = t;//PPT只显示一个
                    }
                    else {
                        replayContents.add(t);
                    }
                }
            }
            if(temp!=null) {
                replayContents.add(temp);
            }
            // The marker shows for more than one entry; one tag plus the slide entry gives 2, so
            // it shows.
            if(replayContents.size() > 1) {
                hasTag.setVisibility(View.VISIBLE);
            }
            else {
                hasTag.setVisibility(View.GONE);
            }
        }

        showPptController();

        // Both branches select kSelectMode_Ppt; with slides the bars slide in, and without them
        // the center button shows the notice icon and text.
        if(!noppt) {
            switchSelectMode(kSelectMode_Ppt);
            showViewWithAnimationFinished(topBar, R.anim.top_to_down);
            showViewWithAnimationFinished(bottomLayout, R.anim.bottom_to_up);
            playCenterButton.setVisibility(View.GONE);
        } else {
            switchSelectMode(kSelectMode_Ppt);
            if(selectMode != kSelectMode_Ppt || noppt) {
                playCenterButton.setVisibility(View.VISIBLE);
            }
            playCenterButton.setImageResource(R.drawable.abnormal_play);
            abnormalText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Toggles the top bar and bottom layout after a tap outside the controls, then picks the panel
     * the bottom layout shows.
     */
    private void touchChange() {

        Logger.info(TAG, "touchChange,animation:" + animation);
        if(animation) {
            return;
        }
        // If only one of the two is visible, it is hidden, so both end up hidden.
        if(topBar.getVisibility() != bottomLayout.getVisibility()) {
            if(topBar.getVisibility() == View.VISIBLE) {
                hideViewWithAnimationFinished(topBar, R.anim.top_to_up);
            }
            if(bottomLayout.getVisibility() == View.VISIBLE) {
                hideViewWithAnimationFinished(bottomLayout, R.anim.bottom_to_down);
            }
        }
        else if(topBar.getVisibility() != View.VISIBLE) {
            // Without ppt and while playing, the play bar comes back with the bars.
            if (noppt && nopptisplaying) {
                playBar.setVisibility(View.VISIBLE);
            }

            showViewWithAnimationFinished(topBar, R.anim.top_to_down);
            showViewWithAnimationFinished(bottomLayout, R.anim.bottom_to_up);
        }
        else {
            // The bottom layout's listener sets the play bar from playingStyle and clears
            // animation itself.
            hideViewWithAnimationFinished(topBar, R.anim.top_to_up);
            hideViewWithAnimation(bottomLayout, R.anim.bottom_to_down, new LayoutHelper.OnAnimationFinished() {

                @Override
                public void onFinished() {

                    if (playingStyle != kSelectMode_Ppt) {
                        playBar.setVisibility(View.VISIBLE);
                    } else {
                        playBar.setVisibility(View.GONE);
                    }

                    animation = false;
                }
            });
        }

        // Without tags, the panel choice below is skipped.
        if(notag) {
            return;
        }
        // The tag tab shows the tag list; the ppt tab shows thumbnails in all mode and the play
        // controller otherwise.
        if(tabState == kSelectMode_Tag) {
            pptContainer.setVisibility(View.GONE);
            playController.setVisibility(View.VISIBLE);
            tagsList.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        }
        else if(pptState == kPptModel_All) {
            pptContainer.setVisibility(View.VISIBLE);
            playController.setVisibility(View.GONE);
        }
        else {
            pptContainer.setVisibility(View.GONE);
            playController.setVisibility(View.VISIBLE);
        }
    }

    private boolean touchEvent(MotionEvent event) {

        // Every confirmed single tap restarts the 5 s idle timer, taps on controls included.
        windowOnTouchSubject.onNext(null);

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only ACTION_DOWN counts; onSingleTapConfirmed passes the tap's down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.info(TAG, "menuLevel = " + menuLevel);
            if (menuLevel == kMenuLevel1 || menuLevel == kMenuLevel2) {
                // Taps on the tabs, bars or buttons are left to those views; a tap anywhere else
                // toggles the bars and is consumed.
                if (!DensityUtils.isTouchInView(tag, x, y) && !DensityUtils.isTouchInView(ppt, x, y)
                        && !DensityUtils.isTouchInView(playBar, x, y)
                        && !DensityUtils.isTouchInView(backButton, x, y)
                        && !DensityUtils.isTouchInView(topBar, x, y)
                        && !DensityUtils.isTouchInView(bottomLayout, x, y)
                        && !DensityUtils.isTouchInView(playCenterButton, x, y)) {

                    touchChange();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Switches between the slide view (kSelectMode_Ppt, player paused) and the replay view (any
     * other mode, player resumed); $26 calls it too.
     */
    final void switchSelectMode(byte mode) {
        Logger.info(TAG, "switchSelectMode,animation:" + animation);
        selectMode = mode;
        // Later calls set the play bar from playingStyle as it stands before the change below, and
        // they clear animation.
        if (!pptisfirst) {
            if (playingStyle != kSelectMode_Ppt) {
                playBar.setVisibility(View.VISIBLE);
            } else {
                playBar.setVisibility(View.GONE);
            }
            animation = false;
        } else {
            pptisfirst = false;
        }

        if (selectMode == kSelectMode_Ppt) {
            playingStyle = kSelectMode_Ppt;
            playerPause();

            // Without slides the ppt mode keeps the center button: before the first play with the
            // notice, after it as a plain play button.
            if(noppt) {
                if (isfirstclick) {
                    playCenterButton.setImageResource(R.drawable.abnormal_play);
                    abnormalText.setVisibility(View.VISIBLE);

                    if (selectMode != kSelectMode_Ppt || noppt) {
                        playCenterButton.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    playCenterButton.setImageResource(R.drawable.play);
                    abnormalText.setVisibility(View.GONE);
                    if (selectMode != kSelectMode_Ppt || noppt) {
                        playCenterButton.setVisibility(View.VISIBLE);
                    }

                }
            }
            else {
                playCenterButton.setVisibility(View.GONE);
            }
            playerWhiteboardView.setVisibility(View.GONE);
            pptWhiteboardView.setVisibility(View.VISIBLE);
        } else {
            // Any other mode resumes the player, so leaving the slides continues playback.
            playerResume();
            playerWhiteboardView.setVisibility(View.VISIBLE);
            pptWhiteboardView.setVisibility(View.GONE);
        }

    }

    /**
     * At level 2 it swaps the thumbnail panel and the play controller; at level 1 it hides view
     * and brings the bars back. It is ignored while an animation runs.
     */
    private void changedMenuLevel(byte level, View view, int animID) {

        Logger.info(TAG, "changedMenuLevel,animation:" + animation);
        if(animation) {
            return;
        }
        Logger.info(TAG, "changedMenuLevel,menuLevel:" + level);
        menuLevel = level;
        if (menuLevel == kMenuLevel2) {
            if(view == pptContainer) {
                hideViewWithAnimationFinished(playController, R.anim.bottom_to_down);
                showViewWithAnimationFinished(pptContainer, animID);
            }
            else {
                hideViewWithAnimationFinished(pptContainer, R.anim.bottom_to_down);
                showViewWithAnimationFinished(playController, animID);
            }
        }
        else if (menuLevel == kMenuLevel1) {
            hideViewWithAnimation(view, animID, new LayoutHelper.OnAnimationFinished() {

                @Override
                public void onFinished() {
                    if (selectMode != kSelectMode_Ppt) {
                            showViewWithAnimationFinished(topBar, R.anim.top_to_down);
                            showViewWithAnimationFinished(playController,
                                    R.anim.bottom_to_up);
                    } else {
                        //when ppt, can not fade out;
                        showViewWithAnimationFinished(topBar, R.anim.top_to_down);
                    }

                }
            });
        }
    }

    /**
     * Starts the player for the recording. The recording is handed over in sLastRecordingData, not
     * in the intent. Returns false, with a toast, when there is no context, no recording or no WB
     * session id.
     */
    public static boolean play(Context ctx, RecordingData recordingData) {
        if (ctx == null || recordingData == null
                || TextUtils.isEmpty(recordingData.info.getWBSessionId())) {
            Logger.error(TAG, "play error, context: " + ctx + ", recordingData: " + recordingData);
            ToastUtils.showLongestToast(R.string.invalid_record);
            return false;
        }
        Logger.info(TAG, "play, " + recordingData);
        // Stored before startActivity, as onCreate reads it.
        sLastRecordingData = recordingData;
        ctx.startActivity(new Intent(ctx, PlayerActivity.class));
        return true;
    }

    /**
     * Starts the player for one replay of the lesson's recording. When replayId names another
     * replay than the recording holds, the recording's replay info is reset to that id, and the
     * player fetches the rest of it (PlayerActivity$5).
     */
    public static boolean play(Context ctx, RecordingData recordingData, String replayId) {
        // Example: with session id a and replayId b, the info is reset to b; with a or an empty id
        // it is kept.
        if (recordingData != null && !TextUtils.isEmpty(replayId)
                && !replayId.equals(recordingData.info.getWBSessionId())) {
            recordingData.info.set(new ReplayInfo(replayId));
        }
        return play(ctx, recordingData);
    }

    /**
     * Shared by playButton and playCenterButton.
     */
    private final View.OnClickListener playButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (player == null)
                return;

            // After any play click, the loading dialog may show.
            WhiteboardArchiveDownloadTask.showdownloadmessage = true;
            // Before the archive is loaded, a click switches to the replay view, unlocks the bar
            // and stores 0, which $7 seeks to once loaded.
            if (!dataIsready) {
                switchSelectMode(kSelectMode_Play);
                playButton.setClickable(true);
                seekBar.setEnabled(true);
                seekBar.setOnTouchListener(null);
                wanttoprogress = 0;
                return;
            } else {
                // In the slide view with slides the click does nothing; without slides, the first
                // click restarts the replay.
                if (selectMode == kSelectMode_Ppt) {
                    if (!noppt) {
                        return;
                    } else {

                        switchSelectMode(kSelectMode_Play);
                        playButton.setClickable(true);
                        seekBar.setEnabled(true);
                        seekBar.setOnTouchListener(null);
                        if (isfirstclick) {
                            player.restart();
                            if (playingStyle == 1) {
                                isPausePpt = false;
                            } else {
                                isPauseTag = false;
                            }
                            playCenterButton.setVisibility(View.GONE);
                            nopptisplaying = true;
                            isfirstclick = false;
                            return;
                        }
                    }
                }
                if (!dataIsready) {
                    playCenterButton.setVisibility(View.GONE);
                    abnormalText.setVisibility(View.GONE);
                    return;
                } else {
                    // The chosen tab decides which per-tab pause flag the state switch below
                    // updates.
                    if (tabState == kSelectMode_Ppt) {
                        playingStyle = 1;
                    } else {
                        playingStyle = 2;
                    }
                    Logger.info(TAG, "playButtonOnClick, player state: " + player.getPlayState());
                    // The player state decides the action: playing pauses, paused resumes, stopped
                    // restarts, and any other state starts playing. The per-tab pause flag lets
                    // onSeekCompleted keep a user pause across later seeks.
                    switch (player.getPlayState()) {
                    case WhiteboardPlayer.kState_Playing:
                        player.pause();
                        changeToPauseMode();
                        if (playingStyle == 1) {
                            isPausePpt = true;
                        } else {
                            isPauseTag = true;
                        }
                        // Without slides, nopptisplaying tracks the ppt tab's playing for
                        // touchChange and the tag tab.
                        if (noppt && tabState == kSelectMode_Ppt) {
                            nopptisplaying = false;
                        }
                        break;
                    case WhiteboardPlayer.kState_Paused:
                        player.resume();
                        changeToPlayMode();
                        if (playingStyle == 1) {
                            isPausePpt = false;
                        } else {
                            isPauseTag = false;
                        }
                        if (noppt && tabState == kSelectMode_Ppt) {
                            nopptisplaying = true;
                        }
                        break;
                    case WhiteboardPlayer.kState_Stopped:
                        player.restart();
                        if (playingStyle == 1) {
                            isPausePpt = false;
                        } else {
                            isPauseTag = false;
                        }
                        playCenterButton.setVisibility(View.GONE);
                        if (noppt && tabState == kSelectMode_Ppt) {
                            nopptisplaying = true;
                        }

                        break;
                    default:
                        playerPlay();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Wires clicks, gestures, slide thumbnails, the idle timer, list clicks and the seek bar;
     * onCreate calls it once, after the player exists.
     */
    private void setupUIEvents() {
        playCenterButton.setOnClickListener(playButtonOnClickListener);

        // Back from the detail list to the thumbnails.
        backToPpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPptController();
                pptState = kPptModel_All;
            }
        });
        // Opens the detail list of the current slide; without slides it shows the empty text, and
        // with no entries only a toast.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noppt) {
                    showPTCgController();
                    pptState = kPptModel_One;
                    contentsList.setVisibility(View.GONE);
                    noContentText.setVisibility(View.VISIBLE);
                    return;
                }
                if(replayContents.size() !=0) {
                    replayContentsAdapter.setContents(replayContents);
                    showPTCgController();
                    pptState = kPptModel_One;
                }
                else {
                    ToastUtils.showToast(R.string.no_detail,Toast.LENGTH_LONG);
                }
            }
        });
        // Without slides, the ppt tab plays from ppttime after the first play; after a content
        // click (allOrone 1) it also plays from ppttime; otherwise it shows the slides.
        ppt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionStat.reportClick(StatEvent.PLAYBACK_PPT.eventId(), PlayerActivity.this.getPath());
                tabState = kSelectMode_Ppt;
                pptonclick();

                if (noppt) {

                    // Before the first play, the tab only shows the slide view with the notice.
                    if(!isfirstclick) {
                        switchSelectMode(kSelectMode_Play);
                        playingStyle = 1;//切换ppt状态
                        playButton.setClickable(true);
                        seekBar.setOnTouchListener(null);
                        // The seek is made now, not debounced; onSeekCompleted then plays unless
                        // the ppt tab's pause flag is set.
                        progress = (int) ppttime;
                        if (progress >= 0 && progress <= seekBar.getMax()) {
                            seekBar.setProgress(progress); //save the progress position
                            updateMediaTimeText(progress, seekBar.getMax());
                            playerPause();
                            seekBar.setProgress(progress);
                            player.seekTo(seekBar.getProgress());
                        }
                        // Pauses again when the ppt tab was not playing when it was left.
                        if(!nopptisplaying) {
                            playerPause();
                        }
                    }
                    else {
                        switchSelectMode(kSelectMode_Ppt);
                    }

                }
                else if(allOrone == 1) {
                    // Without tags the tab only restores its panel, and playback is left alone.
                    if(notag) {
                        if(pptState == kPptModel_All) {
                            showPptController();
                        }
                        else {
                            showPTCgController();
                        }
                        return;
                    }
                    switchSelectMode(kSelectMode_Play);
                    playingStyle = 1;//切换ppt状态
                    playButton.setClickable(true);
                    seekBar.setOnTouchListener(null);
                    progress = (int) ppttime;
                    if (progress >= 0 && progress <= seekBar.getMax()) {
                        seekBar.setProgress(progress); //save the progress position
                        updateMediaTimeText(progress, seekBar.getMax());
                        playerPause();
                        seekBar.setProgress(progress);
                        player.seekTo(seekBar.getProgress());
                    }
                }
                else {
                    switchSelectMode(kSelectMode_Ppt);
                }

                if(pptState == kPptModel_All) {
                    showPptController();
                }
                else {
                    showPTCgController();
                }
            }

        });
        // From the slide view, the tag tab jumps to tagtime and plays; from playback, it seeks to
        // tagtime through the debounced subject.
        tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActionStat.reportClick(StatEvent.PLAYBACK_TAG.eventId(), PlayerActivity.this.getPath());

                if ((selectMode == kSelectMode_Ppt) && !notag) {
                    WhiteboardArchiveDownloadTask.showdownloadmessage = true;
                    // notag is false here, so allTag has an element; tagtime 0 starts at the first
                    // tag. Example: tags at 12000 and 30000 ms with tagtime 0 start at 12000.
                    if (tagtime == 0) {
                        tagtime = allTag.get(0).time;
                    }
                    progress = (int) tagtime;
                    wanttoprogress = progress;
                    // Before the archive is loaded, only wanttoprogress is kept, and $7 seeks to
                    // it.
                    if (dataIsready && player != null && (progress >= 0) && (progress <= seekBar.getMax())) {
                        seekBar.setProgress(progress);
                        updateMediaTimeText(progress, seekBar.getMax());
                        // Seek now: the debounced seek would read the bar after playerPlay's
                        // progress ticks moved it. onSeekCompleted starts playback.
                        player.seekTo(progress);
                    }

                    // selectMode is set directly, so switchSelectMode does not resume the player;
                    // playerPlay below starts it.
                    selectMode = kSelectMode_Tag;
                    tabState = kSelectMode_Tag;
                    playingStyle = 2;
                    playButton.setClickable(true);
                    seekBar.setOnTouchListener(null);
                    playerWhiteboardView.setVisibility(View.VISIBLE);
                    pptWhiteboardView.setVisibility(View.GONE);
                    // playerPlay runs inside this log call, and its result is only logged.
                    Logger.info("TPlay:PlayerActivityB",""+playerPlay());
                    Logger.info("TPlay:PlayerActivityB",""+(player==null));
                    tagonclick();
                    showTagController();

                } else {
                    if (!notag) {
                        WhiteboardArchiveDownloadTask.showdownloadmessage = true;
                    }

                    // Without slides, leaving the ppt tab while playing saves its position for the
                    // return.
                    if (noppt) {
                        if (nopptisplaying) {
                            ppttime = seekBar.getProgress();
                        }
                    }

                    // Without tags the tab only shows its empty text, and playback is untouched.
                    if(notag) {
                        noTagText.setVisibility(View.VISIBLE);
                        tagonclick();
                        showTagController();
                        return;
                    }
                    tabState = kSelectMode_Tag;
                    switchSelectMode(kSelectMode_Play);
                    playingStyle = 2;
                    playButton.setClickable(true);
                    seekBar.setOnTouchListener(null);
                    if (tagtime == 0) {
                        tagtime = allTag.get(0).time;
                    }
                    progress = (int) tagtime;
                    wanttoprogress = progress;

                    if ((progress >= 0) && (progress <= seekBar.getMax())) {

                        seekBar.setProgress(progress); // save the progress

                        updateMediaTimeText(progress, seekBar.getMax());
                        // Stays paused until the debounced seek completes; onSeekCompleted then
                        // plays unless the tag tab's pause flag is set.
                        player.pause();
                        changeToPauseMode();

                        seekBar.setProgress(progress);
                        playCenterButton.setVisibility(View.GONE);

                        stopTrackingTouchSubject.onNext(seekBar);
                    }
                    tagonclick();

                    showTagController();
                    if(loadingDialog != null) {
                        Logger.info("TPlay:PlayerActivityLOADING",loadingDialog.isShowing()+" ");
                    }

                }
            }
        });
        // Confirmed single taps toggle the bars; double taps are consumed while the bottom layout
        // is shown.
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isFinishing()) {
                    boolean res = touchEvent(e);
                    return res ? true : super.onSingleTapConfirmed(e);
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    return true;
                }
                return super.onDoubleTapEvent(e);
            }

        });

        playButton.setOnClickListener(playButtonOnClickListener);

        // Slide browsing is wired only when the recording has a pptId.
        if (!StringUtils.isEmpty(recordingData.pptId)) {
            pptViewModel.setPptId(recordingData.pptId);
            pptViewModel.setWbSessionId(recordingData.info.getWBSessionId());

            pptViewModel.setLessonInfo(recordingData.getLesson().getSubject().getCode(),
                    recordingData.getLesson().getStudentUid(),
                    recordingData.getLesson().getTeacherUid(),
                    recordingData.lessonId);

            // Choosing a thumbnail stops playback, shows that slide and rebuilds its detail
            // entries the way dataReady does for the first slide.
            pptThumbnailsView.setSlideSelectedListener(new DoodleBoardHListView2.SlideSelectedListener() {

                @Override
                public void onSlideSelected(SlideInfo slideInfo, int pageIndex) {
                    if (playingStyle != kSelectMode_Ppt) {
                        switchSelectMode(kSelectMode_Ppt);
                        playingStyle = kSelectMode_Ppt;
                    }
                    // allOrone 0 makes the ppt tab show slides instead of resuming playback.
                    allOrone = 0;
                    slide = slideInfo; //当前分页信息
                    replayContents = new ArrayList<ReplayContent>();
                    if(allContent != null) {
                        ReplayContent temp=null;
                        for(ReplayContent t: allContent) {
                            if(t.url.equals(slide.getUrl())) {
                                if(!t.isTag) {
                                    temp = t;//PPT只显示一个
                                }
                                else {
                                    replayContents.add(t);
                                }
                            }
                        }
                        if(temp!=null) {
                            replayContents.add(temp);
                        }
                        if(replayContents.size() > 1) {
                            hasTag.setVisibility(View.VISIBLE);
                        }
                        else {
                            hasTag.setVisibility(View.GONE);
                        }
                    }

                    // While slides are browsed, the play button and the bar are locked again.
                    playButton.setClickable(false);
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            Logger.debug("ACETEST","监听");
                        return true;}
                    });
                    pptWhiteboardView.setCurrentItem(pageIndex, true);
                    pptThumbnailsView.setItemChecked(pageIndex);

                    playBar.setVisibility(View.GONE);

                    if (!noppt) {
                        playCenterButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSelectionCleared() {

                    if (playingStyle != kSelectMode_Ppt) {
                        switchSelectMode(kSelectMode_Ppt);
                        playingStyle = kSelectMode_Ppt;
                    }

                    playButton.setClickable(false);
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            Logger.debug("ACETEST","监听");
                        return true;}
                    });
                    playBar.setVisibility(View.GONE);

                    if (!noppt) {
                        playCenterButton.setVisibility(View.GONE);
                    }
                }
            });

            // Keeps the thumbnail strip checked and scrolled to the slide shown.
            pptWhiteboardView.setFrameChangedListener(new WhiteboardView.FrameChangedListener() {

                @Override
                public void onFrameChanged(int page, int count) {
                    pptThumbnailsView.setItemChecked(page);

                    pptThumbnailsView.scrollToItem(page);
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "press back button");
                finish();
            }
        });
        loadingBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "press back button");
                finish();
            }
        });

        // After 5 s without a confirmed tap, notTouch hides the bars if the player is playing.
        SubscriptionUtils.bindToLifecycle(windowOnTouchSubject.debounce(5, TimeUnit.SECONDS), this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Void>() {

                @Override
                public void call(Void arg) {
                    notTouch();
                }

            }, new Action1<Throwable>() {

                @Override
                public void call(Throwable e) {
                    Logger.error(TAG, "dispatchTouchEvent failed.", e);
                }
            });

        listenTag();

        // Every progress change, including the player's own updates, is remembered as the playing
        // tab's position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (playingStyle == 2) {
                    tagtime = progress;
                }
                if(playingStyle == 1) {
                    ppttime = progress;
                }
                // Player updates already redraw the text in $25, so only drags redraw it here.
                if (fromUser) {
                    updateMediaTimeText(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Dragging pauses; the release queues the seek, and onSeekCompleted plays again
                // unless the tab's pause flag is set.
                if (player != null) {
                    player.pause();
                    changeToPauseMode();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playCenterButton.setVisibility(View.GONE);

                stopTrackingTouchSubject.onNext(seekBar);
            }
        });
    }

    /**
     * Thumbnail panel of the ppt tab with both bars slid in; the play bar shows only while a tab
     * is playing.
     */
    private void showPptController() {
        pptContainer.setVisibility(View.VISIBLE);
        if (playingStyle != kSelectMode_Ppt) {
            playBar.setVisibility(View.VISIBLE);
        } else {
            playBar.setVisibility(View.GONE);
        }
        playController.setVisibility(View.GONE);

        showViewWithAnimationFinished(bottomLayout, R.anim.bottom_to_up);
        showViewWithAnimationFinished(topBar, R.anim.top_to_down);

    }

    /**
     * Detail panel of the ppt tab: the play controller with the content list, tag list hidden.
     */
    private void showPTCgController() {
        pptContainer.setVisibility(View.GONE);

        if (playingStyle != kSelectMode_Ppt) {
            playBar.setVisibility(View.VISIBLE);
        } else {
            playBar.setVisibility(View.GONE);
        }
        playController.setVisibility(View.VISIBLE);
        tagsList.setVisibility(View.GONE);
        noTagText.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Tag panel; with no tags, the play bar is left as it is.
     */
    private void showTagController() {
        pptContainer.setVisibility(View.GONE);
        if(allTag.size() != 0) {
            if (playingStyle != kSelectMode_Ppt) {
                playBar.setVisibility(View.VISIBLE);
            } else {
                playBar.setVisibility(View.GONE);
            }
        }

        playController.setVisibility(View.VISIBLE);
        tagsList.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Marks the tag tab as the chosen one.
     */
    private void tagonclick() {
        tagText.setSelected(true);
        tagView.setVisibility(View.VISIBLE);
        pptText.setSelected(false);
        pptView.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the ppt tab as the chosen one.
     */
    private void pptonclick() {
        pptText.setSelected(true);
        pptView.setVisibility(View.VISIBLE);
        tagText.setSelected(false);
        tagView.setVisibility(View.INVISIBLE);
    }

    /**
     * Redraws the time text; nothing changes while the shown second stays the same.
     */
    final void updateMediaTimeText(int curr, int max) {
        String text = formatMediaTime(curr, max);
        // formatMediaTime returns null for an unchanged second, which skips the redraw.
        if (!TextUtils.isEmpty(text)) {
            mediaTime.setVisibility(View.VISIBLE);
            mediaTime.setText(Html.fromHtml(text));
        }
    }

    final String getMsg(int resId) {
        return getString(resId);
    }

    /**
     * Fills the resource's format with arg, such as a percent text.
     */
    final String getMsg(int resId, String arg) {
        return String.format(getString(resId), arg);
    }

    /**
     * String after format:
     * "<font color=\"#FF8C0E\">00:12</font><font color=\"#929292\">/00:37</font>"
     *
     * @return null when the current minute and second did not change
     */
    private String formatMediaTime(int curr, int max) {
        // Example: curr 75300 ms gives 01:15, and max 3600000 gives 60:00, as minutes do not wrap
        // at 60.
        int currMins = (curr / 1000) / 60;
        int currSecs = (curr / 1000) % 60;
        // Only the current time is compared, so a new max alone does not redraw.
        if (prevCurrentMin != currMins || prevCurrentSec != currSecs) {
            prevCurrentMin = currMins;
            prevCurrentSec = currSecs;
        } else {
            return null;
        }

        int maxMins = (max / 1000) / 60;
        int maxSecs = (max / 1000) % 60;

        return String.format("<font color=\"#FF8C0E\">%02d:%02d</font><font color=\"#929292\">/%02d:%02d</font>",
                currMins, currSecs,
                maxMins, maxSecs);
    }

    /**
     * Shows the error's message and closes the player, on the main thread (PlayerActivity$30).
     */
    final void _onError(TutorException e) {
        mHandler.post(new PlayerActivity$30(this, e));
    }

    /**
     * Tears down the stats, the dialog, the player, both subjects and the downloads before the
     * activity closes.
     */
    @Override
    public void finish() {
        Logger.info(TAG, "finish Begin");
        if (replayInfo != null) {
            // A load still being timed is logged as cancelled.
            if (loadRecordingStat.isRecording()) {
                loadRecordingStat.logCancel(replayInfo.getWBSessionId());
            }
            watchRecordingStat.stopWatch();
        }

        stopLoadDialog();

        if (player != null) {
            player.release();
            // With player null, later callbacks and clicks that check player do nothing.
            player = null;
        }

        // Completing the subjects ends the idle timer and seek streams, and later onNext calls are
        // ignored.
        windowOnTouchSubject.onCompleted();
        stopTrackingTouchSubject.onCompleted();

        // Cleared so the static flag starts off for the next player screen.
        WhiteboardArchiveDownloadTask.showdownloadmessage = false;

        FileUpDownManager.INSTANCE().cancelDownload(replayInfo.getAudioUrl());
        FileUpDownManager.INSTANCE().cancelDownload(replayInfo.getWbBinUrl());

        Logger.info(TAG, "finish End");

        super.finish();
    }

    /**
     * Hides the view with the animation. With a listener, animation stays true until the listener
     * has run, so touchChange and changedMenuLevel wait for it.
     */
    private void hideViewWithAnimation(View view, int animID, LayoutHelper.OnAnimationFinished listener) {
        if (listener != null) {
            animation = true;
        }
        LayoutHelper.animateVisibility(false, view, animID, listener);
    }

    /**
     * Hides the view; animation is cleared when it is done (PlayerActivity$23).
     */
    private void hideViewWithAnimationFinished(View view, int animID) {
        hideViewWithAnimation(view, animID, new PlayerActivity$23(this));
    }

    private void hideViewWithAnimation(View view, int animID) {
        hideViewWithAnimation(view, animID, null);
    }

    /**
     * Shows the view with the animation; see hideViewWithAnimation for the listener.
     */
    private void showViewWithAnimation(View view, int animID, LayoutHelper.OnAnimationFinished listener) {
        if (listener != null) {
            animation = true;
        }
        LayoutHelper.animateVisibility(true, view, animID, listener);
    }

    /**
     * Shows the view; animation is cleared when it is done (PlayerActivity$31).
     */
    private void showViewWithAnimationFinished(View view, int animID) {
        showViewWithAnimation(view, animID, new PlayerActivity$31(this));
    }

    private void showViewWithAnimation(View view, int animID) {
        showViewWithAnimation(view, animID, null);
    }

    //消息提示框
    final void displayLoadingInfo(String txt) {
        if (TextUtils.isEmpty(txt) || !isUiActive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, txt, R.layout.replay_loading_dialog);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back in the dialog closes it and the whole player.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        Logger.debug(TAG, "loading dialog back");
                        finish();
                    }
                    // Returning true consumes every key, so only back has an effect.
                    return true;
                }
            });
        }
        loadingDialog.setMessage(txt);

        // A dialog already showing only gets its animation updated.
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.startAnimation();
        }
        else if (loadingDialog.isShowing()) {
            loadingDialog.updateAnimation();
        }
    }

    //Hide the loading dialog and turn to play button
    private void changeToPauseMode() {

        // Runs only on a change of mode, so a pause before any play or buffering mode does
        // nothing.
        if (viewMode == kViewMode_Paused) {
            return;
        }
        viewMode = kViewMode_Paused;
        Logger.info(TAG, "changeToPauseMode");

        stopLoadDialog();

        // The center button shows outside the slide view, and always without slides.
        if (selectMode != kSelectMode_Ppt || noppt) {
            playCenterButton.setVisibility(View.VISIBLE);
        }
        playCenterButton.setImageResource(R.drawable.play);
        abnormalText.setVisibility(View.GONE);

        // With slides, the button stays hidden on the first two runs that get this far; the third
        // run shows it.
        if (pausetime < 2 && !noppt) {
            playCenterButton.setVisibility(View.GONE);
            pausetime++;
        }

        // Without slides and before the first play, the ppt tab keeps its notice.
        if (noppt && tabState == kSelectMode_Ppt && isfirstclick) {
            abnormalText.setVisibility(View.VISIBLE);
        }
        playButton.setImageResource(R.drawable.playback_play);
    }

    /**
     * The first time the player reaches kState_Playing it is paused at once.
     */
    @Override
    public void onPlayerStateChanged(WhiteboardPlayer player, int oldState, int newState) {
        Logger.info(TAG, "onPlayerStateChanged, oldState: " + WhiteboardPlayer.getStateName(oldState) + ",newState: " + WhiteboardPlayer.getStateName(newState));
        // Later playing states are not paused, as firstplay stays false.
        if (firstplay && (newState == WhiteboardPlayer.kState_Playing)) {
            Logger.info(TAG, "firstplay = " + firstplay);
            firstplay = false;
            playerPause();
        }
        // States from kState_Prepared up except kState_Seeking: any state but kState_Playing shows
        // pause mode and pauses the watch stat, and kState_Stopped also resets the center button.
        // Lower states and kState_Seeking show buffering, but only once the archive is loaded.
        if (newState >= WhiteboardPlayer.kState_Prepared && newState != WhiteboardPlayer.kState_Seeking) {
            if (newState != WhiteboardPlayer.kState_Playing) {
                changeToPauseMode();
                watchRecordingStat.pausePlayback();
                if (newState == WhiteboardPlayer.kState_Stopped) {
                    //消除播放,显示起始状态
                    if (noppt && isfirstclick && tabState == kSelectMode_Ppt) {
                        if (selectMode != kSelectMode_Ppt || noppt) {
                            playCenterButton.setVisibility(View.VISIBLE);
                        }
                        playCenterButton.setImageResource(R.drawable.abnormal_play);
                        abnormalText.setVisibility(View.VISIBLE);
                    } else {
                        if (selectMode != kSelectMode_Ppt || noppt) {
                            playCenterButton.setVisibility(View.VISIBLE);
                        }
                        playCenterButton.setImageResource(R.drawable.play);
                        abnormalText.setVisibility(View.GONE);
                    }
                }
            } else if (noppt && isfirst) {
                // Without slides, the first play only closes the dialog and leaves the center
                // button and notice as they are.
                isfirst = false;
                stopLoadDialog();
            } else {
                isfirst = false;
                changeToPlayMode();
                watchRecordingStat.resumePlayback();
            }
        } else if (load_archive_done) {
            // Before the archive is loaded, $6 and $7 own the dialog text, so buffering is shown
            // only after that.
            changeToBufferingMode(getMsg(R.string.progress_loading_audio_tips));
        }
    }

    //Show the loading dialog.
    private void changeToBufferingMode(String txt) {
        // Only the first call of a buffering spell shows its text; another text, such as the
        // network notice, is dropped until a different mode comes in between.
        if (viewMode != kViewMode_Buffering) {
            viewMode = kViewMode_Buffering;
            displayLoadingInfo(txt);
        }
    }

    //Do stop the loadingDialog and show pause button
    private void changeToPlayMode() {
        // Runs only on a change of mode, like changeToPauseMode.
        if (viewMode != kViewMode_Playing) {
            viewMode = kViewMode_Playing;

            Logger.info(TAG, "changeToPlayMode");

            stopLoadDialog();

            playCenterButton.setVisibility(View.GONE);
            if (noppt) {
                abnormalText.setVisibility(View.GONE);
            }

            playButton.setImageResource(R.drawable.playback_pause);
        }
    }

    //Player is seek to pos, Player will call the function.
    @Override
    public void onSeekCompleted(WhiteboardPlayer player) {

        Logger.info(TAG, "onSeekCompleted");
        // Every finished seek starts playback; the tab's pause flag then pauses it again, unless
        // the seek came from a list click.
        playerPlay();

        changeToPlayMode();
        if(!isfromlist) {
            if(playingStyle == 1) {
                if(isPausePpt) {
                    playerPause();
                    changeToPauseMode();
                }
            }
            else if(playingStyle ==2) {
                if(isPauseTag) {
                    playerPause();
                    changeToPauseMode();
                }
            }
        }
        isfromlist = false;
    }

    /**
     * Listeners of the three loading stages: archive download ($6), archive load ($7) and audio
     * load ($8).
     */
    private PlaybackProgress createPlaybackProgress() {
        return new PlaybackProgress(new PlayerActivity$6(this), new PlayerActivity$7(this),
                new PlayerActivity$8(this));
    }

    private void setupNetworkMonitor() {
        // With no network at start the screen closes right after onCreate; otherwise network
        // events pause and resume playback.
        noNetwork = DensityUtils.getNetworkType(this) == DensityUtils.NETWORK_NONE;
        if (noNetwork) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Logger.warn(TAG, "Not network");
                    ToastUtils.showLongestToast(R.string.no_network_now);
                    finish();
                }
            });
        } else {
            EventBus.getInstance().toObservable(NetStateEvent.class, this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NetStateEvent>() {

                        @Override
                        public void call(NetStateEvent arg) {
                            Logger.debug(TAG, "on NetStateChangedCommand, cmd: " + (arg == null ? "<NULL>" : arg));
                            if (arg != null) {
                                // Types 0 to 3 count as connected and 4 as disconnected; other
                                // types are ignored.
                                switch (arg.network.type) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    onNetworkNormal();
                                    break;
                                case 4:
                                    onNetworkDisconnected();
                                    break;
                                default:
                                    // Do nothing.
                                    break;
                                }
                            }
                        }

                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable t) {
                            Logger.error(TAG, "Handle NetStateChangedCommand failed.", t);
                        }
                    });
        }
    }

    /**
     * Network is disconnected. Must do PAUSE.
     */
    private void onNetworkDisconnected() {
        // Acts only on a change from connected, so repeated events do nothing.
        if (!noNetwork) {
            noNetwork = true;
            Logger.debug(TAG, "onNetworkDisconnected");

            playerPause();

            changeToBufferingMode(getMsg(R.string.no_network_tips));
        }
    }

    /**
     * Network is back. If it was disconnected, play again unless browsing the ppt.
     */
    private void onNetworkNormal() {

        if (noNetwork) {
            noNetwork = false;
            Logger.debug(TAG, "onNetworkNormal");

            // While slides are browsed, the replay stays paused.
            if (playingStyle == kSelectMode_Ppt) {
                return;
            }
            playerPlay();
            changeToPlayMode();
        }
    }

    private boolean playerPlay() {
        // False when the player is gone or play reports failure.
        return player != null && player.play();
    }

    private void playerResume() {
        if (player != null) {
            player.resume();
        }
    }

    final void playerPause() {
        if (player != null) {
            player.pause();
        }
    }

    private void stopLoadDialog() {
        // The dialog object is kept for reuse by displayLoadingInfo.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.stop();
            loadingDialog.dismiss();
        }
    }

    /**
     * Clicks on tag and content entries of the lists come over the EventBus
     * (PlayerActivity$26, errors $27).
     */
    private void listenTag() {
        EventBus.getInstance().toObservable(ReplayListModel.ReplayItem.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlayerActivity$26(this), new PlayerActivity$27(this));
    }

    /**
     * 5 s after the last tap while playing, the bars are hidden the way a tap hides them.
     */
    private void notTouch() {
        if (isFinishing() || animation || player == null
                || player.getPlayState() != WhiteboardPlayer.kState_Playing) {
            return;
        }
        // Hides the bars the same way touchChange does, and restores the play bar for a playing
        // tab.
        if (topBar.getVisibility() == View.VISIBLE || bottomLayout.getVisibility() == View.VISIBLE) {
            if (topBar.getVisibility() == View.VISIBLE) {
                hideViewWithAnimationFinished(topBar, R.anim.top_to_up);
            }
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideViewWithAnimation(bottomLayout, R.anim.bottom_to_down, new LayoutHelper.OnAnimationFinished() {

                    @Override
                    public void onFinished() {
                        if (playingStyle != kSelectMode_Ppt) {
                            playBar.setVisibility(View.VISIBLE);
                        } else {
                            playBar.setVisibility(View.GONE);
                        }
                        animation = false;
                    }
                });
            }
        }
    }

    /**
     * Player positions are shown on the main thread (PlayerActivity$25).
     */
    private void onAudioProgress(int progress, int duration) {
        mHandler.post(new PlayerActivity$25(this, progress, duration));
    }

    /**
     * Seeks to the bar's position 500 ms after the last release or list click ($28, errors $29).
     * Subscribed in onResume, dropped in onPause.
     */
    private void seekToSubscription() {
        // Drops the previous subscription so the subject never has two seek subscribers.
        SubscriptionUtils.unsubscribe(stopTrackingTouchSubscription);
        stopTrackingTouchSubscription = stopTrackingTouchSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlayerActivity$28(this), new PlayerActivity$29(this));
    }

    public void showDialog(int style, int dlgid, String txt) {
    }

    /**
     * Taps go to the gesture detector first (see setupUIEvents); what it does not consume goes to
     * the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(ev);
        return handled || super.dispatchTouchEvent(ev);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The thumbnails of the ppt tab, which PptViewModel fills.
     */
    @Override
    public ThumbnailsView3 getThumbnailsView() {
        return pptThumbnailsView;
    }

    /**
     * The slide view of the ppt tab, which PptViewModel fills. The replay itself is drawn in
     * playerWhiteboardView by the player.
     */
    @Override
    public WhiteboardType getWhiteboardView() {
        return pptWhiteboardView;
    }

    // The replay has no class flow: no tips, fragments, pages, tags, messages, guides or controls.

    @Override
    public void hideFlowTips(TipType type) {
    }

    public void hideFragmentView(String fragmentTag) {
    }

    @Override
    public void onAddBlankPageResult(boolean success) {
    }

    /**
     * The audio is prepared: the bar gets its length, and loading counts as done.
     */
    @Override
    public void onAudioReady(int duration) {
        Logger.info(TAG, "onAudioReady, duration: " + duration);
        // Progress 0 with the duration sets the bar's max, which bounds later seeks. Example:
        // 600000 ms shows 00:00/10:00.
        onAudioProgress(0, duration);
        loadRecordingStat.logSuccess(replayInfo.getWBSessionId(), duration);
        watchRecordingStat.startWatch(replayInfo.getWBSessionId(), duration);
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "press system back button");
        // Back runs finish and its cleanup, like the back buttons.
        finish();
    }

    @Override
    public void onClassCanceled(String reason) {
    }

    @Override
    public void onConversationEvent(int eventType) {
    }

    /**
     * Leaving the screen pauses the replay and drops pending seeks.
     */
    @Override
    public void onPause() {
        if (player != null) {
            playerPause();
            changeToPauseMode();
        }
        // A seek still waiting in the debounce is lost with the subscription.
        SubscriptionUtils.unsubscribe(stopTrackingTouchSubscription);
        stopTrackingTouchSubscription = null;
        super.onPause();
    }

    @Override
    public void onPlayerError(WhiteboardPlayer player, Throwable reason) {
        Logger.error(TAG, "onPlayerError", reason);
        if (player != null) {
            // Only the player is stopped here; this method shows no toast and does not finish.
            player.stop();
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        onAudioProgress(progress, max);
    }

    @Override
    protected void onResume() {
        super.onResume();
        seekToSubscription();
    }

    @Override
    public void onUpLoadImagePageResult(boolean uploading, boolean succeeded) {
    }

    public void setPageNumber(int currentPage, int totalPages) {
    }

    @Override
    public void setTagButtonUsable(boolean flag) {
    }

    @Override
    public void showFlowTips(TipType type, String tips) {
    }

    @Override
    public void showFragmentView(String fragmentTag, Fragment fragment) {
    }

    @Override
    public void showMessage(long time, String sender, String message) {
    }

    @Override
    public void showToastText(int resId) {
        ToastUtils.showToast(resId);
    }

    @Override
    public void showToastText(String txt) {
        ToastUtils.showShortToast(txt);
    }

    @Override
    public void startGuideAnimation(int type, String desc) {
    }

    @Override
    public void stopGuideAnimation(int type) {
    }

    @Override
    public void updateConversationTime(int second) {
    }

    @Override
    public void updateViewControl(ViewControlFlags flags) {
    }
}
