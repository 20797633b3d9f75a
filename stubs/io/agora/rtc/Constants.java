// Stand-in for io.agora.rtc.Constants of the Agora RTC SDK 2.x (its real build needs native
// libraries, which can't run here). Written from its user, edumediasdk.Live.AgoraSDKManager.
// Called members only; values as the SDK documents them.
package io.agora.rtc;

/** Constants of the RTC engine. */
public class Constants {
    public static final int ERR_OK = 0;
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
