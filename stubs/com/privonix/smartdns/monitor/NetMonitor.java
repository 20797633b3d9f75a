// Stand-in for the network watcher of the maker's signalling SDK's smart DNS (com.privonix,
// renamed), which no registry serves. Written from SmartDnsImpl: while registered, each change of
// the device's connectivity makes the smart DNS read its network again (updateNetworkInfo).
package com.privonix.smartdns.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.privonix.smartdns.SmartDnsImpl;

/** Tells the smart DNS when the device's network changes. */
public final class NetMonitor extends BroadcastReceiver {

    private final SmartDnsImpl owner;

    /** Registers with the smart DNS's context (none: nothing to watch with). */
    public NetMonitor(SmartDnsImpl owner) {
        this.owner = owner;
        Context context = owner.getContext();
        if (context != null) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.updateNetworkInfo();
    }

    public void unregister(Context context) {
        if (context != null) {
            context.unregisterReceiver(this);
        }
    }
}
