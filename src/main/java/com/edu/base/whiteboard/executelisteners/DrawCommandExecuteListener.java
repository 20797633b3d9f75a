/*
 * Supplies the draw step for PaintCommandExecuteListener: onExecute reuses the base class, and
 * when the base calls onPaintCommandExecute with a frame, the command's stroke is added and
 * undo/redo availability is announced.
 */
package com.edu.base.whiteboard.executelisteners;

import com.edu.base.whiteboard.commands.wbcommands.DrawCommand;
import com.edu.base.whiteboard.commands.wbcommands.PaintCommand;
import com.edu.base.whiteboard.frame.IFrame;

public class DrawCommandExecuteListener extends PaintCommandExecuteListener implements ICommandExecuteListener<DrawCommand> {
    @Override
    protected int onPaintCommandExecute(PaintCommand paintCommand, IFrame frame) {
        // The cast holds because this listener is typed for DrawCommand; any other PaintCommand
        // here would throw ClassCastException.
        DrawCommand drawCommand = (DrawCommand)paintCommand;
        frame.addStroke(drawCommand.getStroke());
        frame.fireStrokeUndoRedoAvailable();

        return 1;
    }

    /**
     * Gives the typed interface method a body that delegates to the shared base logic.
     */
    @Override
    public int onExecute(DrawCommand paintCommand) {
        return super.onExecute(paintCommand);
    }
}
