// Stand-in for the maker's Hiido statistics SDK (com.yy.hiidostatis), which no registry serves.
// Only what DataReporter calls: the device MAC address.
package com.yy.hiidostatis.inner.implementation;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/** Fills in common device fields for reports. */
public final class CommonFiller {
    private CommonFiller() {
    }

    /**
     * The MAC address of the Wi-Fi interface as "aa:bb:cc:dd:ee:ff", or "" when it can't be read.
     */
    public static String getMacAddr(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable t) {
            // Fall through to the Wi-Fi manager.
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable t) {
            return "";
        }
    }
}
