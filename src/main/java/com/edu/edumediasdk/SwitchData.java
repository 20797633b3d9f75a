/*
 * Value object, passed as BaseData, describing a media switch: the changes made, the media type
 * switched to and the kind of switch.
 */
package com.edu.edumediasdk;

import java.util.ArrayList;
import java.util.List;

public class SwitchData extends BaseData {

    private List<ChangeData> changeDataList = new ArrayList<>();
    private Enum.MediaTypeEnum newMediaTypeEnum;
    private Enum.SwitchMediaEnum switchMediaEnum;


    public SwitchData(List<ChangeData> changeDataList, Enum.MediaTypeEnum newMediaTypeEnum, Enum.SwitchMediaEnum switchMediaEnum) {
        // Replaces the default list with the caller's list itself, so a null argument stays null
        // and the getter returns that same list.
        this.changeDataList = changeDataList;
        this.newMediaTypeEnum = newMediaTypeEnum;
        this.switchMediaEnum = switchMediaEnum;
    }

    public List<ChangeData> getChangeDataList() {
        return changeDataList;
    }

    public Enum.MediaTypeEnum getNewMediaTypeEnum() {
        return newMediaTypeEnum;
    }

    public Enum.SwitchMediaEnum getSwitchMediaEnum() {
        return switchMediaEnum;
    }


}
