package com.edu.edumediasdk.Command;

import com.edu.edumediasdk.BaseData;
import com.edu.edumediasdk.Enum.MessageTypeEnum;

/**
 * Description : 简单命令
 */
public class SimpleCommand extends BaseData{
    /**
     * 命令类型，用来区分各个命令
     */
    public MessageTypeEnum commandType;
    /**
     * 数据
     */
    public Object data;
    /**
     * 命令结果
     */
    public boolean switching;

    /**
     * 构造函数，用来初始化数据
     * @param data
     * @param isOk
     */
    public SimpleCommand(Object data, boolean isOk) {
        // This form leaves commandType null; subclasses set it after super, or callers use
        // setCommandType.
        this.data = data;
        // switching holds the isOk flag passed by the caller.
        this.switching = isOk;
    }

    /**
     * 构造函数，用来初始化数据
     * @param type
     * @param data
     * @param isOk
     */
    public SimpleCommand(MessageTypeEnum type, Object data, boolean isOk) {
        // Use this form when no subclass fixes the type.
        this.commandType = type;
        this.data = data;
        this.switching = isOk;
    }

    /**
     * 设置命令类型值，用来区分各个命令
     * @param value
     */
    public void setCommandType(MessageTypeEnum value) {
        this.commandType = value;
    }
}
