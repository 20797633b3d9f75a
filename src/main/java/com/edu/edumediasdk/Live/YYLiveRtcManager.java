/*
 * Wraps one real-time audio/video engine in a process-wide singleton that joins and leaves a room,
 * shows local and remote video, mutes streams, and drives a background-music player and a set of
 * sound-effect players keyed by id. init must run before anything else. It stores the context,
 * local uid, handler and render mode, signs up for token updates, creates and configures the
 * engine with mRtcEventHandler, and builds the music player. The render mode chosen at init
 * decides the video path: updateView binds engine-drawn views, while registerBufferUid and
 * resignBufferUid route raw frames to the handler. Engine events come back through
 * mRtcEventHandler, which finishes setup after a join, keeps the join flag in step, and forwards
 * volume, quality, first-frame, PCM and auth results. deInit destroys the engine and drops the
 * handler, so init must run again before further use.
 */
package com.edu.edumediasdk.Live;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.edu.edumediasdk.CallBack.LiveToStreamCallback;
import com.edu.edumediasdk.CallBack.NotificationCenter;
import com.edu.edumediasdk.CallBack.UpdateTokenCallback;
import com.edu.edumediasdk.Enum.MediaTypeEnum;
import com.edu.edumediasdk.Enum.RenderType;
import com.edu.edumediasdk.Enum.StreamTypeEnum;
import com.edu.edumediasdk.ILiveHandler;
import com.edu.edumediasdk.OSLog.OSLogManager;
import com.edu.edumediasdk.Utils.LogManager;
import com.thunder.livesdk.ThunderAudioFilePlayer;
import com.thunder.livesdk.ThunderEngine;
import com.thunder.livesdk.ThunderEventHandler;
import com.thunder.livesdk.ThunderNotification;
import com.thunder.livesdk.ThunderVideoCanvas;
import com.thunder.livesdk.ThunderVideoEncoderConfiguration;
import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.thunder.livesdk.video.IVideoDecodeObserver;
import com.thunder.livesdk.video.ThunderPlayerView;
import com.thunder.livesdk.video.ThunderPreviewView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements UpdateTokenCallback so NotificationCenter can push refreshed tokens, which
 * onUpdateToken passes on to the engine.
 */
public class YYLiveRtcManager implements UpdateTokenCallback {
    /**
     * Created lazily by getInstance and never reset here, so the same object is reused across
     * deInit and a later init.
     */
    private static YYLiveRtcManager sInstance = null;

    private ThunderEngine yyLiveRtcEngine;
    /**
     * Set to true by joinChannel before the engine answers and again in onJoinRoomSuccess. It is
     * cleared by leaveChannel, onLeaveRoom, deInit and init, and guards joinChannel and
     * leaveChannel against duplicate calls, which return 2.
     */
    private boolean join = false;
    private Context app;
    /**
     * Local user id. Every uid argument is compared with it to choose the local or the remote
     * path, and it is sent to the engine as a decimal string.
     */
    private long uid;
    /**
     * Wall-clock millis of the last auth-failure notice, used by onSdkAuthResult to throttle
     * notices; it starts at 0.
     */
    private long lastGetAuthTime = 0;

    /**
     * One music player per init, created from the engine in initBKPlayer and reused for every
     * track.
     */
    private ThunderAudioFilePlayer bkPlayer;
    /**
     * Effect players keyed by the caller's soundId. An entry lives from playEffect until that
     * effect ends or stopEffect or stopAllEffects runs. deInit sets it to null; only playEffect
     * rebuilds it, and stopEffect, pauseEffect and resumeEffect return -1 while it is null.
     */
    private Map<Integer, ThunderAudioFilePlayer> effectPlayers = new HashMap<Integer, ThunderAudioFilePlayer>();

    private ILiveHandler liveHandler;
    private static final String TAG = "YYLiveRtcManager";

    /**
     * Render_SDK makes updateView work and registerBufferUid return -2; Render_Self does the
     * reverse. It also picks the mirror mode after a join or an unmute.
     */
    private RenderType renderType = RenderType.Render_SDK;
    /**
     * -1 means no effect volume has been set, so new effect players keep their own default until
     * setEffectsVolume stores a value.
     */
    private int effectVolume = -1;
    /**
     * Read only in onJoinRoomSuccess to decide whether local video capture is switched on after a
     * join.
     */
    private boolean capture = true;


    /**
     * synchronized so that two threads calling this for the first time cannot create two
     * instances.
     */
    public static synchronized YYLiveRtcManager getInstance() {
        if (sInstance == null) {
            sInstance = new YYLiveRtcManager();
        }
        return sInstance;
    }

