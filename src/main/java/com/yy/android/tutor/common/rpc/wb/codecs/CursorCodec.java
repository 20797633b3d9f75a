/*
 * Converts cursor commands to cursor broadcast packets and back. The field mapping is symmetric:
 * the command's timestamp travels in the packet's uid field, its sender id in msec, its index in
 * cursor color and its mode in cursor type. Decoding reverses each of these pairs. There is no
 * response uri, so decodeResult always returns null.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.CursorBroadcast;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.CursorCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class CursorCodec extends CommandCodec {
	
	private static final String TAG = "TCN:TPro:CursorCodec";

	public CursorCodec(Whiteboard whiteboard) {
		super(whiteboard);
	}

	@Override
	protected ProtoPacket doEncode(Command2 command) {
		// The cast relies on canEncode having accepted the command; CodecManager calls encode only
		// after that check.
		CursorCommand cmd = (CursorCommand)command;
		CursorBroadcast packet = new CursorBroadcast();
		packet.setSessionId(getSessionId());
		packet.setSubChannelId(subChannelId());
		packet.setUid(cmd.getTimestamp());
		packet.setFrameId(cmd.getFrameId());
		packet.setCursor_color(cmd.getIndex());
		packet.setCursor_type(cmd.getMode());
		packet.setCursor_trace(cmd.getTraces());
		packet.setMsec(cmd.getSenderId());
		return packet;
	}

	@Override
	protected Command2 doDecodeCommand(byte[] bytes, int uri) {
		CursorBroadcast packet = new CursorBroadcast();
		packet.unmarshall(bytes);

		// Broadcasts that belong to another session are logged and dropped as null, and
		// CodecManager still wraps that null in a DecodeResult.
		if (!checkSessionId(packet.getSessionId())) {
			Logger.error(TAG, String.format("Uri=%s,session is no equal,session id:%s ",
					WhiteboardUri.getUriName(uri), packet.getSessionId()));
			return null;
		}
		final long seqId = packet.getSeqId();
		CursorCommand command = new CursorCommand(seqId);
		command.setTimestamp(packet.getUid());
		command.setFrameId(packet.getFrameId());
		command.setIndex(packet.getCursor_color());
		command.setMode(packet.getCursor_type());
		command.setSenderId(packet.getMsec());
		command.setTraces(packet.getCursor_trace());
		// Only the whiteboard is attached here; no executor is set on the decoded command.
		command.setWhiteboard(mWhiteboard);
		return command;
	}

	@Override
	protected CommandResult doDecodeResult(byte[] bytes, int uri) {
		return null;
	}

	@Override
	public boolean canEncode(Command2 command) {
		return isEqual(CursorCommand.class, command);
	}

	@Override
	public boolean isFlowInUri(int uri) {
		return (WhiteboardUri.kPacketCursorBroadcastReq == uri);
	}

	@Override
	public boolean isRespUri(int uri) {
		return false;
	}
	
}
