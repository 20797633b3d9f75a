/*
 * Record with public fields for the playback quality of one user's named stream.
 */
package com.edu.edumediasdk.Media;

import com.edu.edumediasdk.BaseData;
import com.edu.edumediasdk.Enum.MediaQualityEnum;

/**
 * Description : 播放质量
 */
public class PlayQuality extends BaseData {
    public long uid;
    public String streamName;
    public MediaQualityEnum mediaQualityEnum;
}