    /**
     * Any exception during setup is logged and rethrown as a RuntimeException, so a failed engine
     * start stops the caller instead of leaving a half-set-up manager. Calling it again creates a
     * new engine and music player and resets the join flag, effect map and effect volume.
     */
    public void init(Context app, String appId, RenderType renderType, long uid, ILiveHandler handler, String logPath) {
        try {
            this.app = app;
            this.uid = uid;
            this.join = false;
            this.liveHandler = handler;
            this.renderType = renderType;

            // Paired with removeObserver in deInit; without it onUpdateToken is never called.
            NotificationCenter.INSTANCE.addObserver(this);

            LogManager.getInstance().i(TAG, "YYLiveRtc initing ");
            // All engine events from here on go to mRtcEventHandler, which is built as a field
            // initializer and so already exists.
            yyLiveRtcEngine = ThunderEngine.createEngine(app, appId, 12, mRtcEventHandler);
            ThunderEngine.setLogLevel(0);
            // Must come after createEngine, because the music player is obtained from
            // yyLiveRtcEngine.
            initBKPlayer();

            // Logs go to a subfolder of the given path; for example "/sdcard/logs" becomes
            // "/sdcard/logs/yyliveLog".
            ThunderEngine.setLogFilePath(logPath + File.separator + "yyliveLog");

            // Starts each session with an empty effect map and no stored effect volume, so effect
            // state from an earlier init does not carry over.
            effectPlayers = new HashMap<Integer, ThunderAudioFilePlayer>();
            effectPlayers.clear();
            effectVolume = -1;

            // Fixed media, room, audio and encoder settings, applied once before any join.
            yyLiveRtcEngine.setMediaMode(0);
            yyLiveRtcEngine.setRoomMode(1);
            yyLiveRtcEngine.setAudioConfig(0,0,0);
            yyLiveRtcEngine.setVideoEncoderConfig(new ThunderVideoEncoderConfiguration(1, 1));

            yyLiveRtcEngine.setArea(0);
            yyLiveRtcEngine.enableLoudspeaker(true);
            // These two calls turn on the reports that arrive in onPlayVolumeIndication and
            // onCaptureVolumeIndication below.
            yyLiveRtcEngine.setAudioVolumeIndication(100, 0, 0, 3);
            yyLiveRtcEngine.enableCaptureVolumeIndication(100, 0, 0, 3);

            yyLiveRtcEngine.setUse64bitUid(false);

            LogManager.getInstance().i(TAG, "YYLiveRtc init success   222");
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, "YYLiveRtc init fail");
            LogManager.getInstance().e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        // Reached only when the try block completes, because the catch always rethrows.
        LogManager.getInstance().i(TAG, "YYLiveRtc init success");
    }

    /**
     * Destroys the engine but keeps the yyLiveRtcEngine reference and does not reset renderType or
     * uid. After this, effectPlayers is null and liveHandler is null, so the handler null checks
     * in mRtcEventHandler skip forwarding.
     */
    public void deInit() {
        LogManager.getInstance().i(TAG, "YYLiveRtc deiniting");
        effectPlayers.clear();
        effectPlayers = null;
        ThunderEngine.destroyEngine();
        join = false;

        NotificationCenter.INSTANCE.removeObserver(this);
        liveHandler = null;
        LogManager.getInstance().i(TAG, "YYLiveRtc deinit success");
    }

    /**
     * Returns 2 without calling the engine if a join was already requested; otherwise it returns
     * the engine's joinRoom result. The flag is set before the call so a second call while the
     * join is pending is rejected; success is confirmed in onJoinRoomSuccess.
     */
    public int joinChannel(String channelName) {
        int result = 0;

        if (join) {
            LogManager.getInstance().i(TAG, "Already on the channel");
            return 2;
        }
        join = true;

        // The local uid goes out as its decimal string, for example 1234 becomes "1234". Remote
        // uids in events come back as strings and are turned into longs with Long.parseLong.
        result = yyLiveRtcEngine.joinRoom(null, channelName, String.valueOf(uid));
        if (result != 0) {
            join = false;
        }
        LogManager.getInstance().i(TAG, String.format("joinChannel channelId:%s, result:%d", channelName, result));
        return result;
    }

