/*
 * Sends a JSON payload to a list of user ids with URI 0x20259. Callers must call setToUids and
 * setJson before marshalling, which writes the uid list, the wrapped JSON, terminal id 2000 and
 * app type 1.
 */
package com.yy.android.tutor.common.rpc;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class MulticastP2POnlineMsgReq extends MulticastReqPacketBase {

	private static final String TAG = "MulticastP2POnlineMsgReq";
	public static final int kUri = 0x20259;
	
	final int terminalId = TerminalAndroid;
	final int appType = 1;
	
	List<Integer> toUids;
	MessageContent content;
	
	
	public MulticastP2POnlineMsgReq() {
		super();
		
		setUri(kUri);
	}

	
	public List<Integer> getToUids() {
		return toUids;
	}

	
	/**
	 * Narrows each Long with intValue, so a uid above the int range wraps, e.g. 4294967297 becomes
	 * 1; a null list throws NullPointerException.
	 */
	public void setToUids(List<Long> toUids) {
		this.toUids = new ArrayList<Integer>(toUids.size());
		
		for (int i = 0; i < toUids.size(); ++i) {
			this.toUids.add(toUids.get(i).intValue());
		}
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
		// Throws NullPointerException if setJson was never called, since content is still null.
		pushString16(content.toString());
		pushInt(terminalId);
		pushInt(appType);
	}
	
	
	static class MessageContent implements MinifyDisabledObject {
		@SerializedName("msg_type")
		public int msg_type = 0;
		@SerializedName("busi_type")
		public int busi_type = 0;
		@SerializedName("level")
		public int level = 0;
		@SerializedName("content")
		public String content;

		private MessageContent() {
		}
			
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	};
}
