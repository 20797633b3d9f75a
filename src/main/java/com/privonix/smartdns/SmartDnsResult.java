package com.privonix.smartdns;

import java.util.ArrayList;

/**
 * Mutable holder returned by SmartDnsImpl.getByName; callers read its public fields directly.
 */
public final class SmartDnsResult {
	// ### is request successed ? 
	public boolean success;
	
	// ### when success, addresses should not be empty
	public ArrayList<String> addresses;
	
	// ### if is not success, what's the error code
	public int code;
	
	// ### tell me the source of this resolve
	public String source;
	
}
