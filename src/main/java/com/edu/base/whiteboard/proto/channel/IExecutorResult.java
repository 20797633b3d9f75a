/*
 * Receives the CommandResult that an executor produces.
 */
package com.edu.base.whiteboard.proto.channel;

import com.edu.base.whiteboard.results.CommandResult;

public interface IExecutorResult {
    void onResult(CommandResult result);
}
