/*
 * Command carrying publish status: the base data and result flag, tagged with the PUBLISH_STATUS
 * type.
 */
package com.edu.edumediasdk.Command;

import com.edu.edumediasdk.Enum.MessageTypeEnum;

/**
 * Description : 发布状态命令
 */
public class PublishStatusCommand extends SimpleCommand {
    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public String errorDescribe;

    /**
     * 构造函数，用来初始化父类的变量
     *
     * @param data
     * @param isOk
     */
    public PublishStatusCommand(Object data, boolean isOk) {
        super(data, isOk);
        this.commandType = MessageTypeEnum.PUBLISH_STATUS;
    }
}
