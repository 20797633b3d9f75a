/*
 * Holds one stream-change record: a user id, a numeric stream name, the stream type and the switch
 * result, each set by the constructor and open to setters. It extends BaseData, so its string form
 * is the JSON of these four fields, with the enum constants written by name.
 */
package com.edu.edumediasdk;

public class ChangeData extends BaseData {
    private long uid;
    private Enum.StreamTypeEnum streamTypeEnum;
    private Enum.SwitchResultEnum switchResultEnum;
    private long streamName;

    /**
     * The constructor takes streamName second, before the two enums, which differs from the field
     * order.
     */
    public ChangeData(long uid, long streamName, Enum.StreamTypeEnum streamTypeEnum,
            Enum.SwitchResultEnum switchResultEnum) {
        this.uid = uid;
        this.streamName = streamName;
        this.streamTypeEnum = streamTypeEnum;
        this.switchResultEnum = switchResultEnum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Enum.StreamTypeEnum getStreamTypeEnum() {
        return streamTypeEnum;
    }

    public void setStreamTypeEnum(Enum.StreamTypeEnum streamTypeEnum) {
        this.streamTypeEnum = streamTypeEnum;
    }

    public Enum.SwitchResultEnum getSwitchResultEnum() {
        return switchResultEnum;
    }

    public void setSwitchResultEnum(Enum.SwitchResultEnum switchResultEnum) {
        this.switchResultEnum = switchResultEnum;
    }

    public long getStreamName() {
        return streamName;
    }

    public void setStreamName(long streamName) {
        this.streamName = streamName;
    }
}
