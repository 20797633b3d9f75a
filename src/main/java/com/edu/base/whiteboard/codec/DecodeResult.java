/*
 * Immutable holder for one decoded packet. CodecManager fills either command or result, never
 * both, together with the uri it came from.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.results.ICommandResult;

public class DecodeResult {
    public final ICommand command;
    public final ICommandResult result;
    public final int uri;

    public DecodeResult(ICommand command, ICommandResult result, int uri) {
        this.command = command;
        this.result = result;
        this.uri = uri;
    }
}
