// Stand-in for the service listener of the maker's Hydra RPC SDK, which no registry serves (its
// obfuscated name kept, as the media SDK's HydraRPCImpl uses it).
package com.yy.android.hydra;

import com.hydra.Code;
import com.hydra.Message;

/** A Hydra service: its name and the messages the link delivers to it. */
public interface g {
    String getServiceName();

    void onMessage(long sender, Message message);

    void onBroadcastMessage(Message message);

    void onUnicastMessage(Message message);

    void onFailedMessage(long sender, Code code, Message message);
}
