// Stand-in for the YY Thunder RTC SDK (com.thunder.livesdk), which no registry serves. RTC media
// is a plain stand-in: only the members the media SDK's YYLiveRtcManager and YYAudioPlayImpl call.
package com.thunder.livesdk;

/** What the engine encodes: a play type and a publish mode. */
public class ThunderVideoEncoderConfiguration {
    public int playType;
    public int publishMode;

    public ThunderVideoEncoderConfiguration(int playType, int publishMode) {
        this.playType = playType;
        this.publishMode = publishMode;
    }
}
