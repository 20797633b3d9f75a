package com.yy.android.tutor.biz.views.whiteboard;

/**
 * Kinds of partner change carried by a StatePair. Partner posts them under the names of its
 * setters; the participant views read the same values under the names of what changed, so each
 * pair of names below shares one value.
 */
final class PeerEventType {
    /** A general change of a partner; the participant row ignores it. */
    public static final int PEER_UPDATED = 0;

    /** The partner's user (name, avatar) was loaded. */
    public static final int USER = 1;
    public static final int PROFILE_CHANGED = USER;

    /** The partner's sequence (the volume level) changed. */
    public static final int SEQUENCE = 2;
    public static final int VOLUME_CHANGED = SEQUENCE;

    public static final int VIEW_ONLY = 3;

    /** The partner started or stopped taking a photo. */
    public static final int TAKING_PHOTO = 4;
    public static final int VIDEO_CHANGED = TAKING_PHOTO;

    public static final int MIC_ON = 5;
    public static final int MIC_CHANGED = MIC_ON;

    public static final int AUDIO_BUSY = 6;
    public static final int AUDIO_BUSY_CHANGED = AUDIO_BUSY;

    public static final int MEDIA_CONNECTED = 7;

    /** The partner came online or left. */
    public static final int PRESENCE = 8;
    public static final int ONLINE_CHANGED = PRESENCE;

    public static final int AUDIO_PERMISSION = 9;
    public static final int MIC_PERMISSION_CHANGED = AUDIO_PERMISSION;

    private PeerEventType() {
    }
}
