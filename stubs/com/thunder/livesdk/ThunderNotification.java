// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk;

/** The engine's notification types. */
public class ThunderNotification {
    /** A room's running stats. */
    public static class RoomStats {
        public int txBitrate;
        public int rxBitrate;
    }
}
