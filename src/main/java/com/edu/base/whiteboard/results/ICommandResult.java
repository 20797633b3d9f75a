/*
 * Contract for a command reply: it can be matched to its command, then asked which command matched
 * and whether it succeeded.
 */
package com.edu.base.whiteboard.results;

import com.edu.base.edubase.interfaces.ICommand;

public interface ICommandResult {

    /**
     * 匹配结果所对应的指令, 若匹配成功, 则需要执行指令回调
     * @param command 待匹配的指令
     * @return 匹配成功, 返回true; 否则, 返回false;
     */
    boolean matchCommand(ICommand command);

    ICommand getCommand();

    boolean succeed();
}
