/*
 * Implements IMedia with no behaviour: every lifecycle, microphone and callback method is empty,
 * and both needStatics and needVolumeStatics return false. The local whiteboard can therefore be
 * given a media object that does nothing when started, stopped or asked to open the mic.
 */
package com.yy.android.tutor.biz.views.whiteboard.local;

import com.yy.android.tutor.common.rpc.wb.IMedia;

public final class NoOpMedia implements IMedia {
    @Override
    public final void init() {
    }

    @Override
    public final void unInit() {
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void openMic() {
    }

    @Override
    public final void closeMic() {
    }

    @Override
    public final boolean needStatics() {
        return false;
    }

    @Override
    public final boolean needVolumeStatics() {
        return false;
    }

    @Override
    public final void onJoined() {
    }

    @Override
    public final void onLeaved() {
    }

    @Override
    public final void onMicOpen(boolean opened) {
    }

    @Override
    public final void onAudioStatus(int audioStatus) {
    }
}