    /**
     * Returns 2 when not joined. Otherwise it clears the flag before asking the engine to leave,
     * so a repeat call returns 2 even if the leave failed.
     */
    public int leaveChannel() {
        int result = 0;
        if (!join) {
            LogManager.getInstance().i(TAG, "not on the channel");
            return 2;
        }

        join = false;
        try {
            result = yyLiveRtcEngine.leaveRoom();
            LogManager.getInstance().i(TAG, String.format("leaveChannel result:%d", result));
            // On a non-zero result the handler gets onLeaveChannel right away; on success that
            // notice comes from onLeaveRoom instead.
            if (result != 0) {
                join = false;
                if (liveHandler != null) {
                    liveHandler.onLeaveChannel();
                }
                LogManager.getInstance().i(TAG, String.format("leaveChannel Failed"));
            }
        } catch (NumberFormatException e) {
            LogManager.getInstance().i(TAG, e.toString());
            result = 1;
        }

        return result;
    }

    /**
     * Render_Self only, else -2. For the local uid it starts sending local video and installs a
     * capture observer that forwards camera frames. For a remote uid it gives that uid a canvas on
     * a player view that is not added to any layout here, then installs a decode observer that
     * forwards decoded frames with their timestamp. Returns the engine's registration result.
     */
    public int registerBufferUid(long uid) {
        LogManager.getInstance().i(TAG, String.format("registerBufferUid uid:%d, renderType:%s", uid, renderType.toString()));
        if (renderType != RenderType.Render_Self) {
            return -2;
        }
        if (this.uid == uid) {
            yyLiveRtcEngine.stopLocalVideoStream(false);
            Log.i(TAG, "registerVideoCaptureFrameObserver");
            // The frameType from the engine is never passed on; the handler always gets 1.
            int result= yyLiveRtcEngine.registerVideoCaptureFrameObserver(new IVideoCaptureObserver() {
                @Override
                public void onCaptureVideoFrame(int width, int height, byte[] data, int rotation, int frameType)
                {
                    // The larger side is always reported as width
                    if(width > height) {
                        liveHandler.onCaptureVideoFrame(width, height, data, rotation, 1);
                    } else {
                        // A portrait frame of 720x1280 is forwarded as width 1280 and height 720,
                        // with rotation unchanged.
                        liveHandler.onCaptureVideoFrame(height, width, data, rotation, 1);
                    }
                }
            });
            Log.i(TAG, "registerVideoCaptureFrameObserver" + result);
            return result;
        } else {
            ThunderPlayerView playerView = new ThunderPlayerView(app);
            ThunderVideoCanvas canvas = new ThunderVideoCanvas(playerView, 1, String.valueOf(uid));
            // Uses the same canvas setup and scale mode 2 as the remote branch of updateView.
            yyLiveRtcEngine.setRemoteVideoCanvas(canvas);
            yyLiveRtcEngine.setRemoteCanvasScaleMode(String.valueOf(uid), 2);

            return yyLiveRtcEngine.registerVideoDecodeFrameObserver(String.valueOf(uid), new IVideoDecodeObserver() {
                @Override
                public void onVideoDecodeFrame(String uid, int width, int height, byte[] data, int frameType, long timestamp) {
                    liveHandler.onVideoDecodeFrame(uid, width, height, data, timestamp);
                }
            });
        }
    }

    /**
     * Reverses registerBufferUid by passing a null observer for the local capture or the remote
     * decode, and returns the engine's result; -2 outside Render_Self. It does not stop the local
     * stream or remove the remote canvas.
     */
    public int resignBufferUid(long uid) {
        LogManager.getInstance().i(TAG, String.format("resignBufferUid uid:%d, renderType:%s", uid, renderType.toString()));

        if (renderType != RenderType.Render_Self) {
            return -2;
        }

        int result= 0;
        if (this.uid == uid) {
            result = yyLiveRtcEngine.registerVideoCaptureFrameObserver(null);
        } else {
            result = yyLiveRtcEngine.registerVideoDecodeFrameObserver(String.valueOf(uid), null);
        }
        return result;
    }

