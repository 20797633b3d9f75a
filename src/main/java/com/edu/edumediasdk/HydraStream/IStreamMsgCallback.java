/*
 * Receives each incoming message with its sender id, or -1 for broadcast and unicast messages.
 */
package com.edu.edumediasdk.HydraStream;

import com.hydra.Message;

public interface IStreamMsgCallback {
    void onMessage(long sender, Message message);
}
