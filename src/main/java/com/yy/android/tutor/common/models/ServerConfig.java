/*
 * Holds environment and server settings as plain serializable fields. getServersBaseUrl collects,
 * in list order, the base URLs of every server in one category. getDefaultServersBaseUrl and
 * getCurrentWebServerInfo take the first Web entry and throw RuntimeException when there is none.
 * Env.getDesc maps each environment to a localized string resource through SharedObjects.
 */
package com.yy.android.tutor.common.models;

import com.edu.edumediasdk.R;
import com.yy.android.tutor.common.SharedObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerConfig implements MinifyDisabledObject, Serializable {
    private Env env;
    private int mediaAppId;
    private int whiteboardAppId;
    private int imServiceAppId;
    /**
     * The only field with a setter; all the others are read-only after loading.
     */
    private int version;
    private List<ServerInfo> servers;
    private String paymentKey;
    private String whiteboardAppName;
    private String pushServerUrl;
    private String webUrl;
    /** SNTP servers of the server clock, tried in order, in place of the app's own list. */
    private List<String> ntpServers;

    public Env getEnv() {
        return env;
    }

    public int getMediaAppId() {
        return mediaAppId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns a read-only view; trying to modify it throws UnsupportedOperationException.
     */
    public List<ServerInfo> getServers() {
        return Collections.unmodifiableList(this.servers);
    }

    /**
     * Each matching server can add several URLs through buildBaseUrls. For example, servers [Web A
     * with 2 URLs, Notification B, Web C with 1 URL] give the array A1, A2, C1.
     */
    public String[] getServersBaseUrl(ServerCategory category) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < servers.size(); i++) {
            if (category.equals(servers.get(i).getCategory())) {
                Collections.addAll(list, servers.get(i).buildBaseUrls());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public int getImServiceAppId() {
        return imServiceAppId;
    }

    public int getWhiteboardAppId() {
        return whiteboardAppId;
    }

    public String getWhiteboardAppName() {
        return whiteboardAppName;
    }

    /**
     * RxServiceBuilder takes its base URL from here.
     */
    public String getDefaultServersBaseUrl() {
        String[] baseUrls = getServersBaseUrl(ServerCategory.Web);
        if (baseUrls != null && baseUrls.length > 0) {
            return baseUrls[0];
        }
        throw new RuntimeException("No DefaultServersBaseUrl found");
    }

    public ServerInfo getCurrentWebServerInfo() {
        for (int i = 0; i < servers.size(); i++) {
            if (ServerCategory.Web.equals(servers.get(i).getCategory())) {
                if (servers.get(i) != null) return servers.get(i);
            }
        }
        throw new RuntimeException("No WebServer found");
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getPushServerUrl() {
        return pushServerUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /** The setting's SNTP servers, or ownServers when the setting names none. */
    public String[] getNtpServers(String[] ownServers) {
        // A null or empty list falls back to ownServers; otherwise the result is a new array in
        // list order.
        return ntpServers == null || ntpServers.isEmpty() ? ownServers : ntpServers.toArray(new String[0]);
    }

    public enum Env {
        Develop, Test, Production;

        public final String getDesc() {
            String envName;
            switch (this) {
                case Develop:
                    envName = SharedObjects.INSTANCE.getString(R.string.env_develop);
                    break;
                case Test:
                    envName = SharedObjects.INSTANCE.getString(R.string.env_test);
                    break;
                case Production:
                    envName = SharedObjects.INSTANCE.getString(R.string.env_production);
                    break;
                // Reached only if a constant is added to Env without a matching case.
                default:
                    envName = SharedObjects.INSTANCE.getString(R.string.env_unknown);
                    break;
            }

            return envName;
        }
    }
}
