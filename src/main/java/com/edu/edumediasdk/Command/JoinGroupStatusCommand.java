/*
 * Command carrying join-group status: the base data and result flag, tagged with the
 * JOIN_GROUP_STATUS type.
 */
package com.edu.edumediasdk.Command;

import com.edu.edumediasdk.Enum.MessageTypeEnum;

/**
 * Description : 加入频道状态命令
 */
public class JoinGroupStatusCommand extends SimpleCommand {
    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public String token;

    /**
     * 构造函数，用来初始化父类的变量
     *
     * @param data
     * @param isOk
     */
    public JoinGroupStatusCommand(Object data, boolean isOk) {
        super(data, isOk);
        this.commandType = MessageTypeEnum.JOIN_GROUP_STATUS;
    }
}
