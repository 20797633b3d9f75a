/*
 * Holds one lookup server's address and ISP label plus an RTT score per network, and converts
 * those scores to and from bytes. serialize writes the entry count, then for each entry a nested
 * block of name, isp and netType followed by the RTT as a long. restore reads that layout back and
 * merges it into the existing table. getScore, serialize and restore all lock the instance, the
 * same monitor HttpSrvManager takes when it adds entries.
 */
package com.privonix.smartdns.http;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsConstants.DnsInfo;
import com.privonix.smartdns.buffer.PacketBuffer;
import com.privonix.smartdns.timing.RttEstimator;
import com.privonix.smartdns.timing.ScoreStat;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public final class HttpSrvInfo {
	public String isp;
	public String httpAddr;

	public HashMap<DnsInfo, ScoreStat> scores = null;

	public HttpSrvInfo(String isp, String httpAddr) {
		super();
		this.scores = new HashMap<DnsInfo, ScoreStat>();
		this.isp = new String(isp);
		this.httpAddr = new String(httpAddr);
	}

	public final long getScore(DnsInfo networkInfo) {
		synchronized (this) {
			ScoreStat s = scores.get(networkInfo);
			if (s == null) {
				// A network with no sample scores 1000, so in the ascending sort this server falls
				// behind any server measured lower for that network.
				return 1000;
			} else {
				return s.getRtt();
			}
		}
	}

	public final synchronized byte[] serialize() {
		Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvInfo storeInfo begin, " + "http=" + httpAddr);
		byte[] info = null;
		// No scores yields null rather than an empty record.
		if (scores.size() == 0) {
			Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvInfo storeInfo end, http=" + httpAddr
					+ " has no score container");
			return info;
		}

		try {
			PacketBuffer buf = new PacketBuffer(true);
			buf.writeInt(scores.size());

			Set<Entry<DnsInfo, ScoreStat>> entries = scores.entrySet();
			for (Entry<DnsInfo, ScoreStat> e : entries) {
				DnsInfo key = e.getKey();
				PacketBuffer sub = new PacketBuffer(true);
				sub.writeString(key.name);
				sub.writeString(key.isp);
				sub.writeInt(key.netType);
				buf.writeBytes(sub.toBytes());
				buf.writeLong(e.getValue().getRtt());
				Log.i(SmartDnsConstants.LOG_TAG,
						"HttpSrvInfo storeInfo, " + "http="
								+ httpAddr
								+ " " + "networkInfo="
								+ e.getKey().toString() + " " + "score="
								+ e.getValue().getRtt());
			}

			info = buf.toBytes();
		} catch (Exception e) {
			// Any write error leaves info null.
			e.printStackTrace();
		}
		Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvInfo storeInfo end, http=" + httpAddr + ""
				+ (info == null ? "null" : info.length));
		return info;
	}

	public final synchronized void restore(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return;
		Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvInfo restore begin, http=" + httpAddr
				+ " info.len=" + bytes.length);

		ScoreStat finalScore = null;
		try {
			PacketBuffer buf = new PacketBuffer(false);
			buf.wrap(bytes);
			int cnt = buf.readInt();
			for (int i = 0; i < cnt; i++) {
				DnsInfo networkInfo = new DnsInfo(buf.readBytes());
				long value = buf.readLong();
				// An existing estimator keeps its object and just takes the stored RTT; an unknown
				// network gets a new RttEstimator.
				finalScore = scores.get(networkInfo);
				if (finalScore == null) {
					finalScore = new RttEstimator();
					scores.put(networkInfo, finalScore);
					Log.i(SmartDnsConstants.LOG_TAG,
							"HttpSrvInfo storeInfo, " + "http="
									+ httpAddr
									+ " " + "networkInfo="
									+ networkInfo.toString() + " " + "score="
									+ value);
				}
				finalScore.setRtt(value);
			}
		} catch (Exception e) {
			// A truncated or malformed buffer stops at the failing read; entries read before it
			// stay applied.
			e.printStackTrace();
		}
		Log.i(SmartDnsConstants.LOG_TAG, "HttpSrvInfo restore end, http=" + httpAddr + " "
				+ "score="
				+ (finalScore == null ? "null" : finalScore.getRtt()));
	}
}
