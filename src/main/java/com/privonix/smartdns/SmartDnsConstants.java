/*
 * Holds values shared across smartdns: the log tag, a Base64 form of "unknown", and two small
 * value types. DnsInfo describes a network by name, carrier and type, and can be read from a
 * PacketBuffer byte layout. Its equals and hashCode use only the field that its type makes
 * relevant.
 */
package com.privonix.smartdns;

import android.util.Base64;

import com.privonix.smartdns.buffer.PacketBuffer;

import java.util.concurrent.atomic.AtomicReference;

public final class SmartDnsConstants {

	public static String LOG_TAG = "smartdns";
	
	/**
	 * Encoded once at class load with Base64.DEFAULT, which appends a trailing newline; the
	 * AtomicReference lets other threads swap the value.
	 */
	public static AtomicReference<String> unknownBase64 = new AtomicReference<String>(Base64.encodeToString("unknown".getBytes(), Base64.DEFAULT));

	
	public static final class Timestamp2 {
		public long millis = 0;
		public Timestamp2(long mills) {
			millis = System.currentTimeMillis();
			millis = mills;
		}
	}
	
	public static final class DnsInfo {		
		public String name = null;
		
		public String isp = null;
		/**
		 * This default of 1 stays when the byte-array constructor gets null or fails before it
		 * reads the type.
		 */
		public int netType = 1;
		
		
		public DnsInfo(String name, int netType, String isp) {
			this.name = name;
			this.netType = netType;
			this.isp = isp;
		}
		
		/**
		 * The ISP placeholder must stay spelled exactly like the "ISP_UNKNWON" strings that
		 * SmartDnsImpl stores and compares against.
		 */
		public DnsInfo() {
			isp = "ISP_UNKNWON";
			name = "UNKNOWN";
		}
		
		
		/**
		 * Reads name, then isp, then an int type, in that order; if reading fails partway, fields
		 * already read are kept and the rest stay null or 1.
		 */
		public DnsInfo(byte[] buffers) {
			if (buffers != null) {
		        try {
					PacketBuffer buffer = new PacketBuffer(false);
					buffer.wrap(buffers);
					
			        this.name = buffer.readString();
			        this.isp = buffer.readString();
			        this.netType = buffer.readInt();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		@Override
		public final boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			DnsInfo obj2 = (DnsInfo) obj;
			if (this.netType != obj2.netType) {
				return false;
			} else {
				// Equality needs the same netType. Type 2 then compares only name, types 3, 4 and
				// 5 compare only isp, and any other type compares nothing more, so two type-1
				// infos with different names and ISPs are equal.
				if (this.netType == 2) {
					if (this.name == null) {
						if (this.name != obj2.name)
							return false;
					} else if (!this.name.equals(obj2.name))
						return false;
				} else if (this.netType == 3 || this.netType == 4 || this.netType == 5) {
					if (this.isp == null) {
						if (this.isp != obj2.isp)
							return false;
					} else if (!this.isp.equals(obj2.isp))
						return false;
				}
			}
			return true;
		}
		
		@Override
		public final int hashCode() {
			// Mirrors equals by starting from netType and adding only the hash of the field that
			// equals compares, so equal objects hash alike.
			int hashCode = this.netType;
			if (this.netType == 2) {
				if (this.name != null) {
					hashCode += this.name.hashCode();
				}
			} else if (this.netType == 3
					|| this.netType == 4
					|| this.netType == 5) {
				if (this.isp != null) {
					hashCode += this.isp.hashCode();
				}
			}
			return hashCode;
		}

		
		@Override 
	    public final String toString(){    
			StringBuilder builder = new StringBuilder();
			
			builder.append("{");
			builder.append("mname:");
			builder.append(name == null ? "null" : name);
			
			builder.append(" misp:");
			builder.append(isp == null ? "null" : isp);
			
			builder.append(" nettype:");
			builder.append(netType);
			
			builder.append("}");
	        return builder.toString();
	    }	
	}
}
