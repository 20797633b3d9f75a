// Stand-in for the link callback of the maker's signalling SDK's smart DNS network layer
// (com.privonix, renamed), which no registry serves. Written from UdpDnsClient's UdpLink.
package com.privonix.smartdns.net;

import java.nio.ByteBuffer;

/** What a NetMgr link reports: data received, the link closed. */
public interface NetLinkListener {
    void onData(ByteBuffer buffer);

    void onClosed();
}
