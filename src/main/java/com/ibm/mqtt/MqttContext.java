/*
 * Holds per-connection identity and version values, each with a default. It also keeps a list of
 * topic names that only grows, with each name kept once. Every value comes back through a plain
 * getter.
 */
package com.ibm.mqtt;

import java.util.ArrayList;

/**
 * Connection context for the client.
 */
public class MqttContext {
	
	
	private String clientid = "";
	
	private String deviceid = "myDeviceId";

	private String appid = "";
	
	private String appVersion = "1.0.0";
	
	private String sdkVersion = "1.0.0";
	
	private long yyuid = 0;
	
	private byte platform = 0;
    
	/**
	 * Entries are only appended by setTopic; nothing in this class removes them.
	 */
	private ArrayList<String> topics;
	
	
	
	
	public MqttContext() {
		topics = new ArrayList<String>();
	}

	protected void setClientId(String id) {
		this.clientid = id;
	}

	public String getClientId() {
		return this.clientid;
	}

	public void setAppVersion(String version){
		this.appVersion = version;
	}

	public String getAppVersion() {
		
		return this.appVersion;
	}

	public void setSdkVersion(String version) {
		this.sdkVersion = version;
	}

	public String getSdkVersion() {
		return this.sdkVersion;
	}

	public void setDeviceId(String id) {
		this.deviceid = id;
	}

	public String getDeviceId() {
		return this.deviceid;
	}

	public void setAppId(String id) {
		this.appid = id;
	}

	public String getAppId() {
		return this.appid;
	}

	public void setYYUid(long id){
		this.yyuid = id;
	}

	public long getYYUid() {
		return this.yyuid;
	}

	public void setPlatform(byte platform) {
		this.platform = platform;
	}

	public byte getPlatform() {
		return this.platform;
	}

	/**
	 * Returns a new array built from the list, so changes to that array do not touch the stored
	 * topics.
	 */
	public String[] getTopic() {
		return topics.toArray(new String[topics.size()]);
	}

	/**
	 * Merges rather than replaces: each new name not already present is appended in order. For
	 * example, adding {b, a, b} to [a] gives [a, b]. A null or empty array is ignored.
	 */
	public void setTopic(String[] newTopics) {
		if ((newTopics != null) && (newTopics.length > 0))
			for (int i = 0; i < newTopics.length; ++i) {
				boolean bInclude = false;
				for (int j = 0; j < topics.size(); ++j) {
					// Names are compared with equals, so an equal string from another source
					// counts as a duplicate.
					if ((newTopics[i] == null)
							|| (!newTopics[i]
									.equals(topics.get(j))))
						continue;
					bInclude = true;
					break;
				}
				if (!bInclude)
					topics.add(newTopics[i]);
			}
	}
}
