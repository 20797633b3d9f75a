/*
 * Applies an erase command to a frame by passing the sender's uid, the command's frame id and its
 * paint id to Frame.eraseStroke, then re-announcing undo/redo availability. onExecute just
 * forwards to the inherited PaintCommandExecuteListener.onExecute.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.commands.CommandExecutor;
import com.yy.android.tutor.common.whiteboard.commands.EraseCommand;
import com.yy.android.tutor.common.whiteboard.commands.PaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.PaintCommandExecuteListener;

public class EraseCommandExecuteListener extends PaintCommandExecuteListener implements CommandExecutor<EraseCommand> {

    @Override
    protected int onPaintCommandExecute(PaintCommand command, Frame frame) {
        EraseCommand eraseCommand = (EraseCommand) command;
        // Argument order matters: the frame id fills eraseStroke's second parameter and the paint
        // id fills its third.
        frame.eraseStroke(eraseCommand.getUid().uid, eraseCommand.getFrameId(), eraseCommand.getPaintId());
        frame.fireStrokeUndoRedoAvailable();
        return 1;
    }

	@Override
	public int onExecute(EraseCommand command) {
		return super.onExecute(command);
	}
	
}