    /**
     * Render_SDK only, else -2. The container is emptied and gets a fresh engine view each time,
     * so repeat calls for the same or another uid replace what was shown before. Returns the
     * canvas-binding result; later engine calls are not checked.
     */
    public int updateView(FrameLayout view, long uid) {
        int result = 0;
        if (renderType != RenderType.Render_SDK) {
            LogManager.getInstance().i(TAG, String.format("updateView fail uid:%d, renderType:%s", uid, renderType.toString()));
            return -2;
        }

        if (uid == this.uid) {
            view.removeAllViews();
            ThunderPreviewView previewView = new ThunderPreviewView(app);
            view.addView(previewView);
            ThunderVideoCanvas canvas = new ThunderVideoCanvas(previewView, 1, String.valueOf(uid));
            result = yyLiveRtcEngine.setLocalVideoCanvas(canvas);

            // For the local uid, the canvas is bound first, then the scale mode is set, preview
            // starts, mirror mode and orientation are set, and local video sending is enabled.
            yyLiveRtcEngine.setLocalCanvasScaleMode(2);

            yyLiveRtcEngine.startVideoPreview();
            yyLiveRtcEngine.setLocalVideoMirrorMode(1);
            yyLiveRtcEngine.setVideoCaptureOrientation(1);
            yyLiveRtcEngine.stopLocalVideoStream(false);
            LogManager.getInstance().i(TAG, String.format("updateLocalView uid:%d, renderType:%s, result:%d", uid, renderType.toString(), result));
        } else {
            view.removeAllViews();
            ThunderPlayerView playerView = new ThunderPlayerView(app);
            view.addView(playerView);
            ThunderVideoCanvas canvas = new ThunderVideoCanvas(playerView, 1, String.valueOf(uid));
            result = yyLiveRtcEngine.setRemoteVideoCanvas(canvas);
            yyLiveRtcEngine.setRemoteCanvasScaleMode(String.valueOf(uid), 2);
            LogManager.getInstance().i(TAG, String.format("updateRemoteView uid:%d, renderType:%s, result:%d", uid, renderType.toString(), result));
        }

        return result;
    }

    /**
     * Picks the local or remote path by uid and the stream by streamType; mute true stops the
     * stream and false resumes it. Returns the engine's result; any streamType other than AUDIO or
     * VIDEO returns 1 and changes nothing.
     */
    public int mute(boolean mute, long uid, StreamTypeEnum streamType) {
        if (uid == this.uid) {
            if (streamType == StreamTypeEnum.AUDIO) {
                int result = yyLiveRtcEngine.stopLocalAudioStream(mute);
                LogManager.getInstance().i(TAG, String.format("muteLocalAudioStream result:%d, mute:%b", result, mute));
                return result;
            } else if(streamType == StreamTypeEnum.VIDEO) {
                // Local preview is stopped or restarted along with the sent video stream.
                if(mute) {
                    yyLiveRtcEngine.stopVideoPreview();
                } else {
                    yyLiveRtcEngine.startVideoPreview();
                }
                int result = yyLiveRtcEngine.stopLocalVideoStream(mute);
                // In Render_Self the capture observer is dropped on mute and rebuilt on unmute,
                // with the same frame forwarding as registerBufferUid.
                if(renderType == RenderType.Render_Self) {
                    if(mute) {
                        yyLiveRtcEngine.registerVideoCaptureFrameObserver(null);
                    } else {
                        yyLiveRtcEngine.registerVideoCaptureFrameObserver(new IVideoCaptureObserver() {
                            @Override
                            public void onCaptureVideoFrame(int width, int height, byte[] data, int rotation, int frameType)
                            {
                                if(width > height) {
                                    liveHandler.onCaptureVideoFrame(width, height, data, rotation, 1);
                                } else {
                                    liveHandler.onCaptureVideoFrame(height, width, data, rotation, 1);
                                }
                            }
                        });
                    }
                }

                // On unmute the mirror mode and orientation are set again, with mode 1 for
                // Render_SDK and 2 otherwise, as in onJoinRoomSuccess.
                if(!mute) {
                    if (renderType == RenderType.Render_SDK) {
                        yyLiveRtcEngine.setLocalVideoMirrorMode(1);
                    } else {
                        yyLiveRtcEngine.setLocalVideoMirrorMode(2);
                    }
                    yyLiveRtcEngine.setVideoCaptureOrientation(1);
                }
                LogManager.getInstance().i(TAG, String.format("muteLocalVideoStream result:%d, mute:%b", result, mute));
                return result;
            }
        } else {
            if (streamType == StreamTypeEnum.AUDIO) {
                int result = yyLiveRtcEngine.stopRemoteAudioStream(String.valueOf(uid), mute);
                LogManager.getInstance().i(TAG, String.format("muteRemoteAudioStream result:%d, mute:%b, uid:%d", result, mute, uid));

                return result;
            } else if(streamType == StreamTypeEnum.VIDEO) {
                int result = yyLiveRtcEngine.stopRemoteVideoStream(String.valueOf(uid), mute);
                LogManager.getInstance().i(TAG, String.format("muteRemoteVideoStream result:%d, mute:%b, uid:%d", result, mute, uid));
                return result;
            }
        }

        return 1;
    }

