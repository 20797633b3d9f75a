// Stands in for the maker's base library (com.edu.base.base, not served by any registry): an
// address the network check tries.
package com.edu.base.base.networkUtils;

public class IpAndPort {
    public final String ip;
    public final int port;

    public IpAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
