/*
 * Paint command that carries one Stroke drawn on a frame by a uid, and passes the stroke's id to
 * PaintCommand as its stroke id. Execution goes to a CommandExecutor set through setExecutor, with
 * code 2 when none is set.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import android.text.TextUtils;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;

public class DrawCommand extends PaintCommand {

	private Stroke stroke;

	private CommandExecutor<DrawCommand> executor;

	public DrawCommand(PlatformUid.Uid uid, String frameId, Stroke stroke) {
		// The stroke is dereferenced in the super call before any check, so a null stroke throws a
		// NullPointerException there; an empty frame id is rejected right after.
		super(uid, frameId, stroke.getStrokeId());
		if (TextUtils.isEmpty(frameId)) {
			throw  new IllegalArgumentException("frameId is empty.");
		}
		this.stroke = stroke;
	}

	public DrawCommand(PlatformUid.Uid uid, String frameId, Stroke stroke, long seq) {
		super(uid, frameId, stroke.getStrokeId(), seq);
		if (TextUtils.isEmpty(frameId)) {
			throw  new IllegalArgumentException("frameId is empty.");
		}
		this.stroke = stroke;
	}

	public final void setExecutor(CommandExecutor<DrawCommand> executor) {
		this.executor = executor;
	}

	@Override
	public byte retryStrategy() {
		return 20;
	}

	public final Stroke getStroke() {
		return stroke;
	}

	@Override
	protected int onExecute() {
		return executor != null ? executor.onExecute(this) : 2;
	}

	@Override
	public boolean pauseSend() {
		return false;
	}

	@Override
	public String toString() {
		return "DrawCommand{" +"strokeTpye=" + stroke.getType() + "," + super.toString() + "}";
	}
}
