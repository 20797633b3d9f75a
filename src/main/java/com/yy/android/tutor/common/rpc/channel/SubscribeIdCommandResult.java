/*
 * Result of a SubscribeIdCommand: the success flag goes to the base result, code keeps the raw
 * send value and svcType echoes the requested type.
 */
package com.yy.android.tutor.common.rpc.channel;

import com.yy.android.tutor.common.command.CommandObject;
import com.yy.android.tutor.common.command.ResponseResult;

public class SubscribeIdCommandResult extends ResponseResult {

    public final int code;
    public final int svcType;

    public SubscribeIdCommandResult(boolean res, int code, int svcType) {
        super(0, 0, null, res);
        this.code = code;
        this.svcType = svcType;
    }

    @Override
    protected boolean doMatch(CommandObject candidate) {
        // Matches by command type only, not by svcType.
        return candidate instanceof SubscribeIdCommand;
    }
}
