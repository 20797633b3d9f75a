/*
 * Keeps at most one MediaRecorder and one MediaPlayer in this single instance. startRecordToFile
 * stops any current recording, starts a new one, then posts a main-thread tick that reports level
 * and length and asks once for a stop at the maximum length. stopRecordToFile and the recorder's
 * error listener both end in release. playVoice stops the current playback first; completion,
 * error or stopPlay then clear the player fields if that player is still the current one, and
 * release it.
 */
package com.yy.android.tutor.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Records the microphone to an AAC file and plays voice files back, one of each at a time. The
 * callbacks run on the main thread; while recording they get the level (0..100) and the length
 * (ms) every 100 ms.
 */
public enum SoundRecorder {
    INSTANCE;

    private static final String TAG = "TApp:SoundRecorder";
    private static final int TICK_MS = 100;

    /** onRecordError states. */
    public static final int ERROR_START = 1;
    public static final int ERROR_RECORDING = 2;
    public static final int ERROR_STOP = 3;

    public interface RecordCallback {
        void onRecordStarted();

        /** The microphone level, 0..100. */
        void onRecordUpdate(int value);

        /** The length recorded so far, in ms. */
        void onDurationChanged(int duration);

        /** The maximum length is reached: the owner should stop the recording. */
        void onStopRequested();

        void onRecordStopped();

        void onRecordError(int state);
    }

    public interface PlayCallback {
        void onPlayStarted();

        void onPlayCompleted();

        void onPlayStopped();

        void onPlayFailed();
    }

    /**
     * Bound to the main looper, so the tick always runs on the main thread, whichever thread
     * started the recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaRecorder recorder;
    private String recordPath;
    private RecordCallback recordCallback;
    private long recordStart;
    private int maxDuration;
    private boolean stopRequested;

    private MediaPlayer player;
    private PlayCallback playCallback;

    /**
     * Reposts itself only while the recorder it read is still current, so release or a new
     * recording ends the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Read into locals so a callback that stops the recording during this run can't null
            // them under the later lines.
            MediaRecorder current = recorder;
            RecordCallback callback = recordCallback;
            if (current == null || callback == null) {
                return;
            }
            int level;
            try {
                // getMaxAmplitude gives the peak since the last call, scaled to 0..100: 16384 *
                // 100 / 32767 is 50, and 32767 is 100.
                level = Math.min(100, current.getMaxAmplitude() * 100 / 32767);
            } catch (RuntimeException e) {
                // A recorder in a bad state throws here; the tick reports silence instead of
                // failing.
                level = 0;
            }
            int duration = (int) (SystemClock.elapsedRealtime() - recordStart);
            callback.onRecordUpdate(level);
            callback.onDurationChanged(duration);
            // stopRequested makes onStopRequested fire once. With maxDuration 60000 it fires at
            // the first tick at or past 60000 ms, and the recording keeps going until the owner
            // stops it.
            if (maxDuration > 0 && duration >= maxDuration && !stopRequested) {
                stopRequested = true;
                callback.onStopRequested();
            }
            // The callbacks above may have stopped or replaced the recording; then no further tick
            // is posted.
            if (recorder == current) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public boolean isRecordPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts recording into {@code path}; {@code maxDuration} (ms, 0 = no limit) is when
     * onStopRequested comes. False (after onRecordError) when the recorder can not start.
     */
    public boolean startRecordToFile(int maxDuration, String path, RecordCallback callback) {
        // The earlier recording ends first, and its callback gets onRecordStopped or
        // onRecordError(ERROR_STOP) before this one starts.
        if (recorder != null) {
            stopRecordToFile(recordPath);
        }
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(path);
            mr.prepare();
            mr.start();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "startRecordToFile failed, path: " + path, e);
            // The fields are still untouched here, so after a failed start recorder stays null and
            // the partial file is removed.
            mr.release();
            FileUtils.deleteFile(path);
            callback.onRecordError(ERROR_START);
            return false;
        }
        // Errors from a recorder that has already been replaced are only logged. The callback is
        // read before release clears it.
        mr.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder failed, int what, int extra) {
                Logger.error(TAG, "record error, what: " + what + ", extra: " + extra);
                if (failed == recorder) {
                    RecordCallback current = recordCallback;
                    release();
                    if (current != null) {
                        current.onRecordError(ERROR_RECORDING);
                    }
                }
            }
        });
        // The fields are set only after start succeeded.
        recorder = mr;
        recordPath = path;
        recordCallback = callback;
        // Boot-clock time, so a change of the wall clock doesn't skew the reported lengths.
        recordStart = SystemClock.elapsedRealtime();
        this.maxDuration = maxDuration;
        stopRequested = false;
        Logger.info(TAG, "startRecordToFile, path: " + path);
        callback.onRecordStarted();
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    /** Stops the recording into {@code path} (nothing when that file is not being recorded). */
    public void stopRecordToFile(String path) {
        // A null path, or one that isn't the current recording's, does nothing.
        if (recorder == null || path == null || !path.equals(recordPath)) {
            return;
        }
        MediaRecorder mr = recorder;
        RecordCallback callback = recordCallback;
        // The length is measured before stop and release, which take time.
        int duration = (int) (SystemClock.elapsedRealtime() - recordStart);
        boolean ok = true;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stop() right after start() fails: the file has no data
            Logger.warn(TAG, "stopRecordToFile, nothing recorded", e);
            ok = false;
        }
        // Fields are cleared before the callbacks, so a callback that starts a new recording isn't
        // undone here.
        release();
        Logger.info(TAG, "stopRecordToFile, path: " + path + ", duration: " + duration + ", ok: " + ok);
        if (callback != null) {
            if (ok) {
                callback.onDurationChanged(duration);
                callback.onRecordStopped();
            } else {
                FileUtils.deleteFile(path);
                callback.onRecordError(ERROR_STOP);
            }
        }
    }

    /**
     * Cancels the pending tick, frees the recorder and forgets its path and callback; it neither
     * deletes the file nor calls any callback.
     */
    private void release() {
        handler.removeCallbacks(tick);
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        recordPath = null;
        recordCallback = null;
    }

    /** Plays the file, stopping what played before. */
    public void playVoice(String path, final PlayCallback callback) {
        // The previous playback's callback gets onPlayStopped.
        stopPlay();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "playVoice failed, path: " + path, e);
            mp.release();
            callback.onPlayFailed();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                // Clears the fields only if no newer playback has replaced this player.
                if (player == done) {
                    player = null;
                    playCallback = null;
                }
                done.release();
                callback.onPlayCompleted();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                Logger.error(TAG, "play error, what: " + what + ", extra: " + extra);
                if (player == failed) {
                    player = null;
                    playCallback = null;
                }
                failed.release();
                callback.onPlayFailed();
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener.
                return true;
            }
        });
        player = mp;
        playCallback = callback;
        mp.start();
        callback.onPlayStarted();
    }

    public void stopPlay() {
        MediaPlayer mp = player;
        PlayCallback callback = playCallback;
        if (mp == null) {
            return;
        }
        // Cleared before stop, so a second stopPlay from the callback finds nothing to stop.
        player = null;
        playCallback = null;
        try {
            mp.stop();
        } catch (IllegalStateException e) {
            Logger.warn(TAG, "stopPlay", e);
        }
        mp.release();
        if (callback != null) {
            callback.onPlayStopped();
        }
    }
}