    /**
     * Turns on the video engine and local capture, then tells the handler true. Engine results are
     * only logged, so the notice is sent even if a call fails.
     */
    public void enableVideo() {
        int result = yyLiveRtcEngine.enableVideoEngine();
        LogManager.getInstance().i(TAG, String.format("enableVideo result:%d", result));
        result = yyLiveRtcEngine.enableLocalVideoCapture(true);
        LogManager.getInstance().i(TAG, String.format("enableLocalVideo result:%d", result));
        if(liveHandler != null) {
            liveHandler.onEnableVideo(true);
        }
    }

    /**
     * Mirror of enableVideo: turns off the video engine and capture, then tells the handler false.
     */
    public void disableVideo() {
        int result = yyLiveRtcEngine.disableVideoEngine();
        LogManager.getInstance().i(TAG, String.format("disableVideo result:%d", result));
        result =  yyLiveRtcEngine.enableLocalVideoCapture(false);
        LogManager.getInstance().i(TAG, String.format("disableLocalVideo result:%d", result));
        if(liveHandler != null) {
            liveHandler.onEnableVideo(false);
        }
    }

    /**
     * Changes capture only; it does not touch the video engine and does not notify the handler.
     */
    public void enableLocalVideo(boolean enable) {
        int result =  yyLiveRtcEngine.enableLocalVideoCapture(enable);
        LogManager.getInstance().i(TAG, String.format("enableLocalVideo, enable:%b, result:%d", enable, result));
    }

    /**
     * Sets up the single music player. Only the play-end callback acts; the other callbacks do
     * nothing.
     */
    private void initBKPlayer()
    {
        bkPlayer = yyLiveRtcEngine.createAudioFilePlayer();
        bkPlayer.setMixStandard(true);   // 和麦克风采集的音频混音传输
        bkPlayer.setPlayerNotify(new ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback(){

            /**
             * 音频文件播放结束回调
             */
            @Override
            public void onAudioFilePlayEnd() {
                // Closes the player when a track ends, but does not destroy it.
                // startPlayBackgroundMusic opens the file again each time, so the same player
                // serves every track.
                bkPlayer.close();
                liveHandler.onDidPlayBackgroundMusic();
            }

            @Override
            public void onAudioFileSeekComplete(int result) {

            }

            @Override
            public void onAudioFileStop() {

            }

            @Override
            public void onAudioFilePlaying() {

            }
            /**
             * 播放时音量回调
             */
            @Override
            public void onAudioFileVolume(long localVolume, long streamRemoteVolume, long streamLocalVolume) {

            }
            /**
             * 播放器恢复播放状态回调
             */
            @Override
            public void onAudioFileResume() {

            }
            /**
             * 播放器暂停状态回调
             */
            @Override
            public void onAudioFilePause() {

            }
            /**
             * 播放器出错回调
             */
            @Override
            public void onAudioFilePlayError(int err) {

            }
        });
    }

    /**
     * Sets looping, then opens and plays the file. It always returns 0; the setLooping result is
     * only logged, and open and play results are not read.
     */
    public int startPlayBackgroundMusic(String filePath, int loopCount) {
        int result = bkPlayer.setLooping(loopCount);
        bkPlayer.open(filePath);
        bkPlayer.play();

        LogManager.getInstance().i(TAG, String.format("startPlayBackgroundMusic, filePath: %s, cycle: %d, result:%d", filePath, loopCount, result));
        return 0;
    }

