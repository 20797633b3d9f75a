/*
 * Common contract for the back ends, where every int method returns -1 when it cannot act.
 */
package com.edu.edumediasdk.Live.player;

public interface IAudioPlayImpl {
    int    open (String strFileName);
    int    close ();
    int    play (int cycle);
    int    pause ();
    int    resume ();
    int    stop ();

    IAudioFilePlayerCallback getCallback ();
    void  setCallback (IAudioFilePlayerCallback callback);
}
