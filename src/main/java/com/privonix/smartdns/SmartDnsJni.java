/*
 * Declares the native InitSmartDNS entry point and keeps a private flag that starts false.
 */
package com.privonix.smartdns;

import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsJni {
	
	private static AtomicReference<Boolean> initSmartDnsAdmin = new AtomicReference<Boolean>(false);
	
	public static native void InitSmartDNS();

}
