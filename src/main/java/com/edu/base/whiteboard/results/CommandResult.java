/*
 * Base result for a command reply: it holds the sequence id, uri, response packet and success
 * flag, and can pair itself with a pending command. matchCommand is the fixed entry point, and
 * subclasses supply only doMatch. A successful match fires the command's onResult and then records
 * the command for getCommand.
 */
package com.edu.base.whiteboard.results;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.protopackets.WPacket;

public class CommandResult implements ICommandResult {
    private final long seqId;
    protected final int uri;
    protected final WPacket response;
    protected final boolean succeed;
    private ICommand command; /// 匹配成功后才有可能不为空

    public CommandResult(long seqId, int uri, WPacket response, boolean succeed)
    {
        this.seqId = seqId;
        this.uri  = uri;
        this.response = response;
        this.succeed = succeed;
    }

    public final boolean matchCommand(ICommand command)
    {
        if(command == null)
            return false;

        final boolean rc = doMatch(command);
        if(rc)
        {
            // The callback runs before the command is stored, so getCommand still returns the
            // earlier value while onResult executes.
            command.onResult();
            this.command =command;
        }
        return rc;
    }

    /**
     * The default never matches, so a plain CommandResult never triggers a callback and its
     * getCommand stays null.
     */
    protected boolean doMatch(ICommand command)
    { return false; }

    @Override
    public final ICommand getCommand(){
        return this.command;
    }

    public WPacket getResponse(){
        return this.response;
    }

    public long getSeqId(){
        return this.seqId;
    }
    public int getUri(){
        return this.uri;
    }

    @Override
    public final boolean succeed() {
        return this.succeed;
    }

    @Override
    public String toString() {
        return "CommandResult{" +
                "uri=" + uri +
                ",succeed=" + succeed +
                "}";
    }
}
