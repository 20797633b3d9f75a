/*
 * Applies a draw command by adding its stroke to the target frame and announcing that undo/redo
 * state may have changed. onExecute only forwards to the inherited
 * PaintCommandExecuteListener.onExecute, while the stroke work lives in onPaintCommandExecute.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.DrawCommand;
import com.yy.android.tutor.common.whiteboard.commands.PaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.PaintCommandExecuteListener;

public class DrawCommandExecuteListener extends PaintCommandExecuteListener implements CommandExecutor<DrawCommand>{
    @Override
    protected int onPaintCommandExecute(PaintCommand command, Frame frame) {
        // The cast assumes the command is a DrawCommand; any other PaintCommand type would throw
        // ClassCastException.
        frame.addStroke(((DrawCommand) command).getStroke());
        frame.fireStrokeUndoRedoAvailable();
        return 1;
    }

	@Override
	public int onExecute(DrawCommand command) {
		return super.onExecute(command);
	}
}
