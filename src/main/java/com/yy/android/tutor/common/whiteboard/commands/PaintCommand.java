package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.rpc.PlatformUid;

/**
 * A stroke change on one frame by one user: a draw or an erase.
 */
public abstract class PaintCommand extends WhiteboardAware {

	protected final PlatformUid.Uid uid;
	protected final String frameId;
	protected final String paintId;
	private long msec;

	protected PaintCommand(PlatformUid.Uid uid, String frameId, String paintId) {
		this.uid = uid;
		this.frameId = frameId;
		this.paintId = paintId;
	}

	protected PaintCommand(PlatformUid.Uid uid, String frameId, String paintId, long seq) {
		super(seq);
		this.uid = uid;
		this.frameId = frameId;
		this.paintId = paintId;
	}

	public PlatformUid.Uid getUid() {
		return uid;
	}

	public String getFrameId() {
		return frameId;
	}

	public String getPaintId() {
		return paintId;
	}

	/**
	 * The stroke id the command was built with. An erase keeps the erased stroke in its own
	 * paint id, so this is the id of the erase itself.
	 */
	public String getRelatedStrokeId() {
		return paintId;
	}

	public long getMsec() {
		return msec;
	}

	public void setMsec(long msec) {
		this.msec = msec;
	}

	@Override
	public boolean pauseSend() {
		return false;
	}

	@Override
	public String toString() {
		return "PaintCommand{frameId=" + frameId + ", uid=" + uid + ", paintId=" + paintId + "}" + super.toString();
	}
}
