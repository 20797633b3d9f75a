package com.edu.base.base.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** The okhttp name lookup of the SDK's HTTP clients (TokenManager): the device's resolver. */
public final class SmartDns implements Dns {
    public static final SmartDns Instance = new SmartDns();

    private SmartDns() {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
