// Stand-in for the smart DNS's last-resort resolver of the maker's signalling SDK (com.privonix,
// renamed), which no registry serves. Written from SmartDnsImpl: request starts a lookup with the
// device's resolver on a thread of its own; getAddresses gives what it found so far.
package com.privonix.smartdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/** Looks names up with the system resolver, in the background. */
public final class DnsFallbackResolver {

    private final ConcurrentHashMap<String, ArrayList<String>> found = new ConcurrentHashMap<String, ArrayList<String>>();

    public void request(final String hostname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> ips = new ArrayList<String>();
                try {
                    for (InetAddress addr : InetAddress.getAllByName(hostname)) {
                        ips.add(addr.getHostAddress());
                    }
                    found.put(hostname, ips);
                } catch (Exception e) {
                    found.remove(hostname);
                }
            }
        }, "smartdns-fallback").start();
    }

    /** The addresses found for the name; empty when the lookup failed or has not ended. */
    public ArrayList<String> getAddresses(String hostname) {
        ArrayList<String> ips = found.get(hostname);
        return ips == null ? new ArrayList<String>() : new ArrayList<String>(ips);
    }
}
