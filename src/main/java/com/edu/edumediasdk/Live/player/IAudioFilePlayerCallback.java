/*
 * YYAudioPlayImpl calls this once a file finishes its last requested play cycle.
 */
package com.edu.edumediasdk.Live.player;

public interface IAudioFilePlayerCallback {
    void onAudioFilePlayEnd();
}
