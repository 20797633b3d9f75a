/*
 * Outcome of a JoinCommand: the success flag goes to the base result, and code keeps the raw send
 * value.
 */
package com.yy.android.tutor.common.rpc.channel;

import com.yy.android.tutor.common.command.CommandObject;
import com.yy.android.tutor.common.command.ResponseResult;

public class JoinCommandResult extends ResponseResult {

    public final int code;

    public JoinCommandResult(boolean res, int code) {
        super(0, 0, null, res);
        this.code = code;
    }

    @Override
    protected boolean doMatch(CommandObject candidate) {
        // Matches any JoinCommand by type alone, whatever its sid or subId.
        return candidate instanceof JoinCommand;
    }
}
