package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.CursorBroadcast;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.CursorCommand;
import com.yy.android.tutor.common.whiteboard.commands.WhiteboardAware;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * Handles a single incoming URI. There is no response packet for cursors.
 */
public class CursorCodec extends CommandCodec {
	
	private static final String TAG = "TCN:TPro:CursorCodec";

	public CursorCodec(Whiteboard whiteboard) {
		super(whiteboard);
	}

	@Override
	protected ProtoPacket doEncode(Command2 command) {
		CursorCommand cmd = (CursorCommand)command;
		CursorBroadcast drpk = new CursorBroadcast();
		drpk.setSessionId(getSessionId());
		drpk.setSubChannelId(subChannelId());
		// Field mapping must stay the mirror of doDecodeCommand. Packet uid pairs with command
		// timestamp, and packet msec pairs with senderId.
		drpk.setUid(cmd.getTimestamp());
		drpk.setFrameId(cmd.getFrameId());
		drpk.setCursor_color(cmd.getIndex());
		drpk.setCursor_type(cmd.getMode());
		drpk.setCursor_trace(cmd.getTraces());
		drpk.setMsec(cmd.getSenderId());
		return drpk;
	}

	/**
	 * There is no URI check here. This relies on CodecManager calling it only for URIs accepted by
	 * isFlowInUri.
	 */
	@Override
	protected Command2 doDecodeCommand(byte[] bytes, int uri) {
		CursorBroadcast ds = new CursorBroadcast();
		ds.unmarshall(bytes);

		// Drops packets from another session, and all packets when the local session is missing or
		// has an empty id.
		if (!checkSessionId(ds.getSessionId())) {
			Logger.error(TAG, String.format("Uri=%s,session is no equal,session id:%s ",
					WhiteboardUri.getUriName(uri), ds.getSessionId()));
			return null;
		}
		final long cseq = ds.getSeqId();
		CursorCommand res = new CursorCommand(cseq);
		res.setTimestamp(ds.getUid());
		res.setFrameId(ds.getFrameId());
		res.setIndex(ds.getCursor_color());
		res.setMode(ds.getCursor_type());
		res.setSenderId(ds.getMsec());
		res.setTraces(ds.getCursor_trace());
		((WhiteboardAware)res).setWhiteboard(mWhiteboard);
		return res;
	}

	@Override
	protected CommandResult doDecodeResult(byte[] bytes, int uri) {
		// Never reached through CodecManager, since isRespUri is always false.
		return null;
	}

	@Override
	public boolean canEncode(Command2 command) {
		return isEqual(CursorCommand.class, command);
	}

	@Override
	public boolean isFlowInUri(int uri) {
		return (490584 == uri);
	}

	@Override
	public boolean isRespUri(int uri) {
		return false;
	}
	
}
