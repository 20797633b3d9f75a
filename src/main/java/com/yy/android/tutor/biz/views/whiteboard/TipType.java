/*
 * Kinds of floating tip, each with a fixed integer code read through getType.
 */
package com.yy.android.tutor.biz.views.whiteboard;

public enum TipType {
	TTipsNet(1),
	TTipsMyAudio(2),
	TTipsPeerAudio(3),
	TTipsUnk(10);
	
	private final int type;
	
	private TipType(int value) {
		this.type = value;
	}
	
	final int getType() {
		return this.type;
	}
}
