/*
 * Result for an undo or a redo on a frame. One class serves both directions through the isUndo
 * flag. doMatch requires an UndoRedoCommand with the same direction and a frame id equal by
 * StringUtils.areEqual.
 */
package com.edu.base.whiteboard.results.wbresults;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.UndoRedoCommand;
import com.edu.base.whiteboard.protopackets.WPacket;
import com.edu.base.whiteboard.results.CommandResult;

public class UndoRedoResult extends CommandResult {

    private static final String TAG = "TCN:TPro:UndoRedoResult";

    /**
     * In this constructor isUndo comes before succeed, unlike the other results' constructors, so
     * check the argument order when calling it.
     */
    public UndoRedoResult(long seqId, int uri, WPacket response, boolean isUndo, boolean succeed, String frameId ) {
        super(seqId, uri, response, succeed);

        this.isUndo = isUndo;
        this.frameId = frameId;
    }
    @Override
    public boolean doMatch(ICommand command){

        if(!(command instanceof UndoRedoCommand)) return false;

        UndoRedoCommand undoRedoCommand = (UndoRedoCommand)command;
        final String frameId = undoRedoCommand.getFrameId();

        // Example: an undo on frame "a" does not match a redo result for "a", nor an undo result
        // for "b".
        return ( undoRedoCommand.isUndo() == this.isUndo && StringUtils.areEqual(frameId, this.frameId));
    }

    public String getFrameId() {
        return frameId;
    }

    private final boolean isUndo;
    public final String frameId;

    @Override
    public String toString() {
        return "UndoRedoResult{" +
                "frameId='" + frameId + '\'' +
                ", isUndo=" + isUndo +
                '}';
    }
}
