// Stand-in for the Agora RTC SDK 2.x (its real build needs native libraries, which can't run
// here). Written from its user, edumediasdk.Live.AgoraRtcManager. Called members only.
package io.agora.rtc.internal;

/** What a last-mile probe tests. */
public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
