/*
 * Encodes extend-info commands into request packets, and decodes extend-info requests and
 * responses. In both directions the packet carries an info type and its info payload. Encoding
 * needs both a session and a config, and returns null when either is missing. Decoded requests
 * become bare commands, and decoded responses become results that are always marked successful.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.ExtendInfoReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ExtendInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.ExtendInfoResult;
import com.yy.android.tutor.common.whiteboard.models.SequenceCounter;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

class ExtendInfoCodec extends CommandCodec {
	
	private static final String TAG = "TCN:TPro:ExtendInfoCodec";

    private final SequenceCounter mSequenceBuilder = new SequenceCounter();

    public ExtendInfoCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }
    
	@Override
	public boolean canEncode(Command2 command) {
		return isEqual(ExtendInfoCommand.class, command);
	}

	@Override
	public boolean isFlowInUri(int uri) {
		return (WhiteboardUri.kPacketExtendInfoReq == uri);
	}

	@Override
	public boolean isRespUri(int uri) {
		return (WhiteboardUri.kPacketExtendInfoResp == uri);
	}

	@Override
	protected ProtoPacket doEncode(Command2 command) {
		ExtendInfoReqPacket packet = null;
        // If either the session or the config is missing, the encode returns null before any
        // packet is built.
        Session2 session = mWhiteboard.getSession();
        if (session == null) {
        	Logger.error(TAG, "session is null.");
        	return null;
        }
        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
        	Logger.error(TAG, "Config is null.");
        	return null;
        }
		// Guards the cast: a command that is not an ExtendInfoCommand leaves the packet null.
		if (command instanceof ExtendInfoCommand) {
			ExtendInfoCommand extendCommand = (ExtendInfoCommand)command;
			packet = new ExtendInfoReqPacket(subChannelId(), extendCommand.getInfoType(), extendCommand.getInfo());
	        Logger.info(TAG, "Out," + packet.toString());
		}
		
		return packet;
	}

	@Override
	protected Command2 doDecodeCommand(byte[] content, int uri) {
		ExtendInfoCommand command = null;
		// Incoming requests are decoded without checkSessionId, and no whiteboard or executor is
		// attached to the command. Only the info type and the payload carry over.
		if (WhiteboardUri.kPacketExtendInfoReq == uri) {
			ExtendInfoReqPacket packet = new ExtendInfoReqPacket();
			packet.unmarshall(content);
			Logger.info(TAG, "In," + packet.toString());
			command = new ExtendInfoCommand(packet.getInfoType(), packet.getInfo());
		}
		
		return command;
	}

	@Override
	protected CommandResult doDecodeResult(byte[] content, int uri) {
		ExtendInfoResult result = null;
		// Any uri other than kPacketExtendInfoResp yields a null result.
		if (WhiteboardUri.kPacketExtendInfoResp == uri) {
			ExtendInfoRespPacket response = new ExtendInfoRespPacket();
			response.unmarshall(content);
			Logger.info(TAG, "Resp," + response.toString());
			// The success flag is fixed at true: no response code is read and no session check is
			// made before the result is built.
			result = new ExtendInfoResult(response.getSeqId(), uri, response, true,
					response.getInfoType(), response.getInfo());
		}
		return result;
	}
}
