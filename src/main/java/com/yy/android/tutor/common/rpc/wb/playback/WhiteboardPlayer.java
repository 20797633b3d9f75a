/*
 * Plays back a recorded lesson by driving an Android MediaPlayer for the audio and a Whiteboard
 * fed by a WhiteboardArchive for the slides. init() starts a download task, and its callbacks fill
 * slideItem and audioItem; once both exist, the private init prepares the audio (from a local file
 * or a server stream) and loads the archive on a background AsyncTask. One AtomicInteger state
 * machine gates play, pause, resume, seek, stop and release, and each change goes through
 * setPlayState so the PlaybackListener hears it. While playing, a 64 ms interval drives progress
 * callbacks and the archive's timer, and a second subscription on the same interval detects the
 * end of the audio. A seek moves audio and archive in parallel and finishes only when a SeekTask
 * sees both halves done.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.views.player.PlayerActivity;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.error.TutorException;
import com.yy.android.tutor.common.models.FileUpDownManager;
import com.yy.android.tutor.common.models.RecordingData;
import com.yy.android.tutor.common.models.ReplayInfo;
import com.yy.android.tutor.common.rpc.wb.WhiteboardViewModel;
import com.yy.android.tutor.common.rpc.wb.codecs.CodecManager;
import com.yy.android.tutor.common.rpc.wb.playback.PlaybackProgress.ILifeCycleListener;
import com.yy.android.tutor.common.utils.ApTokenUtils;
import com.yy.android.tutor.common.utils.FileUtils;
import com.yy.android.tutor.common.utils.IntNameMap;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.api.WhiteboardType;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WhiteboardPlayer extends WhiteboardViewModel implements WhiteboardArchiveDownloadTask.Delegate {

	private static final String TAG = "TCN:TPlay:WhiteboardPlayer";

	@IntDef({ kState_Init, kState_Preparing, kState_Prepared, kState_Seeking, kState_Playing, kState_Paused, kState_Stopped, kState_Released })
	@Retention(RetentionPolicy.SOURCE)
	public @interface PlayerState {};

	/**
	 * Values are ascending so range checks work: canPlayAudio accepts 10..40, and play and
	 * onPlayerCompletion use "<= kState_Prepared" to mean that playback never started.
	 */
	public static final int kState_Init = 0;
	public static final int kState_Preparing = 5;
	public static final int kState_Prepared = 10;
	public static final int kState_Seeking = 15;
	public static final int kState_Playing = 20;
	public static final int kState_Paused = 30;
	public static final int kState_Stopped = 40;
	public static final int kState_Released = 50;

	/**
	 * Maps state values to names for getStateName, which falls back to the decimal text for a
	 * value not in the map.
	 */
	static final IntNameMap<String> StateNames = DensityUtils.buildIntNameMap(WhiteboardPlayer.class);

	/**
	 * Deletes the whole cache folder that downloadWhiteboardAsync writes into. Returns true once
	 * FileUtils.delete returns for an existing directory, false when there is no such directory,
	 * and false with a log entry if anything throws.
	 */
	public static boolean clearWbCache() {
		try {
			final File outputDir = new File(SubscriptionUtils.getCacheDir(), PLAYBACK_CACHE_FOLDER);
			if (outputDir.isDirectory()) {
				FileUtils.delete(outputDir);
				return true;
			}
		} catch (Throwable t) {
			Logger.error(TAG, "clearWbCache failed.", t);
		}
		return false;
	}

	/**
	 * Callbacks from the player. onProgress comes on the main thread from the 64 ms timer;
	 * onPlayerStateChanged runs on whichever thread called setPlayState.
	 */
	public static interface PlaybackListener {

		void onSeekCompleted(WhiteboardPlayer player);

		/**
		 * @param position current position in milliseconds.
		 */
		void onProgress(int position, int duration);

		void onPlayerStateChanged(WhiteboardPlayer player, @PlayerState int oldState, @PlayerState int newState);

		void onPlayerError(WhiteboardPlayer player, Throwable error);

	}

	/**
	 * The private init registers the WhiteboardArchive itself as this listener, so each timer tick
	 * moves the archive to the audio position.
	 */
	public static interface IOnPlayTimerListener {
		/**
		 * @param time current time in millisecond.
		 */
		void onTimer(int time);
	}

	/**
	 * Fired from onPrepared, each time the MediaPlayer finishes preparing.
	 */
	public static interface IAudioReadyListener {
		/**
		 * @param duration audio duration in millisecond.
		 */
		void onAudioReady(int duration);
	}

	private static final String PLAYBACK_CACHE_FOLDER = "playback";

	private final ReplayInfo replayInfo;
	private final WhiteboardType whiteboardView;
	private final PlaybackProgress playbackProgress;
	private final MediaPlayer mediaPlayer;
	/**
	 * Cold interval starting at tick 0 with a 64 ms period, about 15.6 ticks per second; each
	 * subscribe starts its own sequence, so the timer and the completion detector tick
	 * independently.
	 */
	private final Observable<Long> timerObservable;
	/**
	 * Guards startTimer against subscribing twice; stopTimer and a failed startTimer clear it.
	 */
	private final AtomicBoolean timerStarted = new AtomicBoolean(false);
	/**
	 * The single state of the player; setPlayState is the only writer.
	 */
	private final AtomicInteger playState = new AtomicInteger(kState_Init);

	private PlaybackListener playbackListener;
	private IOnPlayTimerListener onPlayTimerListener;
	private IAudioReadyListener audioReadyListener;

	/**
	 * Audio length in ms, set in onPrepared; it stays 0 until then, which keeps the completion
	 * filter silent.
	 */
	private int duration;
	private Subscription timer;
	private Subscription playerCompletionSubscription;
	/**
	 * Copied from the private init before the archive loads; when true, onPrepared calls play().
	 */
	private boolean playAfterMediaPlayerReady;

	/** Forces playing the downloaded audio file instead of streaming it from the server. */
	private boolean localAudio = false;
	/**
	 * Set when the archive finishes loading. With mediaPlayerPrepared it forms the two readiness
	 * signals: whichever of archive load and audio prepare finishes second moves Preparing to
	 * Prepared.
	 */
	private boolean whiteboardArchiveLoaded = false;
	private boolean mediaPlayerPrepared = false;
	/**
	 * Non-null while a seek is outstanding; fireOnSeekCompleted clears it so the next seekTo is
	 * accepted.
	 */
	private SeekTask currentSeekTask = null;
	private final RecordingData recordingData;
	private WhiteboardArchive archive;
	/**
	 * Filled by onDownloadCompleted; once both items are non-null, playback setup starts.
	 */
	private WhiteboardArchiveDownloadTask.Item slideItem = null;
	private WhiteboardArchiveDownloadTask.Item audioItem = null;
	/**
	 * Bound to the Looper of the thread that constructs the player; runnables posted from
	 * download, load and AsyncTask callbacks run on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Rejects a null recordingData or whiteboardView, creates the MediaPlayer and its callbacks,
	 * and starts no work until init(). localAudio is forced to true when either the diagnostics
	 * connectivity flag or the server-audio config flag is off.
	 */
	public WhiteboardPlayer(RecordingData recordingData, WhiteboardType whiteboardView, PlaybackProgress playbackProgress) {
		super();
		if (recordingData == null) {
			throw new IllegalArgumentException("recordingData is null");
		}
		if (whiteboardView == null) {
			throw new NullPointerException("whiteboardView is null");
		}
		this.recordingData = recordingData;
		this.replayInfo = recordingData.info;
		this.whiteboardView = whiteboardView;
		this.playbackProgress = playbackProgress;
		this.mediaPlayer = new MediaPlayer();
		this.timerObservable = Observable.interval(0, 64, TimeUnit.MILLISECONDS);
		if (!SharedObjects.INSTANCE.getDiagnostics().isAudioRecordBs2Connectivity()) {
			Logger.debug(TAG, "isAudioRecordBs2Connectivity=false");
			localAudio = true;
		}
		if (!MiscManager.INSTANCE().getBizConfigs().isServerAudioEnabled()) {
			Logger.debug(TAG, "isServerAudioEnabled=false");
			localAudio = true;
		}
		setupMediaPlayerCallbacks();
	}

	/**
	 * Public entry point. The download path calls getDownloadArchive() on playbackProgress without
	 * a null check, so playbackProgress must supply that listener before this call.
	 */
	public void init() {
		Logger.debug(TAG, "WhiteboardPlayer init, localAudio:" + localAudio + ", ReplayInfo: " + replayInfo);
		downloadWhiteboardAsync();
	}

	public void setOnPlayTimerListener(IOnPlayTimerListener listener) {
		this.onPlayTimerListener = listener;
	}

	public void setAudioReadyListener(IAudioReadyListener listener) {
		this.audioReadyListener = listener;
	}

	@Override
	protected byte scopeOfAddPreConversationSlides() {
		return 20;
	}

	/**
	 * Left empty here; the archive's onLoaded handler still calls it after each draw.
	 */
	@Override
	protected void addConversationSlides() {
	}

	/**
	 * Integer percent of done over total, never below 1. For example, 300 of 1200 gives 25; 5 of
	 * 1000 gives 0, reported as 1; a total of 0 throws ArithmeticException, which is caught and
	 * also gives 1. Results above 100 are not clamped, so 150 of 100 gives 150.
	 */
	private int getPercentage(long downLoadSize, long totalSize) {
		Long percentage = 0L;
		try {
			percentage = new Long(downLoadSize * 100 / totalSize);
		} catch (java.lang.ArithmeticException e) {
			// 除数为0异常，忽略
		}
		if (percentage.longValue() <= 0) {
			return 1;
		}
		return percentage.intValue();
	}

	@Override
	public void onSlideDownloadProcess(int downloadType, WhiteboardArchiveDownloadTask archiveDownloadTask, long done, long total) {
		if (playbackProgress.getDownloadArchive() != null) {
			playbackProgress.getDownloadArchive().onLoading(getPercentage(done, total));
		}
	}

	@Override
	public void onAudioDownloadProcess(int downloadType, WhiteboardArchiveDownloadTask archiveDownloadTask, long done, long total) {
		if (playbackProgress.getLoadAudio() != null) {
			playbackProgress.getLoadAudio().onLoading(getPercentage(done, total));
		}
	}

	/**
	 * Called once per download type (0 slides, 1 audio). A success stores the item and posts
	 * onLoaded to the matching listener unless notDownload is set. Whichever success arrives
	 * second finds both items present and starts init with the LoadArchive listener. A failure
	 * only notifies the matching listener, so init never runs.
	 */
	@Override
	public void onDownloadCompleted(int downloadType, WhiteboardArchiveDownloadTask archiveDownloadTask, boolean notDownload, final Throwable te) {
		// Stops a late download from touching a player that is already released.
		if (getPlayState() == kState_Released) {
			Logger.warn(TAG, "onDownloadCompleted, but player state is released.");
			return;
		}
		if (te == null) {
			// 0: whiteboard slide archive, 1: audio
			if (downloadType == 0) {
				slideItem = archiveDownloadTask.slideItem;
				Logger.info(TAG, String.format("onDownloadCompleted, slide url: %s, slide path: %s",
						slideItem.downloadUrl, slideItem.localPath));
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!notDownload && playbackProgress.getDownloadArchive() != null) {
							playbackProgress.getDownloadArchive().onLoaded(null);
						}
					}
				});
			} else if (downloadType == 1) {
				audioItem = archiveDownloadTask.audioItem;
				Logger.info(TAG, String.format("onDownloadCompleted, audio url: %s, audio path: %s",
						audioItem.downloadUrl, audioItem.localPath));
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!notDownload && playbackProgress.getLoadAudio() != null) {
							playbackProgress.getLoadAudio().onLoaded(null);
						}
					}
				});
			}
			// The first success leaves one item null and skips this call, so only the second
			// success reaches init.
			if (audioItem != null && slideItem != null) {
				init(playbackProgress.getLoadArchive());
			}
		} else {
			Logger.error(TAG, "onDownloadCompleted, failed.", te);
			if (downloadType == 0) {
				if (playbackProgress.getDownloadArchive() != null) {
					playbackProgress.getDownloadArchive().onFailed(te);
				}
			} else if (downloadType == 1) {
				if (playbackProgress.getLoadAudio() != null) {
					playbackProgress.getLoadAudio().onFailed(te);
				}
			}
		}
	}


	/**
	 * Throws if the slide path is empty, moves to Preparing, and starts preparing the audio. It
	 * then loads the archive on an AsyncTask thread with auto-play on. Audio preparation and
	 * archive loading run at the same time, and their callbacks meet through the two readiness
	 * flags.
	 */
	private void init(ILifeCycleListener loadArchiveListener) {
		Logger.info(TAG, "init,slide path: " + slideItem.localPath);
		if (TextUtils.isEmpty(slideItem.localPath)) {
			throw new IllegalStateException("slidePath is null.");
		}
		setPlayState(kState_Preparing);
		// The local file is used whenever localAudio is set or the audio file is already on disk;
		// otherwise the audio is streamed from audioItem.downloadUrl.
		if (localAudio || audioItem.fileExist()) {
			initLocalMedia();
		} else {
			initServerMedia();
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				init(true, loadArchiveListener);
				return null;
			}

		}.execute();
	}

	/**
	 * MediaPlayer must be reset before it accepts a new data source; prepareAsync returns
	 * immediately, and onPrepared later continues the flow. An IOException is reported to the
	 * LoadAudio listener.
	 */
	private void initLocalMedia() {
		Logger.info(TAG, "initLocalMedia, audio path:" + audioItem.localPath);
		if (TextUtils.isEmpty(audioItem.localPath)) {
			throw new IllegalStateException("audioPath is null.");
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioItem.localPath);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Logger.error(TAG, "initLocalMedia, exception." , e);
			if (playbackProgress.getLoadAudio() != null) {
				playbackProgress.getLoadAudio().onFailed(e);
			}
		}
	}

	private Context getContext() {
		return SharedObjects.INSTANCE.getApplication().getApplicationContext();
	}

	/**
	 * Builds the data source on the io scheduler, then configures the MediaPlayer on the main
	 * thread with the parsed URI and a Host header. Both the setup catch and the Observable error
	 * handler turn server audio off in the biz config, so a player constructed later chooses local
	 * audio.
	 */
	private void initServerMedia() {
		Logger.info(TAG, "initServerMedia, audio url: " + audioItem.downloadUrl);
		ApTokenUtils.prepareToken();
		MediaDataSource.createIpifyDataSource(audioItem.downloadUrl)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<MediaDataSource>() {

							@Override
							public void call(MediaDataSource ds) {
								try {
									Logger.debug(TAG, "initServerMedia,reset mediaPlayer And set DataSource: "
											+ ds.uri);
									mediaPlayer.reset();
									mediaPlayer.setDataSource(getContext(), ds.uri, ds.headers);
									mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mediaPlayer.prepareAsync();
								} catch (Throwable t) {
									Logger.error(TAG, "initServerMedia, failed 0.", t);
									MiscManager.INSTANCE().getBizConfigs().setServerAudioEnabled(false);
									if (playbackProgress.getLoadAudio() != null) {
										playbackProgress.getLoadAudio().onFailed(t);
									}
								}
							}
						},
						new Action1<Throwable>() {

							@Override
							public void call(Throwable t) {
								Logger.error(TAG, "initServerMedia, failed 1.", t);
								MiscManager.INSTANCE().getBizConfigs().setServerAudioEnabled(false);
								if (playbackProgress.getLoadAudio() != null) {
									playbackProgress.getLoadAudio().onFailed(t);
								}
							}
						});
	}

	/**
	 * Runs on an AsyncTask thread. It builds the archive from the slide path, makes the archive
	 * the timer listener, wraps it in a Whiteboard with a zero time delta, and loads it through a
	 * CodecManager. Load callbacks are handed to the handler thread before they touch the UI
	 * listener or the view.
	 */
	private void init(final boolean startPlayRightAfterMediaPlayerReady, final ILifeCycleListener loadArchiveListener) {
		try {
			final WhiteboardConfig config = new WhiteboardConfig(SharedObjects.INSTANCE.getMyUid());
			config.setMsecDeltaTime(0);
			this.archive = new WhiteboardArchive(slideItem.localPath, recordingData);
			this.setOnPlayTimerListener(this.archive);
			this.mWhiteboard = new Whiteboard(archive, config);
			this.playAfterMediaPlayerReady = startPlayRightAfterMediaPlayerReady;
			Logger.debug(TAG, "init, starting...");
			CodecManager codecManager = new CodecManager(mWhiteboard);
			archive.load(new ILifeCycleListener() {

				@Override
				public void onLoadStarted() {
					Logger.debug(TAG, "init, onLoadStarted");
					// Load start is forwarded only while the player has not yet reached Prepared.
					if (playState.get() < kState_Prepared && loadArchiveListener != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								loadArchiveListener.onLoadStarted();
							}
						});
					}
				}

				@Override
				public void onLoading(final int percentage) {
				    handler.post(new Runnable() {
				        
				        @Override
				        public void run() {
				            loadArchiveListener.onLoading(percentage);
				        }
				    });
				}

				@Override
				public void onLoaded(final WhiteboardArchive wa) {
					if (getPlayState() == kState_Released) {
						Logger.warn(TAG, "init,onLoaded, but player already released...");
						return;
					}
					// Both runnables go through the same handler, so the listener's onLoaded at
					// 100 ms always runs before the first draw and the auto-play at 500 ms.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadArchiveListener.onLoaded(wa);
						}
					}, 100);
					// Set right away rather than in the delayed runnable, so an onPrepared
					// arriving during the 500 ms wait already moves the state to Prepared itself.
					whiteboardArchiveLoaded = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Covers the case where the audio was prepared first: this is then the
							// second readiness signal.
							if (mediaPlayerPrepared && playState.get() == kState_Preparing) {
								WhiteboardPlayer.this.setPlayState(kState_Prepared);
							}
							whiteboardView.clear();
							mWhiteboard.draw(whiteboardView);
							addConversationSlides();
							if (startPlayRightAfterMediaPlayerReady) {
								// A player already paused (by the user, a seek or the screen's onPause)
								// stays paused; play() would resume it.
								if (playState.get() <= kState_Prepared) {
									play();
								}
								// When PlayerActivity.selectMode is 3, the player is paused right
								// after play(), so it opens paused.
								if (PlayerActivity.selectMode == 3) {
									pause();
								}
								
							}
						}
					}, 500);

				}

				@Override
				public void onFailed(final Throwable te) {
					Logger.error(TAG, "init,onFailed: ", te);
					if (getPlayState() == kState_Released) {
						Logger.warn(TAG, "init,onFailed, but player already released...");
						return;
					}
					if (loadArchiveListener != null) {
						loadArchiveListener.onFailed(te);
					}
					// A failed load removes the downloaded slide file so the broken archive does
					// not stay in the cache folder.
					File file = new File(slideItem.localPath);
					if (file.exists() && file.isFile()) {
						file.delete();
					}
				}

			}, codecManager);
		} catch (Throwable t) {
			Logger.warn(TAG, "init, failed.", t);
			if (loadArchiveListener != null) {
				loadArchiveListener.onFailed(t);
			}
		}
	}


	/**
	 * Makes sure the cache folder exists and starts the download task with this player as the
	 * delegate, passing localAudio. If the folder can't be created, the DownloadArchive listener
	 * gets onFailed and no download starts.
	 */
	private void downloadWhiteboardAsync() {
		File outputDir = new File(SubscriptionUtils.getCacheDir(), PLAYBACK_CACHE_FOLDER);
		if (outputDir.exists() || outputDir.mkdirs()) {
			final String path = outputDir.getAbsolutePath();
			Logger.info(TAG, "downloadWhiteboardAsync, path to: " + path);
			playbackProgress.getDownloadArchive().onLoadStarted();
			new WhiteboardArchiveDownloadTask(replayInfo, path, FileUpDownManager.INSTANCE()).start(this, true,
					localAudio);
		} else {
			Logger.error(TAG, "downloadWhiteboardAsync, mkdirs failed.");
			playbackProgress.getDownloadArchive().onFailed(new IllegalStateException("mkdirs failed"));
		}
	}

	/**
	 * Installed once, from the constructor. Each media callback ignores events whose player is not
	 * this.mediaPlayer.
	 */
	private void setupMediaPlayerCallbacks() {
		// Only logs the info code; returning true marks it handled.
		this.mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				String whatName = null;
				switch (what) {
					case MediaPlayer.MEDIA_INFO_UNKNOWN:
						whatName = "MEDIA_INFO_UNKNOWN";
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						whatName = "MEDIA_INFO_VIDEO_RENDERING_START";
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						whatName = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						whatName = "MEDIA_INFO_BUFFERING_START";
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						whatName = "MEDIA_INFO_BUFFERING_END";
						break;
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						whatName = "MEDIA_INFO_BAD_INTERLEAVING";
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						whatName = "MEDIA_INFO_NOT_SEEKABLE";
						break;
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						whatName = "MEDIA_INFO_METADATA_UPDATE";
						break;
					case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
						whatName = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
						break;
					case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
						whatName = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
						break;
					case 703: // network bandwidth info, not public in MediaPlayer
						whatName = "MEDIA_INFO_NETWORK_BANDWIDTH";
						break;
					default:
						whatName = "<UNKNOWN: " + what + ">";
						break;
				}
				Logger.warn(TAG, String.format("media player oninfo, whatat: %s, extra: %d", whatName, extra));
				return true;
			}
		});
		// Any MediaPlayer error turns server audio off in the config and reports a TutorException
		// with code 20 to the LoadAudio listener. Returning true tells MediaPlayer the error was
		// handled, so OnCompletion is not called for it.
		this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				String sWhat = null;
				switch (what) {
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						sWhat = "MEDIA_ERROR_UNKNOWN";
						break;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						sWhat = "MEDIA_ERROR_SERVER_DIED";
						break;
					default:
						sWhat = "<UNKNOWN: " + what + ">";
						break;
				}
				String sExtra = null;
				switch (extra) {
					case MediaPlayer.MEDIA_ERROR_IO:
						sExtra = "MEDIA_ERROR_IO";
						break;
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						sExtra = "MEDIA_ERROR_MALFORMED";
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						sExtra = "MEDIA_ERROR_UNSUPPORTED";
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						sExtra = "MEDIA_ERROR_TIMED_OUT";
						break;
					default:
						sExtra = "<UNKNOWN: " + extra + ">";
						break;
				}
				MiscManager.INSTANCE().getBizConfigs().setServerAudioEnabled(false);
				Logger.error(TAG, String.format("Media player onErrorListener, what: %s, extra: %s", sWhat, sExtra));
				playbackProgress.getLoadAudio().onFailed(
						new TutorException(20, "音频加载失败，请尝试下拉刷新"));
				return true;
			}
		});
		// Logs when the stop point is within 500 ms of the duration. Both cases call
		// onPlayerCompletion, which may also be reached from the timer's completion detector.
		this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mediaPlayer == mp) {
					int position = mp.getCurrentPosition();
					if (duration - position < 500) {
						Logger.warn(TAG, String.format(
								"onCompletion, pos: %d, duration: %d, diff: %d",
								position,
								duration,
								duration - position));
					}

					onPlayerCompletion();
				}
			}
		});
		// Records the duration, marks the audio prepared and notifies the LoadAudio listener. It
		// moves to Prepared only if the archive is already loaded, then fires onAudioReady. When
		// auto-play is requested but the state is still Preparing, play() returns false, and the
		// archive's onLoaded runnable calls play() again later.
		this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mediaPlayer == mp) {
					duration = mp.getDuration();
					Logger.info(TAG,
							String.format("Media prepared, playAfterMediaPlayerReady: %b, duration: %d",
									playAfterMediaPlayerReady, duration));
					mediaPlayerPrepared = true;
					if (playbackProgress.getLoadAudio() != null) {
						playbackProgress.getLoadAudio().onLoaded(null);
					}
					if (whiteboardArchiveLoaded) {
						WhiteboardPlayer.this.setPlayState(kState_Prepared);
					}
					IAudioReadyListener listener = audioReadyListener;
					if (listener != null) {
						listener.onAudioReady(duration);
					}
					if (playAfterMediaPlayerReady) {
						play();
					}
				}
			}
		});
		// Marks the audio half of the current seek done; if the archive half finished earlier,
		// this completes the seek.
		this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mediaPlayer == mp) {
					Logger.info(TAG, "Media player onSeekComplete, position: " + mp.getCurrentPosition());
					if (currentSeekTask != null) {
						currentSeekTask.mediaPlayerSeekCompleted = true;
						if (currentSeekTask.completed()) {
							// Both audio and whiteboard seek completed.
							Logger.debug(TAG, "mediaPlayer OnSeekComplete");
							fireOnSeekCompleted();
						}
					}
				}
			}
		});
	}

	/**
	 * Completion at or below Prepared means the audio ended before playback ever started, so it is
	 * reported as a load failure. Stopped is ignored, so the two completion sources (the
	 * MediaPlayer listener and the timer) stop the player only once. Any other state logs out the
	 * archive, stops the timer and moves to Stopped.
	 */
	private void onPlayerCompletion() {
		Logger.info(TAG, "Media player onCompletion");
		if (playState.get() <= kState_Prepared) {
			Logger.info(TAG, "Load mp3 file failed, playState: " + playState);
			ILifeCycleListener loadAudioListener = playbackProgress.getLoadAudio();
			if (loadAudioListener != null) {
				loadAudioListener.onFailed(new IllegalStateException("Load mp3 file failed."));
			}
		} else if (playState.get() == kState_Stopped) {
			Logger.info(TAG, "playState already kState_Stopped");
		} else {
			if (archive != null) {
				archive.logout();
			}
			stopTimer();
			this.setPlayState(kState_Stopped);
		}
	}

	/**
	 * A null listener is ignored, so the existing listener can't be cleared this way.
	 */
	public void setPlaybackListener(PlaybackListener playbackListener) {
		if (playbackListener != null) {
			this.playbackListener = playbackListener;
		}
	}

	/**
	 * Returns true when the player ends up Playing. Playing returns true at once, Paused goes
	 * through resume(), and Released returns false. Prepared and Stopped start the whiteboard, the
	 * MediaPlayer and the timer; Preparing and Seeking start the whiteboard but return false and
	 * leave the state unchanged.
	 */
	public boolean play() {
		boolean ret = false;
		int lastState = playState.get();
		Logger.debug(TAG, "play, current state:" + WhiteboardPlayer.getStateName(lastState));
		if (lastState == kState_Released) {
			Logger.error(TAG, "play, Already released.");
		} else {
			if (archive == null) {
				Logger.error(TAG, "play, archive is null");
				playbackListener.onPlayerError(this, new NullPointerException("archive is null."));
			} else {
				if (lastState == kState_Playing) {
					ret = true;
				} else if (lastState == kState_Paused) {
					ret = resume();
				} else {
					mWhiteboard.start();
					// The MediaPlayer is started here from Prepared and from Stopped. If starting
					// fails, the state drops to Paused, so a later play() goes through resume().
					if (lastState == kState_Stopped) {
						int position = mediaPlayer.getCurrentPosition();
						Logger.info(TAG, String.format("play, media player position: %d, duration: %d", position,
								duration));
						// For example, duration 60000 and position 59800 leave 200 ms, which is
						// less than 500, so playback rewinds to 0 before starting.
						if (500 > duration - position) { // 过了结束为止，则从开始位置播放
							this.seekTo(0);
						}
					}
					if (lastState == kState_Prepared || lastState == kState_Stopped) {
						try {
							mediaPlayer.start();
						} catch (Throwable t) {
							Logger.error(TAG, "play, start media player failed.", t);
							this.setPlayState(kState_Paused);
							return ret;
						}
						startTimer();
					} else if (lastState == kState_Preparing) {
						return ret;
					} else if (lastState == kState_Seeking) {
						return ret;
					}
					this.setPlayState(kState_Playing);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * The compareAndSet lets only one caller create the pair of subscriptions; a second start
	 * while running only logs.
	 */
	private void startTimer() {
		if (!timerStarted.compareAndSet(false, true)) {
			Logger.warn(TAG, "startTimer already.");
			return;
		}
		Logger.debug(TAG, "startTimer");
		try {
			// Use to detect the completion of mediaPlayer.
			this.playerCompletionSubscription = timerObservable
					.filter(new Func1<Long, Boolean>() {

						@Override
						public Boolean call(Long aLong) {
							// Only ticks taken while Playing, with a known duration and a position
							// within 500 ms of the end, pass. Other ticks are dropped, so
							// buffer(8) counts only qualifying ticks, and 8 ticks 64 ms apart span
							// at least 448 ms.
							if (duration <= 0 || playState.get() != kState_Playing) {
								return false;
							}
							int position = mediaPlayer.getCurrentPosition();
							return duration - position < 500;
						}

					})
					.buffer(8)
					// if have 8 items of difference < 500ms, then fire the
					// player completion.
					.onBackpressureDrop()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							new Action1<List<Long>>() {

								@Override
								public void call(List<Long> longs) {
									Logger.info(TAG, "onPlayerCompletion by timer.");
									onPlayerCompletion();
								}
							},
							new Action1<Throwable>() {

								@Override
								public void call(Throwable t) {
									Logger.error(TAG, "timerObservable failed.", t);
								}
							});

			// Normal timer that fires onProgress of playbackListener and onTimer of onPlayTimerListener.
			this.timer = timerObservable
					.onBackpressureDrop()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							new Action1<Long>() {

								@Override
								public void call(Long aLong) {
									try {
										int position = mediaPlayer.getCurrentPosition();

										PlaybackListener listener = playbackListener;
										if (listener != null) {
											try {
												listener.onProgress(position, duration);
											} catch (Throwable t) {
												Logger.error(TAG, "onProgress listener failed.", t);
											}
										}

										IOnPlayTimerListener timerListener = onPlayTimerListener;
										if (timerListener != null) {
											try {
												timerListener.onTimer(position);
											} catch (Throwable t) {
												Logger.error(TAG, "onPlayTimer listener failed.", t);
											}
										}
									} catch (Throwable t) {
										Logger.error(TAG, "TimerTask failed.", t);
									}
								}
							},
							new Action1<Throwable>() {

								@Override
								public void call(Throwable t) {
									Logger.error(TAG, "timerObservable failed.", t);
								}
							});

		} catch (Throwable t) {
			// Clears the flag so a later startTimer can try again after a subscription failure.
			timerStarted.set(false);
		}
	}

	/**
	 * Moves to Preparing, seeks to 0 and asks the MediaPlayer to prepare again. An
	 * IllegalStateException from prepareAsync is only printed, and the state stays as the seek
	 * left it.
	 */
	public void restart() {
		Logger.debug(TAG, "restart");
		setPlayState(kState_Preparing);
		seekTo(0);
		try {
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a Playing player pauses; the MediaPlayer and the timer stop, and the state becomes
	 * Paused.
	 */
	public void pause() {
		Logger.debug(TAG, "pause");
		if (playState.get() == kState_Released) {
			Logger.error(TAG, "pause(), Already released.");
			return;
		}
		if (playState.get() != kState_Playing) {
			Logger.warn(TAG, "pause(), not playing");
			return;
		}
		if (canPlayAudio()) {
			mediaPlayer.pause();
		}
		stopTimer();
		this.setPlayState(kState_Paused);
	}

	/**
	 * Allows one seek at a time and drops the call while a previous seek is incomplete. It sets
	 * Seeking, seeks the MediaPlayer to the raw position (finished in onSeekComplete) and prepares
	 * the whiteboard. It then clamps the archive target on an AsyncTask and performs the archive
	 * seek and redraw on the handler thread. A finished seek always ends in Paused through
	 * fireOnSeekCompleted.
	 */
	public void seekTo(final int position) {
		Logger.info(TAG, "seekTo, position:" + position);
		if (currentSeekTask != null && !currentSeekTask.completed()) {
			Logger.warn(TAG, "seekTo, Already seeking, position: " + position);
			return;
		}
		currentSeekTask = new SeekTask(position);
		try {
			setPlayState(kState_Seeking);
			mediaPlayer.seekTo(position);
			mWhiteboard.prepareSeek();

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					final int to;
					// Clamps to [0, duration]: with duration 60000, 75000 becomes 60000 and -300
					// becomes 0.
					if (position < 0) {
						to = 0;
					} else if (position > duration) {
						to = duration;
					} else {
						to = position;
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (playState.get() == kState_Released) {
								return;
							}
							archive.seekTo(to);
							mWhiteboard.draw(whiteboardView);
							whiteboardView.refresh();
							currentSeekTask.archiveSeekCompleted = true;

							// The completion is reported only when the current task belongs to
							// this call's position and the audio half is also done.
							if (currentSeekTask.position == position && currentSeekTask.completed()) {
								// Both audio and whiteboard seek completed.
								fireOnSeekCompleted();
							}
						}

					});
					return null;
				}
			}.execute();
		} catch (Throwable t) {
			Logger.warn(TAG, "seek failed, seek to: " + position, t);
		}
	}

	/**
	 * Clears the task first so new seeks are accepted. The listener hears onSeekCompleted only if
	 * the move to Paused succeeds, which fails when the player is released or another thread
	 * changed the state first.
	 */
	private void fireOnSeekCompleted() {
		currentSeekTask = null;
		if (this.setPlayState(kState_Paused)) {
			PlaybackListener listener = playbackListener;
			if (listener != null) {
				listener.onSeekCompleted(this);
			}
		}
	}

	/**
	 * Works only from Paused. The timer starts before the audio; if MediaPlayer.start throws, the
	 * timer is stopped again and the state stays Paused. Returns the result of the move to
	 * Playing.
	 */
	public boolean resume() {
		boolean ret = false;
		Logger.debug(TAG, "resume");
		final int state = playState.get();
		if (state == kState_Released) {
			Logger.error(TAG, "resume, Already released.");
			return ret;
		}
		if (state != kState_Paused) {
			Logger.error(TAG, "resume, not paused");
			return ret;
		}
		startTimer();
		if (canPlayAudio()) {
			try {
				mediaPlayer.start();
			} catch (Throwable t) {
				Logger.error(TAG, "Start media player failed.", t);
				stopTimer();
				this.setPlayState(kState_Paused);
				return ret;
			}
		}
		ret = this.setPlayState(kState_Playing);
		return ret;
	}

	/**
	 * The whiteboard and the timer are stopped in every state. Returns false only when already
	 * released; an already stopped player returns true without touching the MediaPlayer.
	 */
	public boolean stop() {
		boolean ret = true;
		Logger.debug(TAG, "stop");
		if (mWhiteboard != null) {
			mWhiteboard.stop();
		}
		stopTimer();

		final int state = playState.get();
		if (state == kState_Released) {
			Logger.error(TAG, "stop, Already released.");
			ret = false;
		} else if (state == kState_Stopped) {
			Logger.error(TAG, "stop, Already stopped.");
		} else {
			if (canPlayAudio()) {
				mediaPlayer.stop();
			}
			this.setPlayState(kState_Stopped);
		}
		return ret;
	}

	public @PlayerState
	int getPlayState() {
		return playState.get();
	}

	/**
	 * Returns true when the state is already the target. It returns false once Released, since no
	 * state leaves Released. The change uses compareAndSet against the state read at entry, so a
	 * concurrent writer makes it fail, except for Released, which is forced. The listener runs on
	 * the caller's thread.
	 */
	private boolean setPlayState(@PlayerState int state) {
		boolean ret = true;
		int lastState = getPlayState();
		if (lastState != state) {
			if (lastState == kState_Released) {
				Logger.warn(TAG,
						"Player already released, can not set to: " + getStateName(state),
						new Exception("Just for getting call stack."));
				ret = false;
			} else {
				PlaybackListener listener = playbackListener;
				if (playState.compareAndSet(lastState, state)) {
					if (listener != null) {
						listener.onPlayerStateChanged(this, lastState, state);
					}
				} else {
					if (state == kState_Released) {
						Logger.debug(TAG, "newState == kState_Released");
						playState.set(kState_Released);
						if (listener != null) {
							listener.onPlayerStateChanged(this, lastState, kState_Released);
						}
					} else {
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Can be called more than once: the first call marks Released, stops the timer, detaches the
	 * listeners set here and frees the MediaPlayer, while later calls only log. Handler runnables
	 * check for Released before touching the player.
	 */
	public void release() {
		Logger.debug(TAG, "release whiteboard player.");
		final int lastState = playState.get();
		setPlayState(kState_Released);
		stopTimer();
		if (lastState != kState_Released) {
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnBufferingUpdateListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnSeekCompleteListener(null);
			mediaPlayer.release();
		} else {
			Logger.warn(TAG,
					"Already released",
					new Exception("Just for debugging."));
		}
	}

	/**
	 * Unsubscribes both timer streams and clears the flag, so startTimer can subscribe again
	 * afterwards.
	 */
	private void stopTimer() {
		SubscriptionUtils.unsubscribe(timer);
		timer = null;

		SubscriptionUtils.unsubscribe(playerCompletionSubscription);
		playerCompletionSubscription = null;

		timerStarted.set(false);
	}

	/**
	 * True for Prepared, Seeking, Playing, Paused and Stopped (10 to 40); false for Init,
	 * Preparing and Released.
	 */
	private boolean canPlayAudio() {
		int state = playState.get();
		return state >= kState_Prepared && state < kState_Released;
	}

	/**
	 * An unmapped value comes back as its number, for example 99 gives "99".
	 */
	public static String getStateName(@PlayerState int state) {
		return StateNames.get(state, String.format("%d", state));
	}

	/**
	 * Tracks one seek; the MediaPlayer callback and the handler runnable each set their own half,
	 * and completed() needs both.
	 */
	static class SeekTask {

		public SeekTask(int position) {
			this.position = position;
		}

		public boolean completed() {
			return archiveSeekCompleted && mediaPlayerSeekCompleted;
		}

		final int position;
		boolean archiveSeekCompleted = false;
		boolean mediaPlayerSeekCompleted = false;
	}

	/**
	 * Parses the URL on the io scheduler and sends a Host header taken from it. A host h with port
	 * 8080 gives "h:8080"; with no explicit port, getPort() returns -1 and the header is just h.
	 * An empty URL, or any parse failure, ends in onError; otherwise exactly one item is emitted,
	 * followed by completion.
	 */
	static class MediaDataSource {
		public static Observable<MediaDataSource> createIpifyDataSource(final String srcUrl) {
			return Observable.create(new Observable.OnSubscribe<MediaDataSource>() {

				@Override
				public final void call(final Subscriber<? super MediaDataSource> subscriber) {
					subscriber.onStart();
					if (TextUtils.isEmpty(srcUrl)) {
						subscriber.onError(new IllegalArgumentException("srcUrl is empty."));
						return;
					}
					try {
						final String host;
						final Uri uri;
						final Map<String, String> headers;
						uri = Uri.parse(srcUrl);
						host = uri.getHost();
						headers = new ArrayMap<>(1);
						headers.put("Host", uri.getPort() > 0 ? host + ":" + uri.getPort() : host);
						Logger.debug(TAG, "media data source: " + uri + ",header: " + headers);
						subscriber.onNext(new MediaDataSource(uri, headers));
						subscriber.onCompleted();
					} catch (Throwable t) {
						subscriber.onError(t);
					}
				}
			}).subscribeOn(Schedulers.io());
		}

		public MediaDataSource(Uri uri, Map<String, String> headers) {
			this.uri = uri;
			this.headers = headers;
		}

		public final Uri uri;
		public final Map<String, String> headers;
	}

}
