/*
 * Sends commands synchronously or asynchronously, and takes back commands that used up their
 * retries.
 */
package com.edu.base.whiteboard.proto;

import com.edu.base.edubase.interfaces.ICommand;

public interface IExecutor {
    boolean sendSync(ICommand command);

    boolean sendAsync(ICommand command);

    /**
     * 命令超重试上限
     */
    void onOutdated(ICommand command);
}
