/*
 * Supplies the erase step for PaintCommandExecuteListener: onExecute reuses the base class, and
 * the hook erases the targeted stroke on the given frame and then announces undo/redo
 * availability.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.whiteboard.commands.wbcommands.EraseCommand;
import com.edu.base.whiteboard.commands.wbcommands.PaintCommand;
import com.edu.base.whiteboard.frame.IFrame;

public class EraseCommandExecuteListener extends PaintCommandExecuteListener implements ICommandExecuteListener<EraseCommand> {
    @Override
    protected int onPaintCommandExecute(PaintCommand paintCommand, IFrame frame) {
        EraseCommand eraseCommand = (EraseCommand)paintCommand;

        // The erase is keyed by the sender's uid, this command's paint id and the id of the paint
        // to be erased.
        frame.eraseStroke(eraseCommand.getSenderId().uid, eraseCommand.getPaintId(), eraseCommand.getToBeErasedPaintId());
        frame.fireStrokeUndoRedoAvailable();

        return 1;
    }

    @Override
    public int onExecute(EraseCommand eraseCommand) {
        return super.onExecute(eraseCommand);
    }
}
