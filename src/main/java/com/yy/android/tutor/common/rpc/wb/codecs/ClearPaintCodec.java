package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.ClearPaintReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.ClearPaintRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintResult;
import com.yy.android.tutor.common.whiteboard.commands.WhiteboardAware;
import com.yy.android.tutor.common.whiteboard.models.SequenceCounter;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * Encodes ClearPaintCommand into request packets and decodes incoming clear-paint requests and
 * responses. The URIs here must match the ones checked inside doDecodeCommand and doDecodeResult.
 */
public class ClearPaintCodec extends CommandCodec {
	
	private static final String TAG = "TCN:TPro:ClearPaintCodec";
	
	/**
	 * Each codec instance has its own counter. Every encoded packet takes its next id, separately
	 * from the command's own seq id set below.
	 */
	private final SequenceCounter mSequenceBuilder = new SequenceCounter();
    
    public ClearPaintCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }
    
	@Override
	public boolean canEncode(Command2 command) {
		return isEqual(ClearPaintCommand.class, command);
	}

	@Override
	public boolean isFlowInUri(int uri) {
		return 479576 == uri; 
	}

	@Override
	public boolean isRespUri(int uri) {
		return 479832 == uri;
	}

	@Override
	protected ProtoPacket doEncode(Command2 command) {
		ClearPaintReqPacket drpk = null;
        WhiteboardConfig config = mWhiteboard.getConfig();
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
		// The timestamp is the server time from the config, not the device clock.
		drpk = new ClearPaintReqPacket(session.getId(), subChannelId(),
				cmd.getFrameId(), config.getCurrentServerTime(), mSequenceBuilder.nextId(), cmd.getUid().uid);
		// Carries the caller's seq id on the packet. The counter id above is a different field.
		drpk.setSeqId(command.getSeqId());
        Logger.info(TAG, "Out," + drpk.toString());
		return drpk;
	}

	@Override
	protected Command2 doDecodeCommand(byte[] content, int uri) {
		ClearPaintCommand res = null;
        // Same check as isFlowInUri. Any other URI yields a null command.
        if (479576 == uri) {
            ClearPaintReqPacket clearpaint = new ClearPaintReqPacket();
            clearpaint.unmarshall(content);

            // Drops packets from another session, and all packets when there is no local session
            // or its id is empty.
            if (!checkSessionId(clearpaint.getSessionId())) {
                Logger.error(TAG,
                        String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri),
                                clearpaint.toString()));
                return null;
            }
            Logger.info(TAG, "In," + clearpaint.toString());
            res = new ClearPaintCommand(clearpaint.getFrameId(),
            		new PlatformUid.Uid(clearpaint.getUid(), clearpaint.getTerminal()),
            		clearpaint.getSeqId());
            // Uses the executor that CodecManager registers for ClearPaintCommand. The lookup
            // happens at decode time, so registration order in the constructor does not matter.
            res.setExecutor(mWhiteboard.getExecutor(ClearPaintCommand.class));
            ((WhiteboardAware)res).setWhiteboard(mWhiteboard);
        }
		return res;
	}

	@Override
	protected CommandResult doDecodeResult(byte[] content, int uri) {
		ClearPaintResult result = null;
        if (479832 == uri) {
            ClearPaintRespPacket clearresp = new ClearPaintRespPacket();
            clearresp.unmarshall(content);
            if (!checkSessionId(clearresp.getSessionId())) {
                Logger.error(TAG,
                        String.format("Uri=%s,session is no equal, pack: %s ", WhiteboardUri.getUriName(uri),
                                clearresp.toString()));
                return null;
            }
            Logger.info(TAG, "Resp," + clearresp.toString());
            // Only respCode 0 counts as success. Any other code still yields a result, marked as
            // failed, not null.
            result = new ClearPaintResult(clearresp.getSeqId(), uri, clearresp, (clearresp.getRespCode() == 0),
            		clearresp.getFrameId());
        }
		return result;
	}

}
