// Stand-in for the Agora RTC SDK 2.x (its real build needs native libraries, which can't run
// here). Written from its user, edumediasdk.Live.AgoraRtcManager. Called members only.
package io.agora.rtc;

/** Gets the raw audio the engine records and plays. */
public interface IAudioFrameObserver {
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
