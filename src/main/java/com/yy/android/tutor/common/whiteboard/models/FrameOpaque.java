/*
 * Plain data holder whose fields are mapped to JSON keys through Gson's @SerializedName, so the
 * Java field names can change without changing the wire format as long as the annotation values
 * stay. Getters and setters copy values in and out without checks; fields absent from the JSON
 * keep their defaults, null for URLs and 0 for numbers.
 */
package com.yy.android.tutor.common.whiteboard.models;

import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class FrameOpaque implements MinifyDisabledObject {
	@SerializedName("jpgUrl")
	private String jpgUrl;

	@SerializedName("pakUrl")
	private String pakUrl;
	
	@SerializedName("backgroundPakUrl")
	private String backgroundPakUrl;
	
	/**
	 * The key starts with an uppercase P, unlike the other keys, so the JSON must spell it exactly
	 * "PakCrc" for it to be read.
	 */
	@SerializedName("PakCrc")
	private int PakCrc;

	@SerializedName("backgroundPakCrc")
	private int backgroundPakCrc;
	
	@SerializedName("pageType")
	private int pageType;
	
	@SerializedName("frameWidth")
	private int frameWidth;
	
	@SerializedName("frameHeight")
	private int frameHeight;

	/**
	 * Stored as a long, unlike the int fields, so it can hold values beyond the int range.
	 */
	@SerializedName("msec")
	private long msec;

	public String getJpgUrl() {
		return jpgUrl;
	}

	public void setJpgUrl(String jpgUrl) {
		this.jpgUrl = jpgUrl;
	}

	public String getPakUrl() {
		return pakUrl;
	}

	public void setPakUrl(String pakUrl) {
		this.pakUrl = pakUrl;
	}
	
	public String getBackgroundPakUrl() {
		return backgroundPakUrl;
	}
	
	public void setBackgroundPakUrl(String backgroundPakUrl) {
		this.backgroundPakUrl = backgroundPakUrl;
	}

	public int getPakCrc() {
		return PakCrc;
	}

	public void setPakCrc(int pakCrc) {
		PakCrc = pakCrc;
	}

	public int getBackgroundPakCrc() {
		return backgroundPakCrc;
	}

	public void setBackgroundPakCrc(int backgroundPakCrc) {
		this.backgroundPakCrc = backgroundPakCrc;
	}


	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	
	public int getFrameWidth() {
		return frameWidth;
	}

	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}


	public int getFrameHeight() {
		return frameHeight;
	}

	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}
	
	public long getMsec() {
		return msec;
	}

	public void setMsec(long msec) {
		this.msec = msec;
	}

	/**
	 * Lists every field, with the URLs quoted, for logging.
	 */
	@Override
	public String toString() {
		return "FrameOpaque{" + "jpgUrl='" + jpgUrl + '\'' + ", pakUrl='"
				+ pakUrl + '\'' + ", backgroundPakUrl='"+ backgroundPakUrl + '\''
				+ ", PakCrc=" + PakCrc + ", backgroundPakCrc=" + backgroundPakCrc 
				+ ", pageType=" + pageType
				+ ", frameWidth=" + frameWidth + ", frameHeight=" + frameHeight + ", msec=" + msec + '}';
	}
}