    /**
     * Stop, pause and resume all return 0 without reading a result from the player.
     */
    public int stopPlayBackgroundMusic() {
        bkPlayer.stop();

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("stopPlayBackgroundMusic, result:%d", result));
        return result;
    }

    public int pausePlayBackgroundMusic() {
        bkPlayer.pause();

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("pausePlayBackgroundMusic, result:%d", result));
        return result;
    }

    public int resumePlayBackgroundMusic() {
        bkPlayer.resume();

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("resumePlayBackgroundMusic, result:%d", result));
        return result;
    }

    /**
     * Returns 0 whatever setPlayerLocalVolume returned; the real result is only logged.
     */
    public int setBackgroundMusicVolume(int volume) {
        int result = bkPlayer.setPlayerLocalVolume(volume);
        LogManager.getInstance().i(TAG, String.format("setBackgroundMusicVolume, volume: %d, result:%d", volume, result));
        return 0;
    }

    public int getBackgroundMusicVolume() {
        int result = bkPlayer.getPlayerLocalVolume();
        LogManager.getInstance().i(TAG, String.format("getBackgroundMusicVolume, volume:%d", result));
        return result;
    }

    /**
     * Makes a player the first time a soundId is used, applying the stored effect volume and a
     * play-end callback. A soundId that is still playing reuses its player and switches it to the
     * new file. Always returns 0.
     */
    public int playEffect(int soundId, String filePath, int loopCount) {
        if (effectPlayers == null) {
            effectPlayers = new HashMap<Integer, ThunderAudioFilePlayer>();
        }
        if (effectPlayers.get(soundId) == null) {
            ThunderAudioFilePlayer player = yyLiveRtcEngine.createAudioFilePlayer();

            // After setEffectsVolume(50), a new soundId's player starts at 50; while the value is
            // -1 the player keeps its default.
            if (effectVolume != -1) {
                player.setPlayerLocalVolume(effectVolume);
            }

            player.setPlayerNotify(new ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback(){
                @Override
                public void onAudioFilePlaying() {

                }

                @Override
                public void onAudioFileVolume(long localVolume, long streamRemoteVolume, long streamLocalVolume) {

                }

                @Override
                public void onAudioFileSeekComplete(int ms) {

                }

                @Override
                public void onAudioFilePlayEnd() {
                    // When an effect ends on its own, the handler is told, the player is destroyed
                    // and the entry is removed, so the next playEffect with that id builds a fresh
                    // player.
                    liveHandler.onDidPlayEffect(soundId);

                    yyLiveRtcEngine.destroyAudioFilePlayer(player);
                    effectPlayers.remove(soundId);
                }

                @Override
                public void onAudioFileStop() {

                }

                @Override
                public void onAudioFileResume() {

                }

                @Override
                public void onAudioFilePlayError(int err) {

                }

                @Override
                public void onAudioFilePause() {

                }
            });

            effectPlayers.put(Integer.valueOf(soundId), player);
        }

        // Opens the file before setting looping and playing, for both new and reused players.
        effectPlayers.get(soundId).open(filePath);
        effectPlayers.get(soundId).setLooping(loopCount);
        effectPlayers.get(soundId).play();

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("playEffect, soundId: %d, filePath: %s, loopCount: %d, result:%d", soundId, filePath, loopCount, result));
        return result;
    }

    /**
     * Returns -1 while the map is null after deInit and -2 for an unknown id. Otherwise it stops,
     * destroys and removes the player, so the id can be used again.
     */
    public int stopEffect(int soundId) {
        if (effectPlayers == null)  {
            return -1;
        }

        if (effectPlayers.get(soundId) == null) {
            return -2;
        }

        effectPlayers.get(soundId).stop();
        yyLiveRtcEngine.destroyAudioFilePlayer(effectPlayers.get(soundId));
        effectPlayers.remove(soundId);

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("stopEffect, soundId: %d, result:%d", soundId, result));
        return result;
    }

    /**
     * Stops and destroys every player, then empties the map in one step after the loop rather than
     * removing entries while iterating.
     */
    public int stopAllEffects() {
        if (effectPlayers == null)  {
            return -1;
        }
        Iterator<Map.Entry<Integer, ThunderAudioFilePlayer>> iter = effectPlayers.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, ThunderAudioFilePlayer> entry = iter.next();
            if (entry.getValue() != null) {
                entry.getValue().stop();
                yyLiveRtcEngine.destroyAudioFilePlayer(entry.getValue());
            }
        }

        effectPlayers.clear();
        int result = 0;
        LogManager.getInstance().i(TAG, String.format("stopAllEffects, result:%d", result));
        return result;
    }

    public int pauseEffect(int soundId) {
        if (effectPlayers == null)  {
            return -1;
        }

        if (effectPlayers.get(soundId) == null) {
            return -2;
        }
        effectPlayers.get(soundId).pause();

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("pauseEffect, soundId: %d, result:%d", soundId, result));
        return result;
    }

    /**
     * Pauses every player but keeps all entries, so resumeAllEffects or resumeEffect can continue
     * them.
     */
    public int pauseAllEffects() {
        if (effectPlayers == null)  {
            return -1;
        }
        Iterator<Map.Entry<Integer, ThunderAudioFilePlayer>> iter = effectPlayers.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, ThunderAudioFilePlayer> entry = iter.next();
            if (entry.getValue() != null) {
                entry.getValue().pause();
            }
        }

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("pauseAllEffects, result:%d", result));
        return result;
    }

    public int resumeEffect(int soundId) {
        if (effectPlayers == null)  {
            return -1;
        }

        if (effectPlayers.get(soundId) == null) {
            return -2;
        }
        effectPlayers.get(soundId).resume();

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("resumeEffect, soundId: %d, result:%d", soundId, result));
        return result;
    }

    public int resumeAllEffects() {
        if (effectPlayers == null)  {
            return -1;
        }
        Iterator<Map.Entry<Integer, ThunderAudioFilePlayer>> iter = effectPlayers.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, ThunderAudioFilePlayer> entry = iter.next();
            if (entry.getValue() != null) {
                entry.getValue().resume();
            }
        }

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("resumeAllEffects, result:%d", result));
        return result;
    }

    /**
     * Stores the volume for players created later and applies it to every current player. Always
     * returns 0.
     */
    public int setEffectsVolume(int volume) {
        effectVolume = volume;
        if (effectPlayers == null)  {
            return 0;
        }

        Iterator<Map.Entry<Integer, ThunderAudioFilePlayer>> iter = effectPlayers.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, ThunderAudioFilePlayer> entry = iter.next();
            if (entry.getValue() != null) {
                entry.getValue().setPlayerLocalVolume(volume);
            }
        }

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("setEffectsVolume, volume: %d, result:%d", volume, result));
        return result;
    }

    /**
     * Returns the volume of the first player in HashMap iteration order, or 0 if there is none; it
     * never reads effectVolume. For example, after setEffectsVolume(60) with no effect playing, it
     * returns 0.
     */
    public int getEffectsVolume() {
        if (effectPlayers == null)  {
            return 0;
        }
        Iterator<Map.Entry<Integer, ThunderAudioFilePlayer>> iter = effectPlayers.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, ThunderAudioFilePlayer> entry = iter.next();
            if (entry.getValue() != null) {
                int volume = entry.getValue().getPlayerLocalVolume();

                LogManager.getInstance().i(TAG, String.format("getEffectsVolume, result: %d", volume));
                return volume;
            }
        }

        int result = 0;
        LogManager.getInstance().i(TAG, String.format("getEffectsVolume, result: %d", result));
        return result;
    }

    /**
     * String.getBytes() uses the platform default charset to turn the token into bytes.
     */
    @Override
    public void onUpdateToken(String token) {
        updateToken(token.getBytes());
    }

    /**
     * Affects only the next onJoinRoomSuccess; an existing capture state is not changed.
     */
    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public void updateToken(byte[] token) {
        yyLiveRtcEngine.updateToken(token);
    }

    /**
     * Turns engine events into handler calls and finishes setup after a join. Callbacks with empty
     * bodies ignore their events.
     */
    private final ThunderEventHandler mRtcEventHandler = new ThunderEventHandler() {
        @Override
        public void onJoinRoomSuccess(String channel, String info, int type) {
            // Mirror mode 1 for SDK rendering and 2 otherwise, matching the unmute path in mute.
            if(renderType == RenderType.Render_SDK) {
                yyLiveRtcEngine.setLocalVideoMirrorMode(1);
            } else {
                yyLiveRtcEngine.setLocalVideoMirrorMode(2);
            }
            yyLiveRtcEngine.setVideoCaptureOrientation(1);
            // After a join the audio and video engines are enabled, capture is turned on only if
            // capture is true, and preview always starts.
            yyLiveRtcEngine.enableAudioEngine();
            yyLiveRtcEngine.enableVideoEngine();
            if(capture) {
                yyLiveRtcEngine.enableLocalVideoCapture(true);
            }

            yyLiveRtcEngine.startVideoPreview();

            if (renderType == RenderType.Render_Self) {
                // In Render_Self, captured PCM is requested with the arguments 32000 and 1, and
                // arrives in onAudioCapturePcmData.
                yyLiveRtcEngine.enableCapturePcmDataCallBack(true, 32000, 1);
            }

            // Sets the flag again so it is true even if it was cleared between joinChannel and
            // this callback.
            join = true;
            LogManager.getInstance().i(TAG, String.format("onJoinChannelSuccess channel:%s, elapsed:%d", channel, type));
            if (liveHandler != null) {
                liveHandler.onJoinChannelSuccess();
            }
        }

        @Override
        public void onLeaveRoom(RoomStats status) {
            // Clears the flag so a later joinChannel is allowed, then tells the handler.
            join = false;
            if (liveHandler != null) {
                liveHandler.onLeaveChannel();
            }
            LogManager.getInstance().i(TAG, String.format("onLeaveChannel duration:%d", status.temp));
        }

        @Override
        public void onError(int err) {
        }

        @Override
        public void onAudioQuality(String userId, int quality, short delay, short lost) {
        }

        @Override
        public void onPlayVolumeIndication(AudioVolumeInfo[] volumeInfos, int count) {
            // A null array is ignored and an empty array is not forwarded. The size comes from the
            // array length, not from count.
            if (volumeInfos == null) return;
            ILiveHandler.AudioVolumeInfo[] handlerVolumeInfos = new ILiveHandler.AudioVolumeInfo[volumeInfos.length];
            for(int i = 0; i < volumeInfos.length; ++ i) {
                handlerVolumeInfos[i] = new ILiveHandler.AudioVolumeInfo();
                handlerVolumeInfos[i].uid = volumeInfos[i].uid;
                handlerVolumeInfos[i].volume = volumeInfos[i].volume;
            }
            if (handlerVolumeInfos.length > 0 && liveHandler != null) {
                liveHandler.onAudioVolumeIndication(handlerVolumeInfos);
            }
        }

        @Override
        public void onCaptureVolumeIndication(int peak, int avg, int loudness) {
            if(liveHandler != null) {
                liveHandler.onCaptureVolumeIndication(loudness);
            }
        }

        @Override
        public void onFirstLocalAudioFrameSent(int i) {

        }

        @Override
        public void onFirstLocalVideoFrameSent(int i) {

        }

        @Override
        public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {
            if (liveHandler != null) {
                // The remote uid string is parsed to a long, so "5678" becomes 5678L; a
                // non-numeric uid would throw NumberFormatException.
                liveHandler.onFirstRemoteVideoFrame(Long.parseLong(uid), width, height, elapsed);
            }
        }

        @Override
        public void onRemoteAudioStopped(String s, boolean b) {

        }

        @Override
        public void onRemoteVideoStopped(String s, boolean b) {

        }

        @Override
        public void onRoomStats(ThunderNotification.RoomStats stats) {

        }

        @Override
        public void onAudioPlaySpectrumData(byte[] bytes) {

        }

        @Override
        public void onAudioPlayData(byte[] bytes, long l, long l1, String s, long l2) {

        }

        @Override
        public void onAudioCapturePcmData(byte[] bytes, int length, int bit, int ch) {
            // Forwards the whole buffer with bit and ch; length is not passed on, and the handler
            // is not null-checked here.
            liveHandler.onAudioCapturePcmData(bytes, bit, ch);
        }

        @Override
        public void onAudioRenderPcmData(byte[] bytes, int i, long l, int i1, int i2) {

        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            // "0" is the local user
            if (uid.equals("0")){
                // Only the local user's send and receive quality is recorded for the lesson.
                OSLogManager.addLessonQuality(MediaTypeEnum.MEDIA_TYPE_YY, txQuality, rxQuality);
            }
            if (liveHandler != null) {
                // Every uid, including the local "0", is parsed and forwarded, so the local user
                // arrives as 0L.
                liveHandler.onNetworkQuality(Long.parseLong(uid), txQuality, rxQuality);
            }
        }

        @Override
        public void onVideoSizeChanged(String s, int i, int i1, int i2) {

        }

        @Override
        public void onConnectionStatus(int i) {

        }

        @Override
        public void onUserJoined(String s, int i) {

        }

        @Override
        public void onUserOffline(String s, int i) {

        }

        @Override
        public void onRecvUserAppMsgData(byte[] bytes, String s) {

        }

        @Override
        public void onSendAppMsgDataFailedStatus(int i) {

        }

        @Override
        public void onTokenRequested() {

        }

        @Override
        public void onTokenWillExpire(byte[] bytes) {

        }

        @Override
        public void onAudioRouteChanged(int i) {

        }

        @Override
        public void onBizAuthResult(boolean success, int error) {

        }

        @Override
        public void onSdkAuthResult(int error) {
            // A zero error is treated as success and ignored.
            if(error != 0) {
                long currentTimeMillis = System.currentTimeMillis();
                // Report auth failures at most once every 2 seconds
                if(currentTimeMillis - lastGetAuthTime > 2000) {
                    NotificationCenter.INSTANCE.getObserver(LiveToStreamCallback.class)
                            .onAuthFailed();
                    lastGetAuthTime = currentTimeMillis;
                }
            }
        }

        @Override
        public void onConnectionInterrupted() {

        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onUserBanned(boolean b) {

        }

        @Override
        public void onPublishStreamToCDNStatus(String s, int i) {

        }

        @Override
        public void onNetworkTypeChanged(int i) {

        }
    };
}
