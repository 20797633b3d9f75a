/*
 * Translates clear-paint commands to and from whiteboard packets. Outgoing commands become request
 * packets stamped with the session id, the sub-channel, the current server time and a number from
 * this codec's own counter. Incoming requests for the current session become commands bound to the
 * whiteboard and to the executor registered for ClearPaintCommand. Incoming responses become
 * results whose success flag comes from the response code. Packets whose session id does not match
 * the whiteboard's session are logged and dropped as null.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.ClearPaintReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.ClearPaintRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintResult;
import com.yy.android.tutor.common.whiteboard.models.SequenceCounter;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

public class ClearPaintCodec extends CommandCodec {
	
	private static final String TAG = "TCN:TPro:ClearPaintCodec";
	
	/**
	 * Each encode that passes the config and session checks draws one id from this counter. An
	 * encode that returns early leaves the counter untouched, because nextId is only called while
	 * the packet is being built.
	 */
	private final SequenceCounter mSequenceBuilder = new SequenceCounter();
    
    public ClearPaintCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }
    
	@Override
	public boolean canEncode(Command2 command) {
		// Accepts ClearPaintCommand and any subclass of it, through isEqual.
		return isEqual(ClearPaintCommand.class, command);
	}

	@Override
	public boolean isFlowInUri(int uri) {
		return WhiteboardUri.kPacketClearPaintReq == uri; 
	}

	@Override
	public boolean isRespUri(int uri) {
		return WhiteboardUri.kPacketClearPaintResp == uri;
	}

	@Override
	protected ProtoPacket doEncode(Command2 command) {
		ClearPaintReqPacket packet = null;
        WhiteboardConfig config = mWhiteboard.getConfig();
        // The packet needs both the config (for the server time) and the session (for its id), so
        // if either is missing the encode returns null instead of throwing.
        if (config == null) {
        	Logger.error(TAG, "config is null.");
        	return null;
        }
        Session2 session = mWhiteboard.getSession();
        if (session == null) {
        	Logger.error(TAG, "session is null.");
        	return null;
        }
        ClearPaintCommand cmd = (ClearPaintCommand)command;
		// The packet carries two sequence values: the counter id passed here and the command's own
		// seq id set just below. Decoded results are later built from the seq id read back out of
		// the response.
		packet = new ClearPaintReqPacket(session.getId(), subChannelId(),
				cmd.getFrameId(), config.getCurrentServerTime(), mSequenceBuilder.nextId(), cmd.getUid().uid);
		packet.setSeqId(command.getSeqId());
        Logger.info(TAG, "Out," + packet.toString());
		return packet;
	}

	@Override
	protected Command2 doDecodeCommand(byte[] content, int uri) {
		ClearPaintCommand command = null;
        // Any uri other than kPacketClearPaintReq yields a null command.
        if (WhiteboardUri.kPacketClearPaintReq == uri) {
            ClearPaintReqPacket packet = new ClearPaintReqPacket();
            packet.unmarshall(content);

            if (!checkSessionId(packet.getSessionId())) {
                Logger.error(TAG,
                        String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri),
                                packet.toString()));
                return null;
            }
            Logger.info(TAG, "In," + packet.toString());
            command = new ClearPaintCommand(packet.getFrameId(),
            		new PlatformUid.Uid(packet.getUid(), packet.getTerminal()),
            		packet.getSeqId());
            // Attaches the executor that CodecManager registered for ClearPaintCommand in its
            // constructor, along with the whiteboard the command acts on.
            command.setExecutor(mWhiteboard.getExecutor(ClearPaintCommand.class));
            command.setWhiteboard(mWhiteboard);
        }
		return command;
	}

	@Override
	protected CommandResult doDecodeResult(byte[] content, int uri) {
		ClearPaintResult result = null;
        // Any uri other than kPacketClearPaintResp yields a null result.
        if (WhiteboardUri.kPacketClearPaintResp == uri) {
            ClearPaintRespPacket response = new ClearPaintRespPacket();
            response.unmarshall(content);
            if (!checkSessionId(response.getSessionId())) {
                Logger.error(TAG,
                        String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri),
                                response.toString()));
                return null;
            }
            Logger.info(TAG, "Resp," + response.toString());
            // Only kRespOK counts as success. Any other code still yields a result, marked as
            // failed, not null.
            result = new ClearPaintResult(response.getSeqId(), uri, response, (response.getRespCode() == ResponseCode.kRespOK),
            		response.getFrameId());
        }
		return result;
	}

}
