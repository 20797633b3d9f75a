/*
 * Decodes a broadcast that users entered or left a session. It reads the acting uid, a one-byte
 * action, a list of user data entries, the sequence id and the terminal, in that order. Getters
 * expose each value.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

import java.util.ArrayList;

public class UserInOutBroadcastPacket extends SessionRequestPacket {
	public static final int URI = WhiteboardUri.kPacketUserInOutBroadcast;

	private long uid;
	private int action;
    private short terminal;
	private ArrayList<UserData> uids;

	public UserInOutBroadcastPacket() {
		setUri(URI);
	}

	public long getUid() {
		return uid;
	}

	public ArrayList<UserData> getUids() {
		return uids;
	}

	/**
	 * Returns the action byte read by onUnmarshall; callers use this method rather than a
	 * get-prefixed one.
	 */
	public int action() {
		return action;
	}

    public short getTerminal() {
        return terminal;
    }

	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		uid = popUInt();
		action = popUByte();
		// Uses the two-argument popCollection, with no explicit length type or charset, unlike the
		// list reads in the undo and redo requests.
		uids = (ArrayList<UserData>) popCollection(ArrayList.class, UserData.class);
        setSeqId(popInt64());
        terminal = popShort();
	}
	
	@Override
	public String toString() {
		return "UserInOutBroadcast{" +
				"uid=" + uid +
				",action=" + action +
				",uids_size=" + uids.size() +
                ",uids=" + uids +
				"}" + super.toString();
	}
}
