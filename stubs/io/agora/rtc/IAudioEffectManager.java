// Stand-in for the Agora RTC SDK 2.x (its real build needs native libraries, which can't run
// here). Written from its user, edumediasdk.Live.AgoraRtcManager. Called members only.
package io.agora.rtc;

/** The engine's sound effects. Plain stand-in: it keeps the effects volume; no sound plays. */
public class IAudioEffectManager {
    private double effectsVolume = 100.0;

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return Constants.ERR_OK;
    }

    public int stopEffect(int soundId) {
        return Constants.ERR_OK;
    }

    public int stopAllEffects() {
        return Constants.ERR_OK;
    }

    public int pauseEffect(int soundId) {
        return Constants.ERR_OK;
    }

    public int pauseAllEffects() {
        return Constants.ERR_OK;
    }

    public int resumeEffect(int soundId) {
        return Constants.ERR_OK;
    }

    public int resumeAllEffects() {
        return Constants.ERR_OK;
    }

    public int setEffectsVolume(double volume) {
        effectsVolume = volume;
        return Constants.ERR_OK;
    }

    public double getEffectsVolume() {
        return effectsVolume;
    }
}
