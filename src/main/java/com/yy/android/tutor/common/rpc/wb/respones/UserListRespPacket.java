/*
 * Decodes the user list reply into an ArrayList of UserData, followed by the sequence id.
 */
package com.yy.android.tutor.common.rpc.wb.respones;

import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

import java.util.ArrayList;

public class UserListRespPacket extends SessionResponsePacket {

	public static final int URI = WhiteboardUri.kPacketUserListResp;
	public ArrayList<UserData> uids;


	@Override
	protected void onUnmarshall() {
		super.onUnmarshall();
		// This popCollection call takes no length type or charset, unlike the other lists in these
		// packets. The cast assumes popCollection builds the ArrayList it is asked for.
		uids = (ArrayList<UserData>) popCollection(ArrayList.class, UserData.class);
		setSeqId(popInt64());
	}

	@Override
	public String toString() {
		return "UserListRespPacket{" +
				"uids=" + uids +
				"}" + super.toString();
	}
}
