/*
 * Base for whiteboard commands that fixes the Command seq and type byte and holds the owning
 * Whiteboard.
 */
package com.edu.base.whiteboard.commands.wbcommands;

import com.edu.base.whiteboard.commands.Command;
import com.edu.base.whiteboard.commands.CommandSeq;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public abstract class WCommand extends Command {

    protected Whiteboard mWhiteboard; // 于发出可以源头使用 所属的 Whiteboard，

    /**
     * Without a seq, the next whiteboard sequence is drawn and type 20 is used; passing a seq
     * gives type 10 instead.
     */
    public WCommand() {
        super(CommandSeq.getWhiteboardNextSeq(), (byte) 20);
    }

    public WCommand(long seq) {
        super(seq, (byte) 10);
    }

    public Whiteboard getWhiteboard() {
        return mWhiteboard;
    }

    public void setWhiteboard(Whiteboard mWhiteboard) {
        this.mWhiteboard = mWhiteboard;
    }
}
