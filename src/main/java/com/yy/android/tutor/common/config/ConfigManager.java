/*
 * Builds the host and port pairs the network check probes from every server URL of the current
 * config, reached through one shared instance.
 */
package com.yy.android.tutor.common.config;

import com.edu.base.base.networkUtils.IpAndPort;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.ServerInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** Settings read from the current server config (ServerConfig). */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The network check's test addresses: every server address of the current config. */
    public IpAndPort[] getTestips() {
        List<IpAndPort> ips = new ArrayList<IpAndPort>();
        for (ServerInfo server : SharedObjects.INSTANCE.getCurrentConfig().getServers()) {
            for (String url : server.buildBaseUrls()) {
                URI uri = URI.create(url);
                int defaultPort = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
                ips.add(new IpAndPort(uri.getHost(), uri.getPort() < 0 ? defaultPort : uri.getPort()));
            }
        }
        return ips.toArray(new IpAndPort[0]);
    }
}
