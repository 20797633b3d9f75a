/*
 * Lets a command report its sender uid as a long.
 */
package com.edu.base.whiteboard.commands;

import com.edu.base.edubase.interfaces.ICommand;

/*
    扩展ICommand接口，添加了getSenderId方法，返回发送该命令的用户Uid
 */

public interface ICommandWithSender extends ICommand {
    long getSenderId();
}
