/*
 * Dispatches each media engine message by its what code. Link and mic state go straight to the
 * registered IAudioStatusCallback. Link quality samples are buffered and emitted in batches.
 * Volume levels are kept per uid in a five-level window and emitted after each change. The buffers
 * are changed only inside handleMessage.
 */
package com.yy.android.tutor.common.rpc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.ObserverRegistry;
import com.zalsaza.live.YCMedia;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The main-thread Handler MediaCloudSdkWrapper registers with YCMedia: it turns the media
 * engine's messages into IAudioStatusCallback calls, and collects link quality samples (sent in
 * batches) and the volume of each user for the class statistics.
 */
public final class MediaCloudHandler extends Handler {

    private static final String TAG = "TApp:TCN:TMedia:MediaCloudHandler";

    /** Link samples are sent once this many are collected, or when the link goes down. */
    private static final int LINK_BATCH_SIZE = 10;
    /** How many of a user's last volume levels a record holds. */
    private static final int VOLUME_LEVELS = 5;

    private final Subject<List<AudioLinkStaticsRecord>, List<AudioLinkStaticsRecord>> mLinkRecords =
            new SerializedSubject<>(PublishSubject.<List<AudioLinkStaticsRecord>>create());
    private final Subject<AudioVolumeRecord, AudioVolumeRecord> mVolumeRecords =
            new SerializedSubject<>(PublishSubject.<AudioVolumeRecord>create());

    private final List<AudioLinkStaticsRecord> mPendingLinkRecords = new ArrayList<AudioLinkStaticsRecord>();
    private final LongSparseArray<AudioVolumeRecord.Volume> mVolumes = new LongSparseArray<AudioVolumeRecord.Volume>();

    public MediaCloudHandler() {
        // Binding to the main looper puts every handleMessage call, and so every buffer change, on
        // one thread.
        super(Looper.getMainLooper());
    }

    /** Batches of link quality samples, as they fill up. */
    public Observable<List<AudioLinkStaticsRecord>> getAudioLinkStaticsRecords() {
        return mLinkRecords;
    }

    /** A user's last volume levels, each time a new level comes. */
    public Observable<AudioVolumeRecord> getVolumeStaticsRecords() {
        return mVolumeRecords;
    }

    @Override
    public void handleMessage(Message msg) {
        // The observer is looked up for each message, so a screen that registers later still gets
        // the next event.
        IAudioStatusCallback callback = ObserverRegistry.INSTANCE.getObserver(IAudioStatusCallback.class);
        switch (msg.what) {
            case YCMedia.MSG_AUDIO_LINK_STATE:
                Logger.info(TAG, "audio link state: " + msg.arg1);
                // Any state other than connected sends the samples gathered so far, so a dropped
                // link does not leave them waiting for a full batch.
                if (msg.arg1 != YCMedia.LINK_CONNECTED) {
                    flushLinkRecords();
                }
                callback.onAudioLinkStatusChanged(msg.arg1);
                break;
            case YCMedia.MSG_MIC_STATE:
                Logger.info(TAG, "mic open: " + (msg.arg1 != 0));
                callback.onMicStatusChanged(msg.arg1 == 0);
                break;
            case YCMedia.MSG_LINK_QUALITY: {
                // A missing or non-array payload counts as rates 0 and 0; a one-element array
                // gives up from it and down 0.
                float[] rates = msg.obj instanceof float[] ? (float[]) msg.obj : new float[2];
                float up = rates.length > 0 ? rates[0] : 0f;
                float down = rates.length > 1 ? rates[1] : 0f;
                mPendingLinkRecords.add(new AudioLinkStaticsRecord(System.currentTimeMillis(), msg.arg1, up, down));
                // With a batch size of 10, the tenth sample triggers the flush and the list starts
                // over empty.
                if (mPendingLinkRecords.size() >= LINK_BATCH_SIZE) {
                    flushLinkRecords();
                }
                callback.onAudioLinkStatics(msg.arg1, up, down);
                break;
            }
            case YCMedia.MSG_VOLUME: {
                // Messages whose payload is not a Long all share the window kept under uid 0.
                long uid = msg.obj instanceof Long ? (Long) msg.obj : 0L;
                AudioVolumeRecord.Volume volume = mVolumes.get(uid);
                if (volume == null) {
                    volume = new AudioVolumeRecord.Volume(VOLUME_LEVELS);
                    mVolumes.put(uid, volume);
                }
                volume.add(msg.arg1);
                // The record holds the live Volume object, so a subscriber that reads it later
                // sees levels added after it.
                mVolumeRecords.onNext(new AudioVolumeRecord(uid, volume));
                callback.onVolumeChanged(msg.arg1, uid);
                break;
            }
            default:
                Logger.info(TAG, "Not care message: " + msg.what);
                break;
        }
    }

    private void flushLinkRecords() {
        if (mPendingLinkRecords.isEmpty()) {
            return;
        }
        // Copying before clearing gives subscribers a list that later samples do not change.
        List<AudioLinkStaticsRecord> batch = new ArrayList<AudioLinkStaticsRecord>(mPendingLinkRecords);
        mPendingLinkRecords.clear();
        mLinkRecords.onNext(batch);
    }
}
