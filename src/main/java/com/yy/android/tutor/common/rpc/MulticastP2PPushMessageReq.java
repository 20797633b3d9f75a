/*
 * Sends a JSON payload to a list of user ids with URI 0x2025D, marshalled like the online message
 * request: uid list, wrapped JSON, terminal id 2000 and app type 1.
 */
package com.yy.android.tutor.common.rpc;

import com.google.gson.Gson;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.List;

public class MulticastP2PPushMessageReq extends MulticastReqPacketBase {

	private static final String TAG = "MulticastP2PPushMessageReq";
	public static final int kUri = 0x2025D;
	
	final int terminalId = TerminalAndroid;
	final int appType = 1;
	
	List<Integer> toUids;
	MessageContent content;
	
	
	public MulticastP2PPushMessageReq() {
		super();
		
		setUri(kUri);
	}

	
	public List<Integer> getToUids() {
		return toUids;
	}

	
	/**
	 * Keeps the caller's list itself, so later changes to it alter what gets marshalled.
	 */
	public void setToUids(List<Integer> toUids) {
		this.toUids = toUids;
	}
	
	
	public void setJson(String json) {
		Logger.debug(TAG, "Set Json: " + json);
		content = new MessageContent();
		content.content = json;
	}
	
	
	@Override
	protected void onMarshall() {
		super.onMarshall();
		
		pushCollection(toUids, Integer.class, Marshallable.LengthType.E_INT);
		pushString16(content.toString());
		pushInt(terminalId);
		pushInt(appType);
	}
	
	
	static class MessageContent {
		public int msg_type = 0;
		public int busi_type = 0;
		public int level = 0;
		public String content;

		private MessageContent() {
		}
		
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	};
}
