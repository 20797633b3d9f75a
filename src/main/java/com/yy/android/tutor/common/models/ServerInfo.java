package com.yy.android.tutor.common.models;

import java.io.Serializable;

/**
 * One server entry of ServerConfig: what it serves (category) and where it listens. Each port
 * gives one base URL, e.g. protocol "http", host "127.0.0.1", ports [18080] give
 * "http://127.0.0.1:18080/".
 */
public class ServerInfo implements MinifyDisabledObject, Serializable {
    private ServerCategory category;
    private String protocol;
    private String host;
    private int[] ports;

    public ServerCategory getCategory() {
        return category;
    }

    /**
     * The base URLs of this entry, one per port, in the order the ports are listed; each ends with
     * "/" as Retrofit needs. An entry without ports gives one URL on the protocol's own port.
     */
    public String[] buildBaseUrls() {
        String scheme = protocol == null || protocol.isEmpty() ? "http" : protocol;
        if (ports == null || ports.length == 0) {
            return new String[]{scheme + "://" + host + "/"};
        }
        String[] urls = new String[ports.length];
        for (int i = 0; i < ports.length; i++) {
            urls[i] = scheme + "://" + host + ":" + ports[i] + "/";
        }
        return urls;
    }

    @Override
    public String toString() {
        return category + ":" + String.join(",", buildBaseUrls());
    }
}
