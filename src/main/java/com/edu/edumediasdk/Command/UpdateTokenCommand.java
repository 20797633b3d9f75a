/*
 * Command for resetting the token, holding data and a result flag and tagged with the UPDATE_TOKEN
 * type.
 */
package com.edu.edumediasdk.Command;

import com.edu.edumediasdk.Enum.MessageTypeEnum;

/**
 * Description : 重置token命令
 */
public class UpdateTokenCommand extends SimpleCommand {
    /**
     * 构造函数，用来初始化父类的变量
     *
     * @param data
     * @param isOk
     */
    public UpdateTokenCommand(Object data, boolean isOk) {
        super(data, isOk);
        this.commandType = MessageTypeEnum.UPDATE_TOKEN;
    }
}
